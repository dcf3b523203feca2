package com.dalvavik.secret.aging.model;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.ListItem;

public class AgeItem extends ListItem {
    private static final int[][] ITEMS = {
            {R.string.baby_title, R.string.baby_describe, R.drawable.ic_home_baby},
            {R.string.future_title, R.string.future_describe, R.drawable.ic_home_future},
            {R.string.beauty_title, R.string.beauty_describe, R.drawable.ic_home_beauty},
    };

    public int feature;
    public int titleRes;
    public int descRes;
    public int iconRes;
    public boolean showMask;

    /**
     * Type 4097 item with feature of 1 and no text or icon resources.
     */
    public AgeItem() {
        super(4097);
        feature = 1;
    }

    public AgeItem(int feature, boolean showMask) {
        super(4098);
        this.feature = feature;

        // feature must be 2 to 4: 2 selects baby, 3 future and 4 beauty. Any other value throws
        // ArrayIndexOutOfBoundsException.
        int[] item = ITEMS[feature - 2];
        this.titleRes = item[0];
        this.descRes = item[1];
        this.iconRes = item[2];

        this.showMask = showMask;
    }
}
