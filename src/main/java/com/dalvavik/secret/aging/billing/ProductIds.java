/*
 * Collects the billing product identifier strings in one shared static array: one id starting with
 * year_, thirteen starting with month_ and five starting with week_, in that order.
 */
package com.dalvavik.secret.aging.billing;

public class ProductIds {
    /**
     * Public and static, so every caller reads this one array instance, and a write to any element
     * is seen everywhere.
     */
    public static final String[] PRODUCT_IDS = {
            "year_pay1",
            "month_pay1",
            "month_pay2",
            "month_pay3",
            "month_pay4",
            "month_pay_11.99",
            "month_pay_5.99",
            "month_pay_7.99",
            "month_pay_9.99",
            "month_pay_0.99",
            "month_pay_1.99",
            "month_pay_2.99",
            "month_pay_3.99",
            "month_pay_4.99",
            "week_pay1",
            "week_pay2",
            "week_pay3",
            "week_pay4",
            "week_pay5",
    };
}
