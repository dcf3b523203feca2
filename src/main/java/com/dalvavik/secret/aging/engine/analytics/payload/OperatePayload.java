/*
 * Upload model for one user action, where up to four positional strings become the operate code
 * and three values on top of the common fields.
 */
package com.dalvavik.secret.aging.engine.analytics.payload;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 用户行为上传数据模型
 */
public class OperatePayload extends CommonPayload {

  @SerializedName("operateField")
  public String operateField;

  @SerializedName("operateValue1")
  public String operateValue1;

  @SerializedName("operateValue2")
  public String operateValue2;

  @SerializedName("operateValue3")
  public String operateValue3;

  /**
   * Arguments past the fourth are ignored and missing ones become "". For example, new
   * OperatePayload("share") leaves all three values empty.
   */
  public OperatePayload(String... args) {
    operateField = argAt(0, args);
    operateValue1 = argAt(1, args);
    operateValue2 = argAt(2, args);
    operateValue3 = argAt(3, args);
    fillCommonFields();
  }

  /**
   * A null array or an out-of-range index gives "", so none of the four fields is null.
   */
  private String argAt(int index, String[] args) {
    if (args != null && index >= 0 && index < args.length) {
      return args[index];
    }
    return "";
  }

  /**
   * Empty values are left out so the log shows only what was given, but the code part is always
   * printed.
   */
  @Override public String toString() {
    StringBuilder builder = new StringBuilder("操作码：" + this.operateField);
    if (!TextUtils.isEmpty(operateValue1)) {
      builder.append("，操作值1：");
      builder.append(operateValue1);
    }
    if (!TextUtils.isEmpty(operateValue2)) {
      builder.append("，操作值2：");
      builder.append(operateValue2);
    }
    if (!TextUtils.isEmpty(operateValue3)) {
      builder.append("，操作值3：");
      builder.append(operateValue3);
    }
    return builder.toString();
  }

}
