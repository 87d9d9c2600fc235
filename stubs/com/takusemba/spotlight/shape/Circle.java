// Stand-in for Spotlight's circle shape (not served by Maven Central).
package com.takusemba.spotlight.shape;

public class Circle {
    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}
