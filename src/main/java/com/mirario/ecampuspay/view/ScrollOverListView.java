package com.mirario.ecampuspay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that tells when it is pulled down while already at its top.
 */
public class ScrollOverListView extends ListView {

    /** What a PullDownView's list passes on of its scrolling. */
    public interface OnScrollOverListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    /** How far a finger must pull the top of the list down, in pixels. */
    static final int PULL_DISTANCE = 80;

    Runnable onPulledDown;
    private float downY;

    public ScrollOverListView(Context context) {
        super(context);
    }

    public ScrollOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && onPulledDown != null && isAtTop()
                && event.getY() - downY > PULL_DISTANCE) {
            onPulledDown.run();
        }
        return super.onTouchEvent(event);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
