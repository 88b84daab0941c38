/*
 * Holds the more-joy session ids and uses SessionManager's isMoreJoySessionsProvided flag to
 * decide whether those sessions are hidden or exposed. While the flag is false, the two filter
 * methods strip matching sessions and question entries from lists. Once it is true, they return
 * their input unchanged, while isItMoreJoySession and getMoreJoySessionsIfAvailable start
 * reporting and producing those ids. One eagerly created instance is shared through getInstance.
 */
package eu.gartato.android.login_subscription_offer;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.data.Question2Data;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

public class MoreJoyInfo {

    /**
     * Chosen once when the class loads, from the stored language id, so a later language change
     * does not alter it. Each branch holds exactly one id.
     */
    public static final String[] MORE_JOY_SESSION_IDS
            = SessionManager.getLanguageId(BrivaRaApplication.getInstance()).equals("1008") ?
            new String[]{"1743"} :  new String[]{"1742"};
    private static final MoreJoyInfo ourInstance = new MoreJoyInfo();

    public static MoreJoyInfo getInstance() {
        return ourInstance;
    }

    private MoreJoyInfo() {
    }

    /**
     * Example with ids {"1742"}: sessions "a", "1742", "b" give a new list "a", "b". A list of
     * exactly one session is returned as is, even if that session matches; an empty list yields a
     * new empty list.
     */
    public ArrayList<Question2Session> moreJoySessions(ArrayList<Question2Session> question2Sessions) {
        if(question2Sessions.size() == 1 || SessionManager.isMoreJoySessionsProvided(BrivaRaApplication.getInstance())) {
            return question2Sessions;
        }
        ArrayList<Question2Session> moreJoySessions = new ArrayList<>();
        for (Question2Session question2Session : question2Sessions) {
            boolean isGood = false;
            for (int i = 0; i < this.MORE_JOY_SESSION_IDS.length; i++) {
                if(question2Session.getSessionId().equals(MORE_JOY_SESSION_IDS[i])) {
                    isGood = true;
                    break;
                }
            }
            if(!isGood) {
                moreJoySessions.add(question2Session);
            }
        }
        return moreJoySessions;
    }

    public ArrayList<Question2Data> moreJoyQuestion2(ArrayList<Question2Data> data) {
        if(SessionManager.isMoreJoySessionsProvided(BrivaRaApplication.getInstance())) {
            return data;
        }
        ArrayList<Question2Data> dataArrayList = new ArrayList<>();
        for (Question2Data questionData : data) {
            boolean isGood = false;
            // Only entries with exactly one session are tested; entries with zero or several
            // sessions are kept whatever their ids.
            if (questionData.getQuestion2SessionArrayList().size() == 1) {
                Question2Session session = (Question2Session) questionData.getQuestion2SessionArrayList().get(0);
                for (int i = 0; i < this.MORE_JOY_SESSION_IDS.length; i++) {
                    if (session.getSessionId().equals(MORE_JOY_SESSION_IDS[i])) {
                        isGood = true;
                        break;
                    }
                }
            }
            if (!isGood) {
                dataArrayList.add(questionData);
            }
        }
        return dataArrayList;
    }

    public boolean isItMoreJoySession(String sessionId) {
        if(SessionManager.isMoreJoySessionsProvided(BrivaRaApplication.getInstance())) {
            for (int i = 0; i < this.MORE_JOY_SESSION_IDS.length; i++) {
                // Matches ignoring case, unlike the exact equals used by the two filters.
                if (sessionId.equalsIgnoreCase(MORE_JOY_SESSION_IDS[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<Question2Session> getMoreJoySessionsIfAvailable() {
        ArrayList<Question2Session> sessions = new ArrayList<>();
        if(SessionManager.isMoreJoySessionsProvided(BrivaRaApplication.getInstance())) {
            for (int i = 0; i < this.MORE_JOY_SESSION_IDS.length; i++) {
                // Each placeholder has only its session id set.
                Question2Session session = new Question2Session();
                session.setSessionId(MORE_JOY_SESSION_IDS[i]);
                sessions.add(session);
            }
        }
        return sessions;
    }
}
