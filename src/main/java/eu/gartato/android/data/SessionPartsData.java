/*
 * Serializable entry that places one part inside a session, with its own id and an order string.
 */
package eu.gartato.android.data;

import java.io.Serializable;

public class SessionPartsData implements Serializable {

    private String sessionID;
    private String sessionPartId;
    private String partId;


    private String sessionPartOrder;


    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getSessionPartId() {
        return sessionPartId;
    }

    public void setSessionPartId(String sessionPartId) {
        this.sessionPartId = sessionPartId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getSessionPartOrder() {
        return sessionPartOrder;
    }

    public void setSessionPartOrder(String sessionPartOrder) {
        this.sessionPartOrder = sessionPartOrder;
    }

    /**
     * Equality rests on partId alone, so the same part placed twice in one session, or in two
     * sessions, counts as one item for list lookups such as contains or indexOf. partId must be
     * set on the receiver, or the comparison throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SessionPartsData sessionPartsData = (SessionPartsData) obj;
        return partId.equals(sessionPartsData.partId);

    }
}
