/*
 * Serializable second level of the question tree, holding the parent first-level id, its own id,
 * text, phrase and order, and the sessions linked to it.
 */
package eu.gartato.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Question2Data implements Serializable {

    /**
     * Links this entry back to the Question1Data it belongs to.
     */
    private String question1Id;
    private String question2Id;
    private String questionText;

    private String question2Phrase;
    /**
     * Held as a string, as the order is in Question1Data.
     */
    private String questionOrder;
    /**
     * Array list having Question 2 Session details
     */
    private ArrayList<Question2Session> question2SessionArrayList;

    /**
     * This getter returns question1Id, the parent's id, and pairs with setQuestion1Id.
     */
    public String getQuestionId() {
        return question1Id;
    }

    public void setQuestion1Id(String question1Id) {
        this.question1Id = question1Id;
    }

    public String getQuestion2Id() {
        return question2Id;
    }

    public void setQuestion2Id(String question2Id) {
        this.question2Id = question2Id;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getQuestion2Phrase() {
        return question2Phrase;
    }

    public void setQuestion2Phrase(String question2Phrase) {
        this.question2Phrase = question2Phrase;
    }

    public String getQuestionOrder() {
        return questionOrder;
    }

    public void setQuestionOrder(String questionOrder) {
        this.questionOrder = questionOrder;
    }

    public ArrayList<Question2Session> getQuestion2SessionArrayList() {
        return question2SessionArrayList;
    }

    /**
     * Stores the caller's list by reference, so later edits to that list also change this object.
     */
    public void setQuestion2SessionArrayList(ArrayList<Question2Session> question2SessionArrayList) {
        this.question2SessionArrayList = question2SessionArrayList;
    }
}
