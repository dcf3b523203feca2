/*
 * RecyclerView holder that inflates a row layout and offers helpers to set text, images,
 * backgrounds and visibility by view id. Each helper goes through findView, which searches the row
 * once per id and caches the view, so later binds skip the tree search. Subclasses override bind,
 * which ItemAdapter calls with the row's item and position.
 */
package com.dalvavik.secret.aging.common;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder<T extends ListItem> extends RecyclerView.ViewHolder {
    private SparseArray<View> viewCache = new SparseArray<>();

    protected ItemViewHolder(ViewGroup p, @LayoutRes int resource) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // item views itself.
        super(LayoutInflater.from(p.getContext()).inflate(resource, p, false));
    }

    public <V extends View> V findView(@IdRes int id) {
        // A cached null looks the same as a miss, so an id absent from the row is searched again
        // on every call.
        View view = viewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            viewCache.put(id, view);
        }

        // Unchecked cast to the caller's type: using an ImageView id with setText fails with
        // ClassCastException at the assignment in setText.
        return (V) view;
    }

    public void setText(@IdRes int id, String text) {
        TextView tv = findView(id);
        tv.setText(text);
    }

    public void setTextRes(@IdRes int id, @StringRes int textRes) {
        TextView tv = findView(id);
        tv.setText(textRes);
    }

    public void setImageRes(@IdRes int id, @DrawableRes int imageRes) {
        ImageView iv = findView(id);
        iv.setImageResource(imageRes);
    }

    public void setBackgroundRes(@IdRes int id, @DrawableRes int backgroundRes) {
        View v = findView(id);
        v.setBackgroundResource(backgroundRes);
    }

    public void showViews(@IdRes int... id) {
        for (@IdRes int anId : id) {
            View v = findView(anId);
            v.setVisibility(View.VISIBLE);
        }
    }

    public void hideViews(@IdRes int... id) {
        for (@IdRes int anId : id) {
            View v = findView(anId);
            // GONE rather than INVISIBLE, so hidden views also give up their space in the row.
            v.setVisibility(View.GONE);
        }
    }

    public void setVisible(@IdRes int id, boolean isVisible) {
        View v = findView(id);
        v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void bind(T item, int position) {
        // Override this method
    }
}
