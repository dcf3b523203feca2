// Stand-in for the ad SDK (com.appsflyer.adx, an ad service not rebuilt here): plain, called members only.
// The suggested-app request is posted to the ad server named by the system property "adx.server.url"
// (on this machine: the app's server stand-in, standin.server.ImageServerStandIn, which answers from
// the app-pack file a run names). With no server named, or an answer other than 200, the request fails.
package com.appsflyer.adx.commons;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import rx.Observable;

public class ApiCaller {
    public static final String SERVER_URL_PROPERTY = "adx.server.url";

    /** Emits the ad server's answer, {"apps":[...]}. */
    public static Observable<String> loadAppsForSuggest(final String jsonParams) {
        return Observable.fromCallable(() -> {
            String base = System.getProperty(SERVER_URL_PROPERTY);
            if (base == null) {
                throw new IllegalStateException("No ad server named (" + SERVER_URL_PROPERTY + ")");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "adx/app_pack").openConnection();
            connection.setDoOutput(true);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(jsonParams.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Ad server answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        });
    }
}
