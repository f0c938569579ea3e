package com.mirario.ecampuspay.adapter;

import android.view.ContextMenu;
import android.view.View;

/**
 * A long press on a message row remembers its index and offers to delete it (item id 1).
 */
class MessageLongClickListener implements View.OnCreateContextMenuListener {
    final MessageAdapter adapter;
    final int index;

    MessageLongClickListener(MessageAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        adapter.longPos = index;
        menu.add(0, 1, 0, "删除");
    }
}
