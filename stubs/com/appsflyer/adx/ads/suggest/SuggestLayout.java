// Stand-in for the ad SDK (com.appsflyer.adx, an ad service not rebuilt here): plain, called members only.
package com.appsflyer.adx.ads.suggest;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/** A full-screen list with one line ("title - developer") per suggested app. */
public class SuggestLayout extends ScrollView {
    private final LinearLayout list;

    public SuggestLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
    }

    public void showSuggestAppList(List<AppSuggest> apps) {
        list.removeAllViews();
        for (AppSuggest app : apps) {
            TextView line = new TextView(getContext());
            line.setText(app.title + " - " + app.devName);
            line.setTextColor(Color.BLACK);
            line.setPadding(32, 24, 32, 24);
            list.addView(line);
        }
    }
}
