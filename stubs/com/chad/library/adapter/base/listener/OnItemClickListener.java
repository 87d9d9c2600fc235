// Stand-in for BaseRecyclerViewAdapterHelper's item click listener (not served by Maven Central): taps via a GestureDetector.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position, MotionEvent ev) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (detector == null) {
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    return dispatch(rv, ev, false);
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    dispatch(rv, ev, true);
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }

    private boolean dispatch(RecyclerView rv, MotionEvent ev, boolean longPress) {
        View child = rv.findChildViewUnder(ev.getX(), ev.getY());
        int position = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        if (longPress) {
            onItemLongClick(adapter, child, position, ev);
        } else {
            onSimpleItemClick(adapter, child, position);
        }
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
