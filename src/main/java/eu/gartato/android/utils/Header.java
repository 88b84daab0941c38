package eu.gartato.android.utils;

/** One HTTP request header, as UtilityFunctions.getHeaders lists them. */
public class Header {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
