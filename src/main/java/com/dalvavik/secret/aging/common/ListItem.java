/*
 * Base row model holding one fixed integer type that ItemAdapter uses as the view type.
 */
package com.dalvavik.secret.aging.common;

public class ListItem {
    private int type;

    public ListItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
