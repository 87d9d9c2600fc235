/*
 * A text view that draws a stroked rectangle around its full bounds on top of its text. The
 * outline color comes from the bColor theme attribute and defaults to opaque green. The stroke
 * width is fixed at 1.5dp and the corner radius at zero, so corners are square. setBoundaryColor
 * changes the color and asks for a redraw.
 */
package com.ss.arison.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ss.arison.BoundaryStyleables;

import indi.shinado.piping.utils.DisplayUtil;

public class BoundaryTextView extends AppCompatTextView {

    private Paint paint;
    private RectF boundaryRect = new RectF();
    private float cornerRadius;

    public BoundaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int bColor;
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                BoundaryStyleables.BoundaryView,
                0, 0);
        try {
            bColor = a.getColor(BoundaryStyleables.BoundaryView_bColor, 0xFF00FF00);
        } finally {
            // Recycling in finally releases the TypedArray even when reading an attribute throws.
            a.recycle();
        }
        paint = new Paint();
        paint.setColor(bColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 1.5f));
        cornerRadius = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn after the text so that it sits over it.
        super.onDraw(canvas);

        if(Math.abs(paint.getStrokeWidth()) < 0.01f){
            return;
        }

        // The rectangle is refilled from the current size on every draw, so it follows resizes
        // without a new allocation in onDraw. The stroke is centred on the edges, so about half of
        // it falls outside the view and is clipped.
        boundaryRect.left = 0;
        boundaryRect.top = 0;
        boundaryRect.right = getWidth();
        boundaryRect.bottom = getHeight();

        canvas.drawRoundRect(boundaryRect, cornerRadius, cornerRadius, paint);
    }

    public void setBoundaryColor(int color){
        paint.setColor(color);
        invalidate();
    }
}
