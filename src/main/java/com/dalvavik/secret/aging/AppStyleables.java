package com.dalvavik.secret.aging;

/**
 * The declare-styleable arrays that the widgets read, by the names they use (see res/values/attrs.xml).
 */
public final class AppStyleables {

    public static final class Styleable {
        public static final int[] CustomFontTextView = R.styleable.CustomFontTextView;
        public static final int[] DetectScoreView = R.styleable.DetectScoreView;
        public static final int[] PkResultItemView = R.styleable.PkResultItemView;
        public static final int[] RoundFrameLayout = R.styleable.RoundFrameLayout;
        public static final int[] RoundImageView = R.styleable.RoundImageView;
    }
}
