package eu.gartato.android.learnmore;

import java.io.Serializable;
import java.util.ArrayList;

/** One question of a learn-more section; its variant is the audio that answers it. */
public class MoreQuestionsData implements Serializable {

    private String title;
    private String variantId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }
}
