/*
 * Holds one stored wellness-scale evaluation as strings: ids, scale type, raw scale data and
 * evaluation time, set once by the constructor and only read afterwards.
 */
package eu.gartato.android.self_test;

public class OneWeekRecord {
    /**
     * The empty defaults are always overwritten by the constructor, including with null.
     */
    private String idwellnessscale = "", idusers = "", scaletype = "", scaledata = "", evaluatedon = "";

    public OneWeekRecord(String idwellnessscale, String idusers, String scaletype, String scaledata, String evaluatedon) {
        this.idwellnessscale = idwellnessscale;
        this.idusers = idusers;
        this.scaletype = scaletype;
        this.scaledata = scaledata;
        this.evaluatedon = evaluatedon;
    }

    public String getIdwellnessscale() {
        return idwellnessscale;
    }

    public String getIdusers() {
        return idusers;
    }

    public String getScaletype() {
        return scaletype;
    }

    public String getScaledata() {
        return scaledata;
    }

    public String getEvaluatedon() {
        return evaluatedon;
    }
}
