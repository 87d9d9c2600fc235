/*
 * A plain view that draws only a stroked outline around its bounds. Both the color and the width
 * come from theme attributes: bColor defaults to opaque red and bStroke to 1.5dp. Corners stay
 * square because the radius is zero. setBoundaryColor recolors the outline and invalidates the
 * view.
 */
package com.ss.arison.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ss.arison.BoundaryStyleables;

import indi.shinado.piping.utils.DisplayUtil;

public class BoundaryView extends View {

    private Paint paint;
    private RectF boundaryRect = new RectF();
    private float cornerRadius;

    public BoundaryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int bColor;
        float stroke;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                BoundaryStyleables.BoundaryView,
                0, 0);
        try {
            bColor = a.getColor(BoundaryStyleables.BoundaryView_bColor, 0xFFFF0000);
            // getDimension returns pixels, already scaled from whatever unit the XML used; the
            // default is converted from dp to match.
            stroke = a.getDimension(BoundaryStyleables.BoundaryView_bStroke, DisplayUtil.dip2px(context, 1.5f));
        } finally {
            a.recycle();
        }
        paint = new Paint();
        paint.setColor(bColor);
        paint.setStyle(Paint.Style.STROKE);
        cornerRadius = 0;
        paint.setStrokeWidth(stroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Setting bStroke to 0 in XML turns the outline off completely, instead of drawing a
        // hairline.
        if(Math.abs(paint.getStrokeWidth()) < 0.01f){
            return;
        }

        // The bounds are taken from the current width and height, so the outline follows any
        // resize.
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
