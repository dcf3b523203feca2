/*
 * Sends user-behaviour and promotion-link payloads to the server through ApiClient, or holds them
 * in two static in-memory lists while the GDPR consent flag is not set. recordBehavior and
 * recordPromotion build the payload first, then check consent, then either queue it or subscribe
 * an UploadObserver. The observer only logs the outcome under the tag FaceStatistic. flushPending
 * later sends and empties both queues.
 */
package com.dalvavik.secret.aging.engine.analytics;

import com.dalvavik.secret.aging.engine.analytics.payload.CommonPayload;
import com.dalvavik.secret.aging.engine.analytics.payload.GaPayload;
import com.dalvavik.secret.aging.engine.analytics.payload.OperatePayload;
import com.dalvavik.secret.aging.engine.network.ApiClient;
import com.dalvavik.secret.aging.engine.session.UserState;
import com.dalvavik.secret.aging.support.LogUtils2;
import com.dalvavik.secret.aging.support.RxUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 用户行为和GA推广数据上传的统一入口
 */
public class StatisticsUploader {

  /**
   * 上传用户行为；用户未同意 GDPR 时先暂存
   */
  public static void recordBehavior(String...args) {
    // The payload is built before the consent check, so a queued payload keeps the common fields
    // read at this moment.
    OperatePayload payload = new OperatePayload(args);
    if (!UserState.hasAgreedGdpr()) {
      // A queued payload stays here until flushPending sends it and clears the list.
      pendingBehaviors.add(payload);
      return;
    }
    // Subscribing starts the upload, and the tag marks the log line as a behaviour event.
    ApiClient.getInstance().uploadBehavior(payload)
        .subscribe(new UploadObserver("行为", payload));
  }


  /**
   * 上传GA链接；用户未同意 GDPR 时先暂存
   */
  public static void recordPromotion(String ga) {
    GaPayload payload = new GaPayload(ga);
    if (!UserState.hasAgreedGdpr()) {
      pendingPromotions.add(payload);
      return;
    }
    ApiClient.getInstance().uploadPromotion(payload)
        .subscribe(new UploadObserver("推广", payload));
  }


  /**
   * Subscriber for one upload that logs the payload's toString with its tag on success or failure.
   * The response body itself is never read.
   */
  public static class UploadObserver extends RxUtils.ErrorLoggingSubscriber<ResponseBody> {

    private String tag;
    private CommonPayload payload;

    UploadObserver(String tag, CommonPayload data) {
      this.tag = tag;
      this.payload = data;
    }

    @Override
    public void onNext(ResponseBody responseBody) {
      logSuccess(responseBody);
    }

    public void logSuccess(ResponseBody responseBody) {
      LogUtils2.logInfoTagged("FaceStatistic", tag + " 统计上传成功, 统计内容 ----> " + payload);
    }

    public void onError(Throwable e) {
      LogUtils2.logInfoTagged("FaceStatistic", tag + " 统计上传失败, 统计内容 ----> " + payload);
    }
  }

  /**
   * These lists are static, so they are shared by every caller for the life of the process.
   */
  private static List<OperatePayload> pendingBehaviors = new ArrayList();
  private static List<GaPayload> pendingPromotions = new ArrayList();

  /**
   * 上传所有暂存的统计数据
   */
  public static void flushPending() {
    // The lists are cleared once sent, so a second call does not upload them again. The
    // clientTimes sent is the time the payload was built, not the time it was sent.
    for (OperatePayload behaviorData : pendingBehaviors) {
      ApiClient.getInstance().uploadBehavior(behaviorData)
          .subscribe(new UploadObserver("行为", behaviorData));
    }
    for (GaPayload promotionData : pendingPromotions) {
      ApiClient.getInstance().uploadPromotion(promotionData)
          .subscribe(new UploadObserver("推广", promotionData));
    }
    pendingBehaviors.clear();
    pendingPromotions.clear();
  }
}
