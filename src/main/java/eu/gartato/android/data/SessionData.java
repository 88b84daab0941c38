/*
 * Serializable bean for one playable session: its identity and title, pricing, sub-type, length,
 * validity, keywords, description, its category, and its parts as SessionPartsData. Every scalar
 * value, including duration, validity and category order, is kept as the string it arrives as, so
 * callers convert it themselves.
 */
package eu.gartato.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionData implements Serializable {

    private String sessionId;
    private String sessionTitle;
    /**
     * Price category and sub-type are free text; this class checks no values.
     */
    private String priceCategory;
    private String sessionSubType;
    /**
     * Duration is text, and this class fixes no unit for it.
     */
    private String duration;
    /**
     * Validity is a string rather than a boolean, so any test of it compares text.
     */
    private String sessionIsValid;
    private String keywords;
    private String description;
    /**
     * Category id, name and order are stored on the session itself, apart from any CategoryData
     * object.
     */
    private String categoryId;
    private String categoryName;
    private String categoryOrder;
    /**
     * Serializing a session includes its parts, so SessionPartsData must be Serializable for a
     * session to go into an extra.
     */
    private ArrayList<SessionPartsData> sessionPartsDataArrayList;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

    public String getPriceCategory() {
        return priceCategory;
    }

    public void setPriceCategory(String priceCategory) {
        this.priceCategory = priceCategory;
    }

    public String getSessionSubType() {
        return sessionSubType;
    }

    public void setSessionSubType(String sessionSubType) {
        this.sessionSubType = sessionSubType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSessionIsValid() {
        return sessionIsValid;
    }

    public void setSessionIsValid(String sessionIsValid) {
        this.sessionIsValid = sessionIsValid;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(String categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public ArrayList<SessionPartsData> getSessionPartsDataArrayList() {
        return sessionPartsDataArrayList;
    }

    public void setSessionPartsDataArrayList(ArrayList<SessionPartsData> sessionPartsDataArrayList) {
        this.sessionPartsDataArrayList = sessionPartsDataArrayList;
    }

    /**
     * Prints only id, title, price category, sub-type and validity, e.g. SessionData{sessionId=7,
     * sessionTitle=Calm, ...}; duration, keywords, description, the category fields and the parts
     * are left out.
     */
    @Override
    public String toString() {
        return "SessionData{sessionId=" + sessionId + ", sessionTitle=" + sessionTitle + ", priceCategory=" + priceCategory
                + ", sessionSubType=" + sessionSubType + ", sessionIsValid=" + sessionIsValid + "}";
    }
}
