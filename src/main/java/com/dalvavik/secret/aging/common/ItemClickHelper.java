/*
 * Connects an ItemAdapter's row clicks to caller callbacks: the constructor registers itself with
 * the adapter, and each click or long click is turned into an adapter position and item before the
 * matching listener runs. It must be created before the adapter builds holders, since earlier rows
 * get no listeners.
 */
package com.dalvavik.secret.aging.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickHelper {
    private RecyclerView recyclerView;
    private ItemAdapter adapter;

    private OnItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    public ItemClickHelper(RecyclerView recyclerView, ItemAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;

        adapter.setListener(this);
    }

    public void setClickListener(OnItemClickListener listener) {
        // A null argument is ignored rather than clearing, so a listener can be replaced but not
        // removed.
        if (listener != null) {
            this.clickListener = listener;
        }
    }

    public void setLongClickListener(ItemLongClickListener listener) {
        if (listener != null) {
            this.longClickListener = listener;
        }
    }

    void dispatchClick(View view) {
        if (recyclerView != null && adapter != null && clickListener != null) {
            // getChildAdapterPosition gives RecyclerView.NO_POSITION, which is -1, when the row's
            // position is not known, for example while it is being removed; that -1 is passed to
            // getItem and the listener unchanged.
            int position = recyclerView.getChildAdapterPosition(view);
            ListItem item = (ListItem) adapter.getItem(position);
            clickListener.onItemClick(view, position, item);
        }
    }

    boolean dispatchLongClick(View view) {
        if (recyclerView != null && adapter != null && longClickListener != null) {
            int position = recyclerView.getChildAdapterPosition(view);
            ListItem item = (ListItem) adapter.getItem(position);
            // The result tells the view whether the long press was handled; false lets a plain
            // click also fire when the finger lifts.
            return longClickListener.onItemLongClick(view, position, item);
        }

        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ListItem item);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(View view, int position, ListItem item);
    }
}
