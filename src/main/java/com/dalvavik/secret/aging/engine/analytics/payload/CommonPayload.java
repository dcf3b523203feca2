/*
 * Base JSON model for analytics uploads, where Gson writes each field under its SerializedName
 * key. Subclasses call fillCommonFields to stamp the product, version, A/B group, upgrade flag,
 * install age, device id, country, buy channel, device model, OS release and current time.
 */
package com.dalvavik.secret.aging.engine.analytics.payload;

import com.dalvavik.secret.aging.App;
import com.dalvavik.secret.aging.engine.abtest.AbTestUser;
import com.dalvavik.secret.aging.engine.session.UserState;
import com.dalvavik.secret.aging.support.CountryUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 上传的数据通配模型
 */
public class CommonPayload {

  @SerializedName("productId")
  public String productId;

  @SerializedName("version")
  public int version;

  @SerializedName("abType")
  public String abType;

  @SerializedName("isUpdate")
  public String isUpdate;

  @SerializedName("installedDays")
  public int installedDays;

  @SerializedName("androidId")
  public String androidId;

  @SerializedName("country")
  public String country;

  @SerializedName("userType")
  public String userType;

  @SerializedName("machineType")
  public String machineType;

  @SerializedName("os")
  public String os;

  @SerializedName("clientTimes")
  public long clientTimes;


  /**
   * Each subclass constructor must call this, or the fields keep Java defaults. isUpdate is sent
   * as the string "1" or "0", not a boolean, and clientTimes is in epoch milliseconds.
   */
  protected void fillCommonFields() {
    this.productId = "222";
    this.version = 24;
    this.abType = AbTestUser.getInstance().getUserType();
    this.isUpdate = UserState.getInstance().isVersionUpgraded() ? "1" : "0";
    this.installedDays = UserState.getInstance().getInstalledDays();
    this.androidId = CountryUtils.getDeviceId(App.getAppContext());
    this.country = CountryUtils.getCountry();
    this.userType = UserState.getBuyChannel();
    this.machineType = android.os.Build.MODEL;
    this.os = android.os.Build.VERSION.RELEASE;
    this.clientTimes = System.currentTimeMillis();
  }

}
