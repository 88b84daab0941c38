/*
 * Icon names for GibsonTextView, where an attribute integer picks a constant by its position, so
 * reordering changes which icon each value shows.
 */
package eu.gartato.android.pagescaleviewlibrary.utils;

public enum IconType {
	checkmark, click, crossSmall, edit, eye, star, record, sound, stop, feedback, back, cross, menu, play, purchase, plus, search, swipe, forward, videoCamera, user, emailAt, facebook, headphone, question, learn, message, profile, otherminds, home, facecamera, downarrow
}
