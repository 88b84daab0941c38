package eu.gartato.android.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivara.R;

/** A filled circle in the view's colour, as large as the view's smaller side allows. */
public class CircularView extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularView(Context context) {
        super(context);
        init(null);
    }

    public CircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircularView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /** Reads the circle's colour (CircularView attribute index 0, white by default). */
    protected void init(AttributeSet attrs) {
        TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.CircularView);
        paint.setColor(values.getColor(0, getResources().getColor(android.R.color.white)));
        values.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
