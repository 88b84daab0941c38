/*
 * Serializable record of one variant of a part: the parent part id, variant id, duration, AAC and
 * MP3 integrity codes and an order, all kept as strings.
 */
package eu.gartato.android.data;

import java.io.Serializable;

public class VariantsData implements Serializable {

    private String partId;
    private String variantsId;
    /**
     * Held as a string, so this class fixes no unit or numeric format.
     */
    private String duration;
    private String integrityCodeAAC;
    private String integrityCodeMP3;
    private String variantOrder;


    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getVariantsId() {
        return variantsId;
    }

    public void setVariantsId(String variantsId) {
        this.variantsId = variantsId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIntegrityCodeAAC() {
        return integrityCodeAAC;
    }

    public void setIntegrityCodeAAC(String integrityCodeAAC) {
        this.integrityCodeAAC = integrityCodeAAC;
    }

    public String getIntegrityCodeMP3() {
        return integrityCodeMP3;
    }

    public void setIntegrityCodeMP3(String integrityCodeMP3) {
        this.integrityCodeMP3 = integrityCodeMP3;
    }

    public String getVariantOrder() {
        return variantOrder;
    }

    public void setVariantOrder(String variantOrder) {
        this.variantOrder = variantOrder;
    }


    /**
     * Variants are equal when their variantsId strings match, regardless of part, duration, codes
     * or order. Two objects loaded separately for the same variant id therefore compare equal, and
     * list lookups will find either one. variantsId must be non-null on the receiver, or this
     * throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VariantsData variantsData = (VariantsData) obj;
        return variantsId.equals(variantsData.variantsId);

    }
}
