/*
 * Shows a full-screen list of suggested apps, built from a JSON array cached in AppConfig when one
 * is stored, or else fetched from the server and then cached. loadAppsForSuggest posts encrypted
 * device-info parameters tagged with action "app_pack", runs the call on a new thread and hands
 * the response string to the caller on the main thread. onCreate sets a SuggestLayout as the
 * content and then calls loadData to fill it. Only the network path stores a Subscription, which
 * onDestroy cancels.
 */
package com.appsflyer.adx.ads.suggest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.appsflyer.adx.ads.TransparentStatusBarActivity;
import com.appsflyer.adx.commons.ApiCaller;
import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.commons.DeviceUtils;
import com.appsflyer.adx.commons.EncryptionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SuggestActivity extends TransparentStatusBarActivity {

    private List<AppSuggest> appSuggests;

    private Subscription subscription;

    private static final String EXTRA_LIST_APP = "apps";

    /**
     * Returns the Subscription so the caller can cancel it. On failure the error is only printed,
     * so action1 is never called and the caller gets no signal.
     */
    public static Subscription loadAppsForSuggest(final Context context, Action1<String> action1) {
        Map<String, String> params = DeviceUtils.getInstance(context.getApplicationContext()).creatDeviceInfoParams();
        params.put("action", "app_pack");
        String jsonParams = EncryptionUtils.getPostDataStringEncrypt(params);
        return ApiCaller.loadAppsForSuggest(jsonParams)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * The intent carries no extras, because the screen loads its own list.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SuggestActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This list is filled only on the cached path in loadData; the network path builds a list
        // of its own.
        final List<AppSuggest> appSuggests = new ArrayList<>();
        final SuggestLayout suggestLayout = new SuggestLayout(this);
        // A tap anywhere on the layout acts as back and closes the screen.
        suggestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setContentView(suggestLayout);
        loadData(suggestLayout, appSuggests);
    }

    private void loadData(SuggestLayout suggestLayout, List<AppSuggest> appSuggests) {
        // A stored pack skips the network entirely, so the server is asked only while nothing is
        // cached.
        if (AppConfig.getInstance(getApplicationContext()).getAppPack() != null) {
            try {
                // Any parse failure, including a missing key in any entry, lands in the catch
                // below before showSuggestAppList is reached, so the screen stays empty rather
                // than showing part of the list.
                JSONArray jsonArray = new JSONArray(AppConfig.getInstance(this).getString("app_pack", null));
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Every entry must hold all six string keys, because getString throws when a
                    // key is missing.
                    JSONObject object = jsonArray.getJSONObject(i);
                    String title = object.getString("title");
                    String pkg = object.getString("package_name");
                    String shortName = object.getString("app_shortname");
                    String icon = object.getString("icon");
                    String link = object.getString("link");
                    String devName = object.getString("dev_name");
                    appSuggests.add(new AppSuggest(title, pkg, shortName, icon, link, devName));
                }
                suggestLayout.showSuggestAppList(appSuggests);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            subscription = loadAppsForSuggest(this, new Action1<String>() {
                @Override
                public void call(String s) {
                    // A null response leaves the layout empty and caches nothing.
                    if (s != null) {
                        try {
                            JSONObject object = new JSONObject(s);
                            List<AppSuggest> appSuggests = new ArrayList<>();
                            // The whole "apps" value is cached as text before any entry is parsed.
                            // A bad entry further down still leaves this cache in place, so later
                            // opens take the cached path with the same data.
                            AppConfig.getInstance(getApplicationContext()).setAppPack(object.getString(EXTRA_LIST_APP));
                            JSONArray jsonArray = object.getJSONArray(EXTRA_LIST_APP);
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                String title = object1.getString("title");
                                String pkg = object1.getString("package_name");
                                String shortName = object1.getString("app_shortname");
                                String icon = object1.getString("icon");
                                String link = object1.getString("link");
                                String devName = object1.getString("dev_name");
                                appSuggests.add(new AppSuggest(title, pkg, shortName, icon, link, devName));
                            }
                            // This runs on the main thread through observeOn, so the layout can be
                            // touched directly.
                            suggestLayout.showSuggestAppList(appSuggests);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A response still on its way no longer reaches the closed screen.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
