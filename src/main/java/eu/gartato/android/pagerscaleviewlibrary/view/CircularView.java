/*
 * Draws a filled circle centred in the view, optionally edged by a ring in a second colour. The
 * radius is half the shorter side. It is set in init and recomputed in onSizeChanged. The fill
 * comes from attributes or the setters, and the ring colour and thickness come only from the
 * setters. Each setter invalidates so that onDraw repaints with the new values.
 */
package eu.gartato.android.pagerscaleviewlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import eu.gartato.android.pagerscaleviewlibrary.R;

public class CircularView extends View {

    public final int DEFAULT_RADIUS = 15;
    public int radius = DEFAULT_RADIUS;
    private int strokeColor;
    private int color;
    /**
     * Ring thickness as a percentage of the radius; with 0 the fill circle covers the stroke
     * circle completely, so no ring shows.
     */
    private int strokeWidthPercent = 0;


    public CircularView(Context context) {
        this(context, null);
    }

    public CircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.CircularView);

            // The radius read here is replaced a few lines below by the size-based value.
            radius = values.getInt(1, DEFAULT_RADIUS);
            color = values.getColor(0, getResources().getColor(android.R.color.white));


            values.recycle();
        }

        //Calculate Radius according to View's Width and Height
        int width = getWidth();
        int height = getHeight();

        // Half the shorter side keeps the circle inside the view, e.g. 100 x 60 gives 30. Before
        // the first layout both sizes are 0, so radius stays 0 until onSizeChanged runs.
        if (width > height) {
            radius = height / 2;
        } else {
            radius = width / 2;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //Calculate Radius according to View's Width and Height
        if (w > h) {
            radius = h / 2;
        } else {
            radius = w / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color); // <--- Normal Color
        // A stroke colour of 0 means no ring, and only the fill circle is drawn.
        if (strokeColor != 0) {
            //Calculate the stroke width
            float strokeWidth = radius * strokeWidthPercent / 100;
            p.setColor(strokeColor); //<--- dark line-stroke Color
            // The full circle is painted in the stroke colour first, then the smaller fill circle
            // over it, leaving a ring of strokeWidth at the edge.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, p);
            p.setColor(color); //<--- Normal Color
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - strokeWidth, p);
        } else {
            p.setColor(color); //<--- Normal Color
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, p);
        }
    }

    public void setColors(int color, int strokeColor, int strokeWidthPercent) {
        this.strokeColor = strokeColor;
        this.color = color;
        this.strokeWidthPercent = strokeWidthPercent;
        invalidate();
    }

    /**
     * Leaves strokeWidthPercent unchanged, so the ring keeps its last thickness.
     */
    public void setInnerMostColor(int color, int strokeColor) {
        this.color = color;
        this.strokeColor = strokeColor;
        invalidate();
    }
}
