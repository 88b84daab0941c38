/*
 * Names the icons the icon font can show. The layout's iconType integer indexes values(), so the
 * order here fixes which icon each number selects, and reordering entries changes existing
 * layouts.
 */
package com.commonsware.cwac.cam2.util;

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
        downarrow,
        subscription,
        rateStar,
        reset;
        
}
