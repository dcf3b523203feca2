/*
 * Row model with type 4100 that carries a title and description and keeps an ExpandableTextView
 * expand state, so the state stays with the item while row views are reused.
 */
package com.dalvavik.secret.aging.model;

import com.dalvavik.secret.aging.common.ListItem;
import com.dalvavik.secret.aging.widget.ExpandableTextView;

public class ResultItem extends ListItem implements ExpandableTextView.ExpandState {
    private String title;
    private String description;
    /**
     * Stays 0 until setState is called.
     */
    private int expandState;

    public ResultItem(String title, String description) {
        super(4100);
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Stores whatever value ExpandableTextView passes, without checking it.
     */
    @Override
    public void setState(int state) {
        expandState = state;
    }

    @Override
    public int getState() {
        return expandState;
    }
}
