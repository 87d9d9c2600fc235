// Stand-in for QuickSideBar's side bar (not served by Maven Central): draws letters in a column and reports touches.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import java.util.ArrayList;
import java.util.List;

public class QuickSideBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<>();
    private OnQuickSideBarTouchListener listener;
    private int current = -1;

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text is always white at 12sp, and the layout's side-bar attributes go unread.
        // QuickSideBar instead takes text color and size from its styleable attributes.
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        this.letters = new ArrayList<>(letters);
        requestLayout();
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float slice = (float) getHeight() / letters.size();
        float offset = (slice - paint.descent() - paint.ascent()) / 2;
        for (int i = 0; i < letters.size(); i++) {
            canvas.drawText(letters.get(i), getWidth() / 2f, i * slice + offset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            current = -1;
            if (listener != null) {
                listener.onLetterTouching(false);
            }
        } else if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
                && !letters.isEmpty() && getHeight() > 0) {
            float y = event.getY();
            int index = Math.max(0, Math.min(letters.size() - 1, (int) (y / getHeight() * letters.size())));
            if ((index != current || action == MotionEvent.ACTION_DOWN) && listener != null) {
                listener.onLetterChanged(letters.get(index), index, y);
                listener.onLetterTouching(true);
            }
            current = index;
        }
        return true;
    }
}
