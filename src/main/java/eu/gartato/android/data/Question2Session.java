/*
 * Serializable link between a second-level question and a session, with its own id and an order
 * string.
 */
package eu.gartato.android.data;

import java.io.Serializable;

public class Question2Session implements Serializable{

    private String question2SessionId;
    private String sessionId;
    private String question2sessionOrder;
    private String question2Id;

    public String getQuestion2SessionId() {
        return question2SessionId;
    }

    public void setQuestion2SessionId(String question2SessionId) {
        this.question2SessionId = question2SessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getQuestion2sessionOrder() {
        return question2sessionOrder;
    }

    public void setQuestion2sessionOrder(String question2sessionOrder) {
        this.question2sessionOrder = question2sessionOrder;
    }

    public String getQuestion2Id() {
        return question2Id;
    }

    public void setQuestion2Id(String question2Id) {
        this.question2Id = question2Id;
    }

    /**
     * Two entries are equal when their sessionId strings match, whatever their other ids or order.
     * For example, links from two different questions to session "7" compare equal, so list
     * lookups such as contains or remove treat them as the same item. The receiver's sessionId
     * must be set, or the call throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Question2Session question2Session = (Question2Session) obj;
        return sessionId.equals(question2Session.sessionId);

    }
}
