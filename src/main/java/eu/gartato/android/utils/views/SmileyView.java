/*
 * Draws a face over whatever the CircularView base draws: a 30 by 5 pixel bar as one eye and a
 * thick arc as the mouth, in a color read from styled attributes in init. Offsets are fixed pixels
 * from the canvas centre, so the face keeps its size whatever the view size.
 */
package eu.gartato.android.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brivara.R;

public class SmileyView extends CircularView {


    public SmileyView(Context context) {
        super(context);
    }

    public SmileyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmileyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int smileyColor;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSmiley(canvas);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SmileyView);
        // Index 0 is the first attribute in the SmileyView styleable; when it is unset the color
        // falls back to white.
        smileyColor = a.getColor(0, getResources().getColor(android.R.color.white));
        a.recycle();

    }


    private void drawSmiley(Canvas canvas) {
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(smileyColor);

        // Integer division happens before the float conversion, so a 101-pixel width gives 50.0,
        // not 50.5.
        float canvasMiddleX = canvas.getWidth() / 2;
        float canvasMiddleY = canvas.getHeight() / 2;

        //draw eye
        RectF rectangle = new RectF();
        rectangle.set(
                (int) canvasMiddleX - 40,
                (int) canvasMiddleY - 30,
                (int) canvasMiddleX - 10,
                (int) canvasMiddleY - 25);
        canvas.drawRect(rectangle, paint);

        //draw mouth
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15f);
        Path path = new Path();
        RectF rectangle1 = new RectF();
        rectangle1.set((int) canvasMiddleX - 40, (int) canvasMiddleY - 10, (int) canvasMiddleX + 40, (int) canvasMiddleY + 50);
        // Angles run clockwise from the 3 o'clock direction, so 20 to 160 degrees traces the lower
        // part of the 80 by 60 oval centred 20 pixels below the middle, giving an upward-curving
        // smile.
        path.addArc(rectangle1, 20f, 140f);
        canvas.drawPath(path, paint);
    }

}
