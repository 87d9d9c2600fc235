// Stand-in for QuickSideBar's tips bubble (not served by Maven Central): shows the current letter beside the touch.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class QuickSideBarTipsView extends TextView {
    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String letter, int position, float y) {
        setText(letter);
        setTranslationY(y - getHeight() / 2f);
    }
}
