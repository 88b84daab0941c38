/*
 * Serializable bean whose four strings can be set all at once through the full constructor, or one
 * by one after using the empty constructor.
 */
package eu.gartato.android.data;

import java.io.Serializable;
import java.util.ArrayList;

/** A session played from a package question, remembered with the question it was chosen under. */
public class PackageSessionData implements Serializable {

    private String sessionSubType;
    private String sessionId;
    private String questionText;
    private String question1Id;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public PackageSessionData() {
    }

    /**
     * Arguments go in as sub-type, session id, question text, question id; all are Strings, so
     * swapped arguments still compile.
     */
    public PackageSessionData(String sessionSubType, String sessionId, String questionText, String question1Id) {
        this.sessionSubType = sessionSubType;
        this.sessionId = sessionId;
        this.questionText = questionText;
        this.question1Id = question1Id;
    }

    public String getSessionSubType() {
        return sessionSubType;
    }

    public void setSessionSubType(String sessionSubType) {
        this.sessionSubType = sessionSubType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getQuestion1Id() {
        return question1Id;
    }

    public void setQuestion1Id(String question1Id) {
        this.question1Id = question1Id;
    }
}
