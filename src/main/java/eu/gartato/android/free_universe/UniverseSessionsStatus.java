/*
 * Holds universe progress: the current session id, whether it is complete, and an unlock counter.
 * A pending timestamp raises the counter when getCounter(Context, long) is next called.
 */
package eu.gartato.android.free_universe;

import android.content.Context;

public class UniverseSessionsStatus {

    private long timeStamp;
    private int counter;
    private String sessionId = "";
    private boolean isComplete;
    long twentyFourHoursToSeconds = 24l*60*60;
    long fiveminutesToSeconds = 5l * 60;

    public int getCounter(Context context, long currentTimeStampInMillis){

        // Both parameters are ignored. A non-zero timestamp is consumed: counter 2 becomes 3, and
        // later calls keep returning 3 until setTimeStamp is called again.
        if(timeStamp != 0)
        {
            timeStamp = 0;
            counter++;
            return counter;
        }
        return counter;
    }

    public int getCounter(){
        return counter;
    }

    public void setTimeStamp(long timeStampInMillis) {
        this.timeStamp = timeStampInMillis;
    }

    public UniverseSessionsStatus() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        // Moving to a different id clears isComplete, while re-setting the same id keeps it. A
        // null id also clears it.
        if(!this.sessionId.equals(sessionId))
            isComplete = false;
        this.sessionId = sessionId;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }
}
