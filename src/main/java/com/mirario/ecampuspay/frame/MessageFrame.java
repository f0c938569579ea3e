/*
 * Shows stored messages from MessageService in a ListView, ten per page. The static handler lets
 * other code trigger a filtered reload or a full reload through MessageHandler. reload puts the
 * first page at the top of the list and scrolls to its end; loadPage appends later pages. Paging
 * state, the user id and the service instance are reset in onResume when ApiConfig.currentUserId
 * changes.
 */
package com.mirario.ecampuspay.frame;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.adapter.MessageAdapter;
import com.mirario.ecampuspay.service.MessageItem;
import com.mirario.ecampuspay.service.MessageService;
import util.ApiConfig;

import java.util.ArrayList;
import java.util.List;

public class MessageFrame extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private ListView listView;
    private MessageAdapter adapter;
    private View rootView;
    private String userId;
    /**
     * Package-visible so MessageHandler can clear it; the adapter holds the same list, so every
     * change must be followed by notifyDataSetChanged.
     */
    List<MessageItem> messages;
    private int pageCount = 1;
    private int pageNo = 1;
    private static final int PAGE_SIZE = 10;
    private int totalCount = 0;

    /**
     * Last first-visible position reported by onScroll; onScrollStateChanged reads it to detect a
     * touch at the top.
     */
    private int firstVisibleItem;

    private MessageService messageService;

    View loadingView;

    private View hintView;

    /**
     * Static and replaced on each onCreateView, so messages sent to it reach the most recently
     * created frame.
     */
    public static Handler handler;

    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_message, container, false);
        context = rootView.getContext();
        initData();
        initViews();
        initHandler();
        return rootView;
    }

    private void initData() {
        messages = new ArrayList<MessageItem>();
        messageService = MessageService.getInstance(context);
        userId = ApiConfig.currentUserId;
    }

    private void initHandler() {
        handler = new MessageHandler(this);
    }

    private void initViews() {
        loadingView = rootView.findViewById(R.id.loading_progress);
        listView = (ListView) rootView.findViewById(R.id.message_list);
        adapter = new MessageAdapter(context, messages);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        loadingView.setVisibility(View.VISIBLE);
        hintView = rootView.findViewById(R.id.message_hint);
        hintView.setVisibility(View.GONE);
        // Runs after the adapter and views exist, because reload touches both.
        reload(null);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Inserts page 1 at index 0 without clearing, so callers that need a fresh list clear messages
     * first, as MessageHandler's what 6 and onResume do. An empty result shows the hint and hides
     * the list; otherwise the list jumps to its last item.
     */
    final void reload(String topic) {
        totalCount = messageService.count();
        messages.addAll(0,messageService.queryMessages(1, PAGE_SIZE, topic));
        adapter.notifyDataSetChanged();
        if(messages.size()==0){
            loadingView.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            listView.setSelection(adapter.getCount() - 1);
            listView.smoothScrollToPosition(adapter.getCount() - 1);
            hintView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case 1:
                // Menu item id 1 deletes the long-pressed row from both the list and the service.
                // Once the list is empty, reload runs to show the hint or pick up remaining stored
                // messages.
                MessageItem message = messages.get(adapter.getLongSelectPositon());
                messages.remove(message);
                adapter.notifyDataSetChanged();
                MessageService.getInstance(context).deleteMessage(message.getId());
                if(messages.size()==0){
                    MessageFrame.this.reload(null);
                }
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
        }
        return result;
    }

    public void loadMore() {
        pageNo++;
        loadPage(null);
    }

    private void loadPage(String topic) {
        totalCount = messageService.count();
        // Ceiling division: for example, 25 messages give (25 + 9) / 10 = 3 pages, and 0 messages
        // give 0.
        pageCount = (totalCount + PAGE_SIZE - 1) / PAGE_SIZE;
        // Past the last page, pageNo is clamped back, so a later increment retries the same bound
        // instead of drifting upward.
        if (pageNo > pageCount) {
            pageNo = pageCount;
            loadingView.setVisibility(View.GONE);
        } else {
            int oldCount = adapter.getCount();
            List<MessageItem> more = messageService.queryMessages(pageNo, PAGE_SIZE, topic);
            messages.addAll(more);
            adapter.notifyDataSetChanged();
            // With 10 rows shown and 10 appended, getCount is 20, so the selection moves to
            // position 20 - 10 = 10.
            listView.setSelection(adapter.getCount() - oldCount);
            listView.smoothScrollToPosition(adapter.getCount() - oldCount);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        firstVisibleItem = first;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A different current user means the cached list and paging belong to someone else.
        // getInstance(context, true) provides the service used from then on.
        if (!userId.equals(ApiConfig.currentUserId)) {
            userId = ApiConfig.currentUserId;
            messages.clear();
            adapter.notifyDataSetChanged();
            totalCount = 0;
            pageCount = 1;
            pageNo = 1;
            messageService = MessageService.getInstance(context, true);
            reload(null);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Touching the list while at the top loads the next page
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && firstVisibleItem == 0) {
            pageNo++;
            loadingView.setVisibility(View.VISIBLE);
            loadPage("");
        }
    }
}
