/*
 * Serializable record of one part, holding its id, a listen counter and the variants that belong
 * to it; the variant list is stored by reference and stays null until it is set.
 */
package eu.gartato.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PartsData implements Serializable {

    private String partId;
    /**
     * Starts at zero for a new part until a caller sets it.
     */
    private int listenCount = 0;
    /**
     * Array list having Variants data of this part id
     */
    private ArrayList<VariantsData> variantsDataArrayList;

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public int getListenCount() {
        return listenCount;
    }

    public void setListenCount(int listenCount) {
        this.listenCount = listenCount;
    }

    public ArrayList<VariantsData> getVariantsDataArrayList() {
        return variantsDataArrayList;
    }

    public void setVariantsDataArrayList(ArrayList<VariantsData> variantsDataArrayList) {
        this.variantsDataArrayList = variantsDataArrayList;
    }
}
