/*
 * Icons the icon-font text view can show. XML passes the ordinal, so reordering or inserting
 * constants changes which icon existing layouts select.
 */
package eu.gartato.android.pagerscaleviewlibrary.utils;

public enum IconType {
    checkmark,
    click,
    crossSmall,
    edit,
    eye,
    star,
    record,
    sound,
    stop,
    feedback,
    back,
    cross,
    menu,
    play,
    purchase,
    plus,
    search,
    swipe,
    forward,
    videoCamera,
    user,
    emailAt,
    facebook,
    headphone,
    question,
    learn,
    message,
    profile,
    otherminds,
    home,
    facecamera,
    downarrow
}
