/*
 * Row model with type 4099 for a name and label pair that derives four trait scores from them,
 * always the same for the same pair: the two hash codes are combined and each of the four bytes of
 * the result becomes one score from 75 to 98.
 */
package com.dalvavik.secret.aging.model;

import com.dalvavik.secret.aging.common.ListItem;

public class DetectResult extends ListItem {
    private String mName;
    private String label;
    private int traitA;
    private int traitB;
    private int traitC;
    private int traitD;

    public DetectResult(String name, String label) {
        super(4099);
        mName = name;
        this.label = label;

        // Overflow wraps silently and only the bits are used afterwards; a null name or label
        // throws NullPointerException.
        int code = name.hashCode() * 31 + label.hashCode();
        // A low byte of 0xC8, which is 200, gives 200 % 24 = 8, so traitA is 83; byte 0 gives the
        // minimum 75.
        traitA = ((code >> 0) & 0xFF) % 24 + 75;
        traitB = ((code >> 8) & 0xFF) % 24 + 75;
        traitC = ((code >> 16) & 0xFF) % 24 + 75;
        traitD = ((code >> 24) & 0xFF) % 24 + 75;
    }

    public String getName() {
        return mName;
    }

    public String getLabel() {
        return label;
    }

    public int getTraitA() {
        return traitA;
    }

    public int getTraitB() {
        return traitB;
    }

    public int getTraitC() {
        return traitC;
    }

    public int getTraitD() {
        return traitD;
    }
}
