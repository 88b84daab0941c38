/*
 * Applies one of four asset fonts, chosen by an XML attribute, to a text view. Each Typeface is
 * cached in static fields so a font file is loaded once and then shared. When the icon font is
 * chosen, the text is replaced by the glyph for the icon attribute. Every constructor skips
 * attribute parsing in edit mode.
 */
package eu.gartato.android.pagescaleviewlibrary.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import eu.gartato.android.pagerscaleviewlibrary.R;

public class GibsonTextView extends AppCompatTextView {
	/**
	 * The int constants are the values of the typeface attribute and of getRoboto's argument; the
	 * static fields hold one cached Typeface per font for the process.
	 */
	public static class Gibson {
		public static final int GIBSON_SEMI_BOLD = 0;
		public static final int GIBSON_REGULAR = 1;
		public static final int GIBSON_ITALIC = 2;
		public static final int ICO_MOON = 3;
		public static Typeface gSemiBold;
		public static Typeface gRegular;
		public static Typeface gItalic;
		public static Typeface icoMoon;
	}

	public GibsonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (isInEditMode())
			return;

		parseAttributes(attrs);
	}

	public GibsonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode())
			return;
		parseAttributes(attrs);
	}

	public GibsonTextView(Context context) {
		super(context);

		if (isInEditMode())
			return;

		parseAttributes(null);
	}

	private void parseAttributes(AttributeSet attrs) {
		// Without attributes the view gets the regular font and no icon text.
		int typeface = Gibson.GIBSON_REGULAR;
		IconType iconType = IconType.back;

		if (attrs != null) {
			TypedArray values = getContext().obtainStyledAttributes(attrs,
					R.styleable.GibsonTextView);

			typeface = values.getInt(1, 1);

			int iconTypeValue = values.getInt(0, 0);

			// The attribute value is used as an ordinal, so it selects by IconType declaration
			// order; a value outside 0 to 31 throws ArrayIndexOutOfBoundsException.
			iconType = IconType.values()[iconTypeValue];

			values.recycle();
		}

		setTypeface(getRoboto(typeface));

		// The identity check works because getRoboto returns the cached instance, so only typeface
		// 3 replaces the text with the icon glyph.
		if (Gibson.icoMoon != null && getTypeface() == Gibson.icoMoon)
			setText(String.valueOf(getHexCodeForIcon(iconType)));
	}

	/**
	 * Changes only the font and sets no icon text.
	 */
	public void setRobotoTypeface(int typeface) {
		setTypeface(getRoboto(typeface));
	}

	private Typeface getRoboto(int typeface) {
		return getRoboto(getContext(), typeface);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	/**
	 * Each font is loaded from assets on first request and reused afterwards. Unrecognised values
	 * such as 7 fall back to the regular font.
	 */
	public static Typeface getRoboto(Context context, int typeface) {
		switch (typeface) {
			case Gibson.GIBSON_SEMI_BOLD:
				if (Gibson.gSemiBold == null)
					Gibson.gSemiBold = Typeface.createFromAsset(
							context.getAssets(), "fonts/Gibson-SemiBold.otf");
				return Gibson.gSemiBold;
			case Gibson.GIBSON_REGULAR:
				if (Gibson.gRegular == null)
					Gibson.gRegular = Typeface.createFromAsset(
							context.getAssets(), "fonts/Gibson-Regular.otf");
				return Gibson.gRegular;
			case Gibson.GIBSON_ITALIC:
				if (Gibson.gItalic == null)
					Gibson.gItalic = Typeface.createFromAsset(
							context.getAssets(), "fonts/Gibson-Italic.otf");
				return Gibson.gItalic;
			case Gibson.ICO_MOON:
				if (Gibson.icoMoon == null)
					Gibson.icoMoon = Typeface.createFromAsset(
							context.getAssets(), "fonts/icomoon.ttf");
				return Gibson.icoMoon;

			default:
				if (Gibson.gRegular == null)
					Gibson.gRegular = Typeface.createFromAsset(
							context.getAssets(), "fonts/Gibson-Regular.otf");
				return Gibson.gRegular;
		}
	}

	private String getHexCodeForIcon(IconType iconType) {
		// Each result is a single character that the icon font draws as the matching glyph. Every
		// IconType constant has a case, and the empty string after the switch satisfies the
		// compiler.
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
			case facecamera:
				return "\ue905";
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
			case downarrow:
				return "\ue90c";
			case cross:
				return "\ue90d";
			case menu:
				return "\ue90e";
			case play:
				return "\ue90f";
			case purchase:
				return "\ue917";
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
		}

		return "";
	}
}
