// Stand-in for the ad SDK (com.appsflyer.adx, an ad service not rebuilt here): plain, called members only.
// The ad server answers the suggested-app request from an app-pack JSON file on this machine,
// named by the system property "adx.app_pack_file" (a JSON array of apps, or {"apps":[...]}).
// With no such file the request fails.
package com.appsflyer.adx.commons;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rx.Observable;

public class ApiCaller {
    public static final String APP_PACK_FILE_PROPERTY = "adx.app_pack_file";

    /** Emits {"apps":[...]} read from the app-pack file. */
    public static Observable<String> loadAppsForSuggest(final String jsonParams) {
        return Observable.fromCallable(() -> {
            String path = System.getProperty(APP_PACK_FILE_PROPERTY);
            if (path == null) {
                throw new IllegalStateException("No app pack file named (" + APP_PACK_FILE_PROPERTY + ")");
            }
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
            JSONArray apps = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("apps");
            return new JSONObject().put("apps", apps).toString();
        });
    }
}
