package eu.gartato.android.learnmore;

import android.content.Context;
import android.widget.ListView;

/** The list of learn-more sections, fed by a SectionAdapter. */
public class HeaderListView extends ListView {
    public HeaderListView(Context context) {
        super(context);
    }
}
