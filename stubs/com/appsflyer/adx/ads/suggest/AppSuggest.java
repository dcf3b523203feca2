// Stand-in for the ad SDK (com.appsflyer.adx, an ad service not rebuilt here): plain, called members only.
package com.appsflyer.adx.ads.suggest;

/** One suggested app. */
public class AppSuggest {
    public final String title;
    public final String packageName;
    public final String shortName;
    public final String icon;
    public final String link;
    public final String devName;

    public AppSuggest(String title, String packageName, String shortName, String icon, String link,
                      String devName) {
        this.title = title;
        this.packageName = packageName;
        this.shortName = shortName;
        this.icon = icon;
        this.link = link;
        this.devName = devName;
    }
}
