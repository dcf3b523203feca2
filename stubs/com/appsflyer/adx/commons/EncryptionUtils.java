// Stand-in for the ad SDK (com.appsflyer.adx, an ad service not rebuilt here): plain, called members only.
// The ad server is a stand-in too, so the body is sent as plain JSON of the parameters.
package com.appsflyer.adx.commons;

import org.json.JSONObject;

import java.util.Map;

public class EncryptionUtils {
    public static String getPostDataStringEncrypt(Map<String, String> params) {
        return new JSONObject(params).toString();
    }
}
