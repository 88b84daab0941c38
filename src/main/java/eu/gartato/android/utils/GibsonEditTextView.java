/*
 * Applies the regular Gibson typeface once in every constructor, so the field looks the same
 * whether it is created from code or from XML.
 */
package eu.gartato.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.commonsware.cwac.cam2.util.GibsonTextView;

/** An EditText in the app's regular Gibson font. */
public class GibsonEditTextView extends EditText {

    /** Told when the keyboard is closed from outside the field. */
    public interface BackPressedListener {
        void onImeBack(GibsonEditTextView ctrl);
    }

    public GibsonEditTextView(Context context) {
        super(context);
        init();
    }

    public GibsonEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GibsonEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Skipped in the layout editor's preview, where the typeface is not loaded; the field
        // keeps the default font there.
        if (!isInEditMode()) {
            setTypeface(GibsonTextView.getRoboto(getContext(), GibsonTextView.Gibson.GIBSON_REGULAR));
        }
    }
}
