/*
 * Serializable top level of a question tree. Each first-level question carries its category, text,
 * phrase, order and type, plus a list of Question2Data, and each of those lists Question2Session
 * entries. ArrayList and both element types are Serializable, so the whole tree serializes in one
 * go.
 */
package eu.gartato.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Question1Data implements Serializable {

    private String categoryId;
    private String question1Id;
    private String questionText;

    private String question1Phrase;
    /**
     * Held as a string, so comparing two orders as text would put "10" before "9".
     */
    private String questionOrder;
    private String questionType;

    /**
     * Array list having Question 2 details
     */
    private ArrayList<Question2Data> question2DataArrayList;


    /**
     * Returns the stored list itself, so changes made through it show up in this object; it is
     * null until a list is set.
     */
    public ArrayList<Question2Data> getQuestion2DataArrayList() {
        return question2DataArrayList;
    }

    public void setQuestion2DataArrayList(ArrayList<Question2Data> question2DataArrayList) {
        this.question2DataArrayList = question2DataArrayList;
    }


    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getQuestion1Id() {
        return question1Id;
    }

    public void setQuestion1Id(String question1Id) {
        this.question1Id = question1Id;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getQuestion1Phrase() {
        return question1Phrase;
    }

    public void setQuestion1Phrase(String question1Phrase) {
        this.question1Phrase = question1Phrase;
    }

    public String getQuestionOrder() {
        return questionOrder;
    }

    public void setQuestionOrder(String questionOrder) {
        this.questionOrder = questionOrder;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
}
