/*
 * Base RecyclerView adapter over ListItem subclasses: each row's view type is its item's type,
 * holders come from createHolder and are filled through ItemViewHolder.bind. One click and one
 * long-click listener per adapter are shared by all rows and forward to an ItemClickHelper, which
 * resolves the position. The helper must be attached before holders are built, because buildHolder
 * only sets listeners when one is present.
 */
package com.dalvavik.secret.aging.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.secret.aging.support.ListUtils;

import java.util.List;

public abstract class ItemAdapter<T extends ListItem> extends RecyclerView.Adapter {
    protected List<T> items;

    private ItemClickHelper listener;

    /**
     * Reads listener at click time, so swapping the helper later also affects rows that already
     * have this listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.dispatchClick(v);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returns false without a helper, so the view treats the long click as unhandled.
            return listener != null && listener.dispatchLongClick(v);
        }
    };

    public ItemViewHolder<T> buildHolder(ViewGroup p, int viewType) {
        ItemViewHolder<T> holder = createHolder(p, viewType);

        if (listener != null) {
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }

        return holder;
    }

    public void bindHolder(ItemViewHolder<T> holder, int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    @Override
    public int getItemViewType(int position) {
        // createHolder receives the number the ListItem was built with, for example 4100 for a
        // ResultItem.
        return getItem(position).getType();
    }

    public T getItem(int position) {
        return (T) ListUtils.getAt(items, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder only ever returns holders from buildHolder.
        bindHolder((ItemViewHolder<T>) holder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildHolder(parent, viewType);
    }

    protected abstract ItemViewHolder createHolder(ViewGroup p, int viewType);

    /**
     * Called from ItemClickHelper's constructor; rows created before this call never get click
     * listeners.
     */
    void setListener(ItemClickHelper listener) {
        this.listener = listener;
    }
}
