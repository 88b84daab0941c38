/*
 * Serializable record of how many times one user has listened to one session, with the listen time
 * kept as a string.
 */
package eu.gartato.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ListenedSessions implements Serializable {

    /**
     * Only the count is numeric; the timestamp keeps whatever text the setter is given.
     */
    private int listenCount;
    private String listenTimeStamp;
    private String sessionId;
    private String userId;

    public int getListenCount() {
        return listenCount;
    }

    public void setListenCount(int listenCount) {
        this.listenCount = listenCount;
    }

    public String getListenTimeStamp() {
        return listenTimeStamp;
    }

    public void setListenTimeStamp(String listenTimeStamp) {
        this.listenTimeStamp = listenTimeStamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
