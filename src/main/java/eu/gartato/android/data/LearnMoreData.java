/*
 * Mutable holder for one learn-more page: a header, a description, two URLs, an image and a list
 * of follow-up question entries. Each field is public and also has a plain getter and setter, so
 * callers can use either route and see the same value.
 */
package eu.gartato.android.data;

import android.graphics.Bitmap;

import eu.gartato.android.learnmore.MoreQuestionsData;

import java.util.ArrayList;

public class LearnMoreData {
    public String description;
    public String header;
    public String brivaRaUrl;
    public String legalUrl;
    /**
     * Held as an in-memory Android Bitmap; unlike the other data holders in this package, this
     * class is not Serializable.
     */
    public Bitmap image;

    public ArrayList<MoreQuestionsData> moreQuestionsDatas;

    public ArrayList<MoreQuestionsData> getMoreQuestionsDatas() {
        return moreQuestionsDatas;
    }

    public void setMoreQuestionsDatas(ArrayList<MoreQuestionsData> moreQuestionsDatas) {
        this.moreQuestionsDatas = moreQuestionsDatas;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLegalUrl() {
        return legalUrl;
    }

    public void setLegalUrl(String legalUrl) {
        this.legalUrl = legalUrl;
    }

    public String getBrivaRaUrl() {
        return brivaRaUrl;
    }

    public void setBrivaRaUrl(String brivaRaUrl) {
        this.brivaRaUrl = brivaRaUrl;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
