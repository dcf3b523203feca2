/*
 * Sends the two cached duel images as one face-detection request and publishes the returned face
 * list into the inherited listLiveData, or null on error. The flow matches
 * BaseResultViewModel.submitFile and differs only in how the request is built. Nothing is read or
 * sent until the chain is subscribed, and the subscriber sets LiveData after the IO-to-main
 * transformer.
 */
package com.dalvavik.secret.aging.engine.viewmodel;

import androidx.lifecycle.ViewModelProviders;

import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.engine.network.ApiClient;
import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.model.DetectionResults.DetectedFace;
import com.dalvavik.secret.aging.model.ImageListRequest;
import com.dalvavik.secret.aging.support.FileUtils;
import com.dalvavik.secret.aging.support.RxUtils;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 双人对比（Duel）ViewModel。
 * <p>
 * 将两张 Duel 图片发送到网络层进行分析，返回候选脸列表。
 * <p>
 * 核心流程：
 * <ol>
 *   <li>{@link #submitDuel()} 被调用时读取两张 Duel 图片缓存</li>
 *   <li>封装为 {@link ImageListRequest} 请求并发起分析</li>
 *   <li>成功后从响应中提取候选脸列表，发布到 {@link #listLiveData}</li>
 * </ol>
 *
 * @see BaseResultViewModel
 */
public class DuelViewModel extends BaseResultViewModel {

  /**
   * 获取 DuelViewModel 实例。
   *
   * @param activity Activity 上下文
   * @return 对应的 DuelViewModel 实例
   */
  public static DuelViewModel get(BaseActivity activity) {
    // The class key differs from the base class, so this is a separate instance from any
    // BaseResultViewModel in the same activity.
    return ViewModelProviders.of(activity).get(DuelViewModel.class);
  }

  /**
   * 提交 Duel 比对请求。
   * <p>
   * 流程：读取缓存中的双人图片 -&gt; 发起分析请求 -&gt; 提取候选脸列表。
   */
  public void submitDuel() {
    // The static method reference serves as the OnSubscribe, so the two cache files are read only
    // when the chain is subscribed.
    Observable.create(DuelViewModel::emitDuelRequest)
        .flatMap((Func1) ((Func1<ImageListRequest, Observable>) DuelViewModel::requestDuel))
        .map((Func1<DetectionResults, List>) DuelViewModel::extractList)
        .compose(RxUtils.getIoToMainTransformer())
        .subscribe(new RxUtils.ErrorLoggingSubscriber<List<DetectedFace>>() {

          @Override
          public void onNext(List<DetectedFace> detectedFaces) {
            postList(detectedFaces);
          }

          public void postList(List<DetectedFace> detectedFaces) {
            listLiveData.setValue(detectedFaces);
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            // Null rather than an empty list marks a failure for observers.
            listLiveData.setValue(null);
          }
        });
  }

  /**
   * 读取双人图片缓存并构造分析请求。
   */
  private static void emitDuelRequest(Subscriber subscriber) {
    String left = FileUtils.readCacheFileBase64("duel_one.jpg");
    String right = FileUtils.readCacheFileBase64("duel_two.jpg");

    ImageListRequest request = new ImageListRequest();
    // duel_one.jpg goes at index 0 and duel_two.jpg at index 1 of the image list.
    request.imageBase64List = Arrays.asList(left, right);
    subscriber.onNext(request);
  }

  /**
   * 通过网络层发起分析请求。
   */
  private static Observable requestDuel(ImageListRequest request) {
    return ApiClient.getInstance().detectFaces(request);
  }

  /**
   * 从分析结果中提取候选脸列表。
   */
  private static List extractList(DetectionResults detectionResults) {
    // Returned as it is, so a response with no list reaches listLiveData as null, the same value
    // set on error.
    return detectionResults.faceList;
  }
}
