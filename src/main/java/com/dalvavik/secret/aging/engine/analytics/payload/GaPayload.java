/*
 * Upload model for a promotion link: the common fields plus the link under the JSON key ga, with a
 * toString used in log lines.
 */
package com.dalvavik.secret.aging.engine.analytics.payload;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * GA链接上传数据模型
 */
public class GaPayload extends CommonPayload {

  @SerializedName("ga")
  public String gaLink;

  public GaPayload(String link) {
    fillCommonFields();
    this.gaLink = link;
  }

  @Override public String toString() {
    if (TextUtils.isEmpty(gaLink)) {
      return "GA链接为空";
    } else {
      return "GA链接：" + gaLink + "，用户类型：" + userType;
    }
  }
}
