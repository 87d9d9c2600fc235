// Stand-in for Spotlight (not served by Maven Central): a dimmed overlay with the first target's circle cut out.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.takusemba.spotlight.target.SimpleTarget;

public class Spotlight {
    private final Activity activity;
    private int overlayColor = 0xCC000000;
    private long duration = 300;
    private TimeInterpolator interpolator;
    private SimpleTarget[] targets = {};
    private boolean closeOnTouch;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setOverlayColor(int colorRes) {
        overlayColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public Spotlight setDuration(long ms) {
        duration = ms;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = targets;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closed) {
        closeOnTouch = closed;
        return this;
    }

    public void start() {
        if (targets.length == 0) {
            return;
        }
        // Only the first target is ever shown, unlike Spotlight, which steps through every target
        // in turn.
        SimpleTarget target = targets[0];
        float radius = target.getShape().getRadius();
        Path hole = new Path();
        hole.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        hole.addCircle(target.getPointX(), target.getPointY(), radius, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(overlayColor);
        FrameLayout overlay = new FrameLayout(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawPath(hole, paint);
            }
        };
        overlay.setWillNotDraw(false);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(target.getTitle()));
        texts.addView(text(target.getDescription()));
        texts.setY(target.getPointY() + radius);
        overlay.addView(texts);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay.setClickable(true);
        if (closeOnTouch) {
            overlay.setOnClickListener(v -> decor.removeView(overlay));
        }
        decor.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlay.setAlpha(0f);
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
    }

    private TextView text(CharSequence s) {
        TextView view = new TextView(activity);
        view.setTextColor(Color.WHITE);
        view.setText(s);
        return view;
    }
}
