/*
 * Defines the A/B test groups as fixed labels with relative weights; only types listed in
 * ALL_TYPES enter the draw, each counted weight times.
 */
package com.dalvavik.secret.aging.engine.abtest;

public class UserType {
    public static final UserType TYPE_A = new UserType("a");
    public static final UserType TYPE_B = new UserType("b");

    static final UserType[] ALL_TYPES = {TYPE_A, TYPE_B};

    String label;
    int weight;

    private UserType(String label) {
        this(label, 1);
    }

    private UserType(String label, int weight) {
        this.label = label;
        this.weight = weight;
    }

}
