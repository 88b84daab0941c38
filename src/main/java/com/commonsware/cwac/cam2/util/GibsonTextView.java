/*
 * A TextView that draws its text in one of four bundled fonts chosen by an integer code, and can
 * show an icon glyph when the icon font is in use. Each constructor, except in the layout editor,
 * reads the typeface and iconType attributes, picks a Typeface through getRoboto and, for the icon
 * font, replaces the text with the glyph string of the chosen IconType. Typefaces load from assets
 * on first request and are cached in static fields of Gibson, so every instance shares them.
 */
package com.commonsware.cwac.cam2.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.commonsware.cwac.cam2.R;

public class GibsonTextView extends TextView {
    public GibsonTextView(Context context) {
        super(context);

        // The layout editor preview skips attribute parsing and font loading, leaving a plain
        // TextView.
        if (isInEditMode()) return;

        parseAttributes(null);
    }

    public GibsonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) return;

        parseAttributes(attrs);
    }

    public GibsonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) return;

        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {
        // These defaults apply when there are no attributes, as in the first constructor: regular
        // font and the back icon, and since the font is not the icon font no glyph is set.
        int typefaceValue = Gibson.GIBSON_REGULAR;
        IconType iconType = IconType.back;

        if (attrs != null) {
            TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.GibsonTextView);

            // A missing typeface attribute yields 1, which equals GIBSON_REGULAR, matching the
            // default above.
            typefaceValue = values.getInt(R.styleable.GibsonTextView_typeface,1);

            int iconCode = values.getInt(R.styleable.GibsonTextView_iconType, 0);
            // The integer attribute is used as an ordinal into IconType, so 0 selects checkmark
            // and 10 selects back; the enum's declaration order decides which icon an XML value
            // means.
            iconType = IconType.values()[iconCode];

            values.recycle();
        }

        // Font
        setTypeface(getRoboto(typefaceValue));
        // With the icon font, the text shows the glyph of the chosen icon
        if(Gibson.icoMoon != null && getTypeface() == Gibson.icoMoon){
            // The reference comparison works because getRoboto hands out the one cached icoMoon
            // instance; for example a typeface value of 3 returns icoMoon, so the test holds.
            setText(String.valueOf(getHexCodeForIcon(iconType)));
        }
    }

    /**
     * Changing the font here does not set an icon glyph, so call setIconType afterwards when
     * switching to ICO_MOON.
     */
    public void setRobotoTypeface(int typefaceCode) {
        setTypeface(getRoboto(typefaceCode));
    }

    private Typeface getRoboto(int typefaceCode) {
        return getRoboto(getContext(), typefaceCode);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Does nothing unless the current typeface is the cached icon font, so the font must be set to
     * ICO_MOON first.
     */
    public void setIconType(IconType iconType) {
        if (Gibson.icoMoon != null && getTypeface() == Gibson.icoMoon) {
            setText(String.valueOf(getHexCodeForIcon(iconType)));
        }
    }

    /**
     * Creates each font from the app's assets on first request and returns the cached instance
     * afterwards. Any code outside 0 to 3 falls to the default branch, so 7 yields the regular
     * font.
     */
    public static Typeface getRoboto(Context c, int typefaceCode) {
        switch (typefaceCode) {
            case Gibson.GIBSON_REGULAR:
            default:
                if(Gibson.gRegular == null)
                    Gibson.gRegular = Typeface.createFromAsset(c.getAssets(), "fonts/Gibson-Regular.otf");

                return Gibson.gRegular;
            case Gibson.GIBSON_SEMI_BOLD:
                if(Gibson.gSemiBold == null)
                    Gibson.gSemiBold = Typeface.createFromAsset(c.getAssets(), "fonts/Gibson-SemiBold.otf");

                return Gibson.gSemiBold;
            case Gibson.GIBSON_ITALIC:
                if(Gibson.gItalic == null)
                    Gibson.gItalic = Typeface.createFromAsset(c.getAssets(), "fonts/Gibson-Italic.otf");

                return Gibson.gItalic;
            case Gibson.ICO_MOON:
                if(Gibson.icoMoon == null)
                    Gibson.icoMoon = Typeface.createFromAsset(c.getAssets(), "fonts/icomoon.ttf");

                return Gibson.icoMoon;
        }
    }

    /**
     * Returns a one-character string drawn by the icon font; star and rateStar share a glyph, and
     * reset, having no case, falls through to the final return.
     */
    private String getHexCodeForIcon(IconType iconType){
                switch(iconType){
                    case checkmark :
                        return "\ue900";
                    case click:
                        return "\ue901";
                    case crossSmall:
                        return "\ue902";
                    case edit:
                        return "\ue903";
                    case eye:
                        return "\ue904";
                    case facecamera:
                        return "\ue905";
                    case star:
                    case rateStar:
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
                    case downarrow:
                        return "\ue90c";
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
                    case subscription:
                        return "\ue919";
                    case learn:
                        return "\ue712";
                    case message:
                        return "\ue7db";
                    case profile:
                        return "\ue71e";
                    case videoCamera:
                        return "\ue6cf";
                    case home:
                        return "\ue602";
                    case otherminds:
                        return "\ue723";
                }
                return "";
    }

    /**
     * Process-wide cache of the loaded typefaces plus the integer codes switched on by getRoboto;
     * each field stays null until its font is first requested.
     */
    public static class Gibson{

        public static Typeface gSemiBold;
        public static Typeface gRegular;
        public static Typeface gItalic;
        public static Typeface icoMoon;

        /**
         * These values must agree with the integers the typeface attribute yields, since getInt
         * results are matched against them directly.
         */
        public static final int GIBSON_SEMI_BOLD = 0, GIBSON_REGULAR = 1,
                GIBSON_ITALIC = 2,
                ICO_MOON = 3;
    }

}
