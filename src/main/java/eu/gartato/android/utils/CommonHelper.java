/*
 * Holds app-wide static flags, prices and the learn-more sections in process memory, along with
 * helpers that read purchases from the local database and preferences. The learn-more sections
 * combine string resources with preview variants from the database, rebuilt on each request.
 * Subscription updates look up the store purchase and hand it to an async task that contacts the
 * server.
 */
package eu.gartato.android.utils;

import android.content.Context;
import android.widget.TextSwitcher;

import com.cytara.utils.Purchase;

import eu.gartato.android.async_tasks.RegisterLoginAsyncTask;
import com.brivara.R;

import eu.gartato.android.data.LearnMoreData;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.data.VariantsData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.inapphelper.SessionPurchaseHelper;
import eu.gartato.android.learnmore.MoreQuestionsData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

/** State and helpers that several screens share. */
public class CommonHelper {

    /**
     * Plain static fields, shared by all screens and reset only when the process restarts.
     */
    public static boolean HOME_SCREEN_POPUP, QUESTION_SCREEN_POPUP, SUBSCRIPTION_POPUP;
    public static boolean ISDEEPLOGIN, ISFAVCLICKED, IS_ACCEPTED, sISDeepLink;
    public static String sDeepLinkSessionId = "";
    public static String PACKAGE_CATEGORY = "";
    /**
     * Store prices, null until store details have been fetched and cached.
     */
    public static String sSessionPrice, sMonthlySubscriptionPrice, sYearlySubscriptionPrice, sSingleUserYearlySubscriptionPrice;
    public static Locale sDevicesLocal;
    private static ArrayList<LearnMoreData> sLearnMoreData = new ArrayList<>();
    /**
     * Twenty-four-hour timestamp pattern used both for parsing and for formatting, so the two
     * helpers below round-trip.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public interface RestoreListener {
        void onRestore(boolean isRestored, boolean isError, Purchase purchase, JSONObject jsonObject);
    }

    /** The purchased sessions, newest first, as entries of the "my sessions" list. */
    public static ArrayList<Question2Session> getPurchasedItemsList(Context context) {
        ArrayList<Question2Session> list = new ArrayList<>();
        DataBaseAccess dataBaseAccess = new DataBaseAccess(context);
        // The database is opened only for the query and closed before the loop.
        dataBaseAccess.openDataBase();
        ArrayList<PurchasedSession> purchased = dataBaseAccess.getAllPurchasedSessionsDescOrder();
        dataBaseAccess.closeDataBase();
        if (purchased != null) {
            for (PurchasedSession purchasedSession : purchased) {
                Question2Session question2Session = new Question2Session();
                question2Session.setSessionId(purchasedSession.getIdSession());
                // Whether a duplicate id is skipped depends on Question2Session's equals, since
                // each entry is a new object carrying only the session id.
                if (!list.contains(question2Session)) {
                    list.add(question2Session);
                }
            }
        }
        return list;
    }

    /**
     * The stored store purchase of that session ("product : token : order : signature"), or "" when
     * there is none.
     */
    public static String isSessionPurchased(Context context, String sessionId) {
        for (String entry : SessionManager.getPurchasedSessionArrayPref(context)) {
            // Only five-field entries count, and the first match wins: for "p : t : o : s : 42"
            // and id "42" it returns "p : t : o : s".
            String[] fields = entry.split(" : ");
            if (fields.length == 5 && fields[4].equals(sessionId)) {
                return fields[0] + " : " + fields[1] + " : " + fields[2] + " : " + fields[3];
            }
        }
        return "";
    }

    public static String getRandomString(String[] strings, TextSwitcher textSwitcher) {
        // The index is in [0, length), so an empty array throws IllegalArgumentException.
        return strings[new Random().nextInt(strings.length)];
    }

    public static Date convertStringTodate(String date) {
        try {
            // Each call builds its own formatter with Locale.US, so device locale does not affect
            // parsing and callers never share a formatter; null or unparseable input gives null.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String getDateTime(DateTime dateTime) {
        // Formats in the DateTime's own time zone, using the same pattern that convertStringTodate
        // parses.
        return dateTime.toString(DateTimeFormat.forPattern(DATE_FORMAT));
    }

    /**
     * Builds the learn-more sections: headers and texts from the resources of the app's language;
     * the last section's questions are answered by the variants of the language's preview part.
     */
    public static void setLearnMoreData(Context context) {
        ArrayList<LearnMoreData> sections = new ArrayList<>();
        String[] headers = context.getResources().getStringArray(R.array.learn_more_headers);
        String[] descriptions = context.getResources().getStringArray(R.array.learn_more_descriptions);
        String[] questions = context.getResources().getStringArray(R.array.learn_more_questions);
        boolean danish = SessionManager.DANISH_LANGUAGE_ID.equals(SessionManager.getLanguageId(context));
        DataBaseAccess dataBaseAccess = new DataBaseAccess(context);
        dataBaseAccess.openDataBase();
        ArrayList<VariantsData> answers = dataBaseAccess.getVariantsByPartId(danish ? SessionManager.DANISH_PREVIEW_PART_ID : SessionManager.ENGLISH_PREVIEW_PART_ID);
        dataBaseAccess.closeDataBase();
        // Assumes descriptions has at least as many entries as headers; a shorter array throws on
        // descriptions[i].
        for (int i = 0; i < headers.length; i++) {
            LearnMoreData section = new LearnMoreData();
            section.setHeader(headers[i]);
            section.setDescription(descriptions[i]);
            ArrayList<MoreQuestionsData> sectionQuestions = new ArrayList<>();
            // Only the last section gets questions, and question q is paired with variant q; 3
            // questions and 5 variants give 3 entries. A null variant list leaves the section with
            // none.
            if (i == headers.length - 1 && answers != null) {
                for (int q = 0; q < questions.length && q < answers.size(); q++) {
                    MoreQuestionsData question = new MoreQuestionsData();
                    question.setTitle(questions[q]);
                    question.setVariantId(answers.get(q).getVariantsId());
                    sectionQuestions.add(question);
                }
            }
            section.setMoreQuestionsDatas(sectionQuestions);
            // The first section also gets a link that depends on the language; with a single
            // header, one section gets both the link and the questions.
            if (i == 0) {
                section.setBrivaRaUrl(danish ? "https://www.brand.example/dk/" : "https://www.brand.example/");
            }
            sections.add(section);
        }
        // Replaced as a whole, never appended to, so repeated calls do not duplicate sections.
        sLearnMoreData = sections;
    }

    /** The sections, built again from the current language and database. */
    public static ArrayList<LearnMoreData> getLearnMoreData(Context context) {
        // Each call reads the resources and the database again, so a language change shows on the
        // next call.
        setLearnMoreData(context);
        return sLearnMoreData;
    }

    public static void updateSubscriptionDetails(Context context, SessionPurchaseHelper purchaseHelper, UserDetails userDetails) {
        updateSubscriptionDetails(context, purchaseHelper, userDetails, null);
    }

    /**
     * Checks the store for the user's subscription and sends what it finds to the server. With no
     * store purchase the listener hears onRestore(false, ...).
     */
    public static void updateSubscriptionDetails(Context context, SessionPurchaseHelper purchaseHelper, UserDetails userDetails, RestoreListener restoreListener) {
        // A null helper leads to a null purchase, and the async task then handles the case with no
        // store purchase.
        Purchase purchase = purchaseHelper == null ? null : purchaseHelper.ownedSubscription();
        new RegisterLoginAsyncTask(context, null).updateSubscription(context, purchase, userDetails, restoreListener);
    }
}
