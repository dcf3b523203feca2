/*
 * Shared base for result screens that turns local images into a face-detection request on
 * ApiClient. It publishes the returned face list, or null on failure, through listLiveData, which
 * subclasses also write to. Each pipeline starts with Observable.create, goes through RxUtils'
 * IO-to-main transformer and sets LiveData in the subscriber. It also keeps a per-feature daily
 * scan count and date in user preferences, keyed by the feature code.
 */
package com.dalvavik.secret.aging.engine.viewmodel;

import android.text.format.DateUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.engine.network.ApiClient;
import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.model.DetectionResults.DetectedFace;
import com.dalvavik.secret.aging.model.ImageListRequest;
import com.dalvavik.secret.aging.support.FileUtils;
import com.dalvavik.secret.aging.support.PreferenceStore;
import com.dalvavik.secret.aging.support.RxUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 结果视图模型基类。
 * <p>
 * 负责将本地文件编码后发送到网络层进行分析，
 * 并通过 {@link #listLiveData} 将检测到的候选脸列表向上层 UI 暴露。
 * 同时提供按功能统计的每日扫描次数。
 */
public class BaseResultViewModel extends ViewModel {

  /** 对外暴露的候选脸列表，用于驱动结果页面 UI */
  MutableLiveData<List<DetectedFace>> listLiveData = new MutableLiveData<>();

  /**
   * 获取 BaseResultViewModel 实例。
   *
   * @param activity Activity 上下文
   * @return 对应的 BaseResultViewModel 实例
   */
  public static BaseResultViewModel get(BaseActivity activity) {
    // ViewModelProviders scopes the instance to the activity, so repeated calls from one activity
    // get the same object.
    return ViewModelProviders.of(activity).get(BaseResultViewModel.class);
  }

  /**
   * 提交文件分析请求。
   * <p>
   * 流程：读取文件并编码 -&gt; 发起分析请求 -&gt; 提取候选脸列表 -&gt; 发布到 {@link #listLiveData}。
   *
   * @param file 待分析的本地文件
   */
  public void submitFile(File file) {
    // The raw Func1 casts let flatMap take ApiClient's untyped Observable, so element types are
    // not checked at compile time.
    Observable.create(subscriber -> emitFileRequest(file, subscriber))
        .flatMap((Func1) ((Func1<ImageListRequest, Observable>) BaseResultViewModel::requestFile))
        .map((Func1<DetectionResults, List>) BaseResultViewModel::extractList)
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
            // Null, not an empty list, tells observers that the request failed.
            listLiveData.setValue(null);
          }
        });
  }

  /**
   * 读取单个文件并构造分析请求。
   */
  private static void emitFileRequest(File file, Subscriber subscriber) {
    ImageListRequest request = new ImageListRequest();
    // A one-element list, since the same request type carries two images in DuelViewModel.
    request.imageBase64List = Collections.singletonList(FileUtils.readFileBase64(file));
    subscriber.onNext(request);
  }

  /**
   * 通过网络层发起分析请求。
   */
  private static Observable requestFile(ImageListRequest matchRequest) {
    return ApiClient.getInstance().detectFaces(matchRequest);
  }

  /**
   * 从分析结果中提取候选脸列表。
   */
  private static List extractList(DetectionResults detectionResults) {
    // If the response has no list, this returns null and that null reaches listLiveData unchanged.
    return detectionResults.faceList;
  }

  /**
   * 检测指定功能是否已达到今日扫描上限。
   * <p>
   * 上次扫描不在今天时，将计数清零并返回 {@code false}。
   *
   * @param targetCode 功能标识
   * @return {@code true} 表示今日次数已用完
   */
  public boolean isDailyLimitReached(String targetCode) {
    PreferenceStore prefs = PreferenceStore.getUserPrefs();
    // Count and date live under separate keys per feature. For example, code "age" uses
    // today_scan_count_age and last_scan_time_age.
    String countKey = "today_scan_count_" + targetCode;
    String dateKey = "last_scan_time_" + targetCode;
    int count = prefs.getInt(countKey, 0);
    long lastDate = prefs.getLong(dateKey, 0L);
    // A missing date defaults to 0, which is not today, so a never-scanned feature is reset to 0
    // and reported as not reached.
    if (!DateUtils.isToday(lastDate)) {
      prefs.putInt(countKey, 0);
      return false;
    }
    // For example, after ten recordScan calls today the count is 10 and this returns true, while
    // with 9 it returns false.
    return count >= 10; // 每天每功能最多 10 次
  }

  /**
   * 检测用户在指定功能上的计数是否未超过传入的上限。
   *
   * @param targetCode 功能标识
   * @param limit      每日上限
   * @return {@code true} 表示还有剩余额度
   */
  public boolean isUnderLimit(String targetCode, int limit) {
    // A zero or negative limit returns false at once, without reading preferences.
    if (limit <= 0) return false;
    PreferenceStore prefs = PreferenceStore.getUserPrefs();
    int count = prefs.getInt("today_scan_count_" + targetCode, 0);
    return count <= limit;
  }

  /**
   * 记录用户在指定功能上完成了一次扫描（计数 +1，跨天则重新从 1 开始）。
   *
   * @param targetCode 功能标识
   */
  public void recordScan(String targetCode) {
    PreferenceStore p = PreferenceStore.getUserPrefs();
    String countKey = "today_scan_count_" + targetCode;
    String dateKey = "last_scan_time_" + targetCode;
    int cnt = p.getInt(countKey, 0);
    long lastTime = p.getLong(dateKey, 0L);
    // For example, a last scan yesterday with count 7 restarts at 1, and a last scan earlier today
    // with count 3 becomes 4. The date is then set to now in both cases.
    if (DateUtils.isToday(lastTime)) {
      cnt++;
    } else {
      cnt = 1;
    }
    p.putInt(countKey, cnt);
    p.putLong(dateKey, System.currentTimeMillis());
  }

  /**
   * 返回候选脸列表的 LiveData，供 Activity/Fragment 观察以驱动 UI 更新。
   */
  public MutableLiveData<List<DetectedFace>> getListLiveData() {
    return listLiveData;
  }
}
