/*
 * TextView that sets one of four fonts from the app's assets, chosen by an integer, and shows a
 * single glyph when the icon font is chosen. The constructors read the typeface and iconType XML
 * attributes, except in the layout editor. getRoboto loads each font once and caches it in static
 * Gibson fields shared by all instances, so every view gets the same Typeface object.
 * parseAttributes compares against that shared object to decide whether to replace the text with
 * the icon glyph.
 */
package eu.gartato.android.pagerscaleviewlibrary.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import eu.gartato.android.pagerscaleviewlibrary.R;

/**
 * TextView that applies one of the Gibson fonts or the icon font.
 */
public class GibsonTextView extends TextView {

    public GibsonTextView(Context context) {
        super(context);
        // In the layout editor no font is loaded and no attribute is read, so the preview shows a
        // plain TextView.
        if (this.isInEditMode()) {
            return;
        }
        parseAttributes(null);
    }

    public GibsonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.isInEditMode()) {
            return;
        }
        parseAttributes(attrs);
    }

    public GibsonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (this.isInEditMode()) {
            return;
        }
        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {
        // Without attributes the regular font is used and the icon defaults to back.
        int typefaceValue = 1;
        int iconValue = 0;
        IconType iconType = IconType.back;

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GibsonTextView);
            typefaceValue = ta.getInt(R.styleable.GibsonTextView_typeface, 1);
            iconValue = ta.getInt(R.styleable.GibsonTextView_iconType, 0);
            // iconType holds an enum ordinal; a value outside 0..31 throws
            // ArrayIndexOutOfBoundsException.
            iconType = IconType.values()[iconValue];
            // The TypedArray is recycled once both values are read.
            ta.recycle();
        }

        setTypeface(getRoboto(typefaceValue));

        // Comparing by identity works because getRoboto always hands out the cached instance. Only
        // typeface 3 triggers it, and the glyph replaces any text set in XML.
        if (Gibson.icoMoon != null && getTypeface() == Gibson.icoMoon) {
            setText(String.valueOf(getHexCodeForIcon(iconType)));
        }
    }

    /**
     * Only changes the font; the icon glyph is not set here, so switching to typeface 3 leaves the
     * existing text.
     */
    public void setRobotoTypeface(int typefaceValue) {
        setTypeface(getRoboto(typefaceValue));
    }

    private Typeface getRoboto(int typefaceValue) {
        return getRoboto(getContext(), typefaceValue);
    }

    /**
     * Cache shared across the process: each Typeface stays null until first requested. The int
     * constants are the values that the typeface attribute and getRoboto accept.
     */
    public static class Gibson {
        public static Typeface gSemiBold;
        public static Typeface gRegular;
        public static Typeface gItalic;
        public static Typeface icoMoon;
        public static final int GIBSON_SEMI_BOLD = 0;
        public static final int GIBSON_REGULAR = 1;
        public static final int GIBSON_ITALIC = 2;
        public static final int ICO_MOON = 3;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Loads the requested font from assets on first use and then returns the cached instance.
     */
    public static Typeface getRoboto(Context context, int typefaceValue) {
        switch (typefaceValue) {
            case Gibson.GIBSON_SEMI_BOLD:
                if (Gibson.gSemiBold == null) {
                    Gibson.gSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Gibson-SemiBold.otf");
                }
                return Gibson.gSemiBold;
            case Gibson.GIBSON_REGULAR:
                if (Gibson.gRegular == null) {
                    Gibson.gRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Gibson-Regular.otf");
                }
                return Gibson.gRegular;
            case Gibson.GIBSON_ITALIC:
                if (Gibson.gItalic == null) {
                    Gibson.gItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Gibson-Italic.otf");
                }
                return Gibson.gItalic;
            case Gibson.ICO_MOON:
                if (Gibson.icoMoon == null) {
                    Gibson.icoMoon = Typeface.createFromAsset(context.getAssets(), "fonts/icomoon.ttf");
                }
                return Gibson.icoMoon;
            // Unknown values fall back to the regular font, e.g. 7 returns the same object as 1.
            default:
                if (Gibson.gRegular == null) {
                    Gibson.gRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Gibson-Regular.otf");
                }
                return Gibson.gRegular;
        }
    }


    /**
     * Maps each icon to its character code in the icon font. Every current IconType constant has a
     * case, so the empty-string default is reached only by a constant that lacks one.
     */
    private String getHexCodeForIcon(IconType iconType) {
        switch (iconType) {
            case checkmark:
                return "\ue900";
            case click:
                return "\ue901";
            case crossSmall:
                return "\ue902";
            case edit:
                return "\ue903";
            case eye:
                return "\ue904";
            case star:
                return "\ue906";
            case record:
                return "\ue907";
            case sound:
                return "\ue908";
            case stop:
                return "\ue909";
            case feedback:
                return "\ue90a";
            case back:
                return "\ue90b";
            case cross:
                return "\ue90d";
            case menu:
                return "\ue90e";
            case play:
                return "\ue90f";
            case plus:
                return "\ue910";
            case search:
                return "\ue911";
            case swipe:
                return "\ue912";
            case forward:
                return "\ue913";
            case videoCamera:
                return "\ue6cf";
            case user:
                return "\ue914";
            case emailAt:
                return "\ue915";
            case facebook:
                return "\uf09a";
            case headphone:
                return "\ue916";
            case purchase:
                return "\ue917";
            case question:
                return "\ue918";
            case learn:
                return "\ue712";
            case message:
                return "\ue7db";
            case profile:
                return "\ue71e";
            case otherminds:
                return "\ue723";
            case home:
                return "\ue602";
            case facecamera:
                return "\ue905";
            case downarrow:
                return "\ue90c";
            default:
                return "";

        }
    }
}
