/*
 * Serializable bean for one language offered by the server, passed as a list in the "languagename"
 * extra; the language screen reads only the id, to store it and to choose DA or EN.
 */
package eu.gartato.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class LanguageData implements Serializable {

    private String languageId;
    private String languageName;
    private String languageShortName;
    private String languageOrder;

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguageShortName() {
        return languageShortName;
    }

    public void setLanguageShortName(String languageShortName) {
        this.languageShortName = languageShortName;
    }

    public String getLanguageOrder() {
        return languageOrder;
    }

    public void setLanguageOrder(String languageOrder) {
        this.languageOrder = languageOrder;
    }
}
