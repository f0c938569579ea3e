package com.mirario.ecampuspay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down at its top and fetches more at its end: automatically
 * when the list stops near its end, or when the footer is tapped.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener, View.OnClickListener {

    public interface OnPullDownListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private final ScrollOverListView listView;
    private OnPullDownListener listener;
    private ScrollOverListView.OnScrollOverListener innerScrollListener;
    private boolean autoFetchMore;
    private int fetchMoreIndex;
    private boolean loadingMore;

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 16, 0, 16);
        header.setText("正在刷新...");
        header.setVisibility(GONE);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listView = new ScrollOverListView(context);
        listView.setOnScrollListener(this);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setText("加载更多");
        footer.setOnClickListener(this);
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public void setInnerScrollListenr(ScrollOverListView.OnScrollOverListener listener) {
        innerScrollListener = listener;
    }

    /** Fetches more once the list stops with its last index rows in view. */
    public void enableAutoFetchMore(boolean enable, int index) {
        autoFetchMore = enable;
        fetchMoreIndex = index;
    }

    /** Turns on refreshing by pulling the list down at its top. */
    public void setShowHeader() {
        listView.onPulledDown = new Runnable() {
            @Override
            public void run() {
                header.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        };
    }

    /** Adds the footer that fetches more when tapped. */
    public void setShowFooter() {
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footer);
        }
    }

    public void refreshComplete() {
        header.setVisibility(GONE);
    }

    public void notifyDidMore() {
        loadingMore = false;
        footer.setText("加载更多");
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (innerScrollListener != null) {
            innerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (innerScrollListener != null) {
            innerScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (scrollState == SCROLL_STATE_IDLE && autoFetchMore
                && view.getLastVisiblePosition() >= view.getCount() - 1 - fetchMoreIndex) {
            loadMore();
        }
    }

    /** Not while a refresh is in progress (its header shows): the refresh's reply replaces the list. */
    private void loadMore() {
        if (!loadingMore && header.getVisibility() != VISIBLE && listener != null) {
            loadingMore = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }
}
