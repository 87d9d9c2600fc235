// Stand-in for Spotlight's simple target (not served by Maven Central): a point, a circle, a title and a description.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.view.View;
import com.takusemba.spotlight.shape.Circle;

public class SimpleTarget {
    private float x;
    private float y;
    private Circle shape = new Circle(100f);
    private CharSequence title;
    private CharSequence description;

    public float getPointX() {
        return x;
    }

    public float getPointY() {
        return y;
    }

    public Circle getShape() {
        return shape;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public static class Builder {
        private final SimpleTarget target = new SimpleTarget();

        public Builder(Activity activity) {
        }

        public Builder setPoint(View view) {
            int[] loc = new int[2];
            view.getLocationInWindow(loc);
            target.x = loc[0] + view.getWidth() / 2f;
            target.y = loc[1] + view.getHeight() / 2f;
            return this;
        }

        public Builder setShape(Circle shape) {
            target.shape = shape;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            target.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            target.description = description;
            return this;
        }

        /**
         * Returns the same object on every call, so later setter calls change targets already
         * built, unlike Spotlight's builder, which makes a new target each time.
         */
        public SimpleTarget build() {
            return target;
        }
    }
}
