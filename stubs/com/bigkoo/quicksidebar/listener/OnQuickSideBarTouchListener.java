// Stand-in for QuickSideBar's touch listener (not served by Maven Central).
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
