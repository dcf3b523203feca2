package com.dalvavik.secret.aging.model;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.ListItem;

public class AgeItem extends ListItem {
    private static final int[][] ITEMS = {
            {R.string.baby_title, R.string.baby_describe, R.drawable.ic_home_baby},
            {R.string.future_title, R.string.future_describe, R.drawable.ic_home_future},
            {R.string.beauty_title, R.string.beauty_describe, R.drawable.ic_home_beauty},
    };

    public int type2;
    public int titleRes;
    public int descRes;
    public int iconRes;
    public boolean selected;

    /**
     * Type 4097 item with type2 of 1 and no text or icon resources.
     */
    public AgeItem() {
        super(4097);
        type2 = 1;
    }

    public AgeItem(int type2, boolean selected) {
        super(4098);
        this.type2 = type2;

        // type2 must be 2 to 4: 2 selects baby, 3 future and 4 beauty. Any other value throws
        // ArrayIndexOutOfBoundsException.
        int[] item = ITEMS[type2 - 2];
        this.titleRes = item[0];
        this.descRes = item[1];
        this.iconRes = item[2];

        this.selected = selected;
    }
}
