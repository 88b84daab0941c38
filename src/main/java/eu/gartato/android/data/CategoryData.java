/*
 * Serializable bean for one category and its Question1Data list, so that a list of them can travel
 * in intent extras such as "category". Its getters hand out the stored list itself, so changes
 * made through the returned list show in the object.
 */
package eu.gartato.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryData implements Serializable {

    private String categoryId;
    private String categoryName;
    /**
     * The order is kept as text, so compared as strings "10" sorts before "9".
     */
    private String categoryOrder;
    private String categoryPhrase;
    private String categoryType;
    private String imagePath;
    /**
     * Serializing a category includes this list, so Question1Data must be Serializable too for a
     * category to go into an extra.
     */
    private ArrayList<Question1Data> question1DataArrayList;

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

    public String getCategoryPhrase() {
        return categoryPhrase;
    }

    public void setCategoryPhrase(String categoryPhrase) {
        this.categoryPhrase = categoryPhrase;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public ArrayList<Question1Data> getQuestion1DataArrayList() {
        return question1DataArrayList;
    }

    public void setQuestion1DataArrayList(ArrayList<Question1Data> question1DataArrayList) {
        this.question1DataArrayList = question1DataArrayList;
    }
}
