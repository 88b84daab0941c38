/*
 * Immutable pair of a count and a date string, set once in the constructor and read back through
 * getters.
 */
package eu.gartato.android.self_test;

public class TrackProgressDismiss {
    private int dismissCount;

    private String dismissDate;

    public TrackProgressDismiss(int dismissCount, String dismissDate) {
        this.dismissCount = dismissCount;
        this.dismissDate = dismissDate;
    }

    public int getDismissCount() {
        return dismissCount;
    }


    public String getDismissDate() {
        return dismissDate;
    }

}
