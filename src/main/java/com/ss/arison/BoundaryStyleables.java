package com.ss.arison;

/**
 * The BoundaryView attributes, read by BoundaryView and BoundaryTextView.
 */
public class BoundaryStyleables {
    public static final int[] BoundaryView = R.styleable.BoundaryView;
    public static final int BoundaryView_bColor = R.styleable.BoundaryView_bColor;
    public static final int BoundaryView_bStroke = R.styleable.BoundaryView_bStroke;
}
