/*
 * Scales and shifts each pager page according to its position relative to the current page (0 is
 * centred, ±1 is one page away). Scale shrinks pages with distance, passing the result through
 * ScrollUtils.getFloat with the SCALE bounds. pagerMargin plus spaceValue move pages horizontally.
 * A zero field turns its effect off.
 */
package eu.gartato.android.pagerscaleviewlibrary.pager;

import android.support.v4.view.CustomPager;
import android.view.View;

import eu.gartato.android.pagerscaleviewlibrary.utils.ScrollUtils;

public class PagerTransform implements CustomPager.PageTransformer {

    public final static float SCALE_MIN = 0.3f;
    public final static float SCALE_MAX = 1.0f;
    public final static float MARGIN_MIN = 0f;
    public final static float MARGIN_MAX = 50f;


    public float scale = 0f;
    public float pagerMargin = 0f;
    public float spaceValue = 0f;

    public PagerTransform(float scale, float margin, float space) {
        this.scale = scale;
        this.pagerMargin = margin;
        this.spaceValue = space;
    }

    @Override
    public void transformPage(View page, float position) {

        if (scale != 0) {
            // Shrinks linearly with distance, e.g. scale 0.2 at position 1 gives 0.8 and at
            // position -2 gives 0.6.
            float scaleFactor = 1f - Math.abs(scale * position);
            float newScale = ScrollUtils.getFloat(scaleFactor, SCALE_MIN, SCALE_MAX);
            page.setScaleX(newScale);
            page.setScaleY(newScale);
        }

        if (pagerMargin != 0) {
            // The base offset keeps the sign of position, e.g. margin 20 at position -1 gives -20.
            float xOffset = position * pagerMargin;
            if (spaceValue != 0) {
                float tempXOffset = Math.abs(spaceValue * position);
                float newXOffset = ScrollUtils.getFloat(tempXOffset, MARGIN_MIN, MARGIN_MAX);
                // The extra space follows the sign of position, so it pushes pages on both sides
                // further from the centre.
                xOffset += position > 0 ? newXOffset : -newXOffset;
            }
            page.setTranslationX(xOffset);
        }
    }
}
