/*
 * Requests an aged version of the cached photo older.jpg and publishes the outcome in two LiveData
 * values. fileLiveData gets the decoded result image written to result_older.jpg, and the
 * inherited face list is updated only when asked. generateOlder builds an ImageRequest on
 * subscription and calls ApiClient.requestOlder. It handles the response after the IO-to-main
 * transformer, and on error it sets the affected LiveData to null.
 */
package com.dalvavik.secret.aging.engine.viewmodel;

import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.engine.network.ApiClient;
import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.model.ImageRequest;
import com.dalvavik.secret.aging.support.FileUtils;
import com.dalvavik.secret.aging.support.ListUtils;
import com.dalvavik.secret.aging.support.RxUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 变老照片合成结果视图模型。
 * <p>
 * 在 {@link BaseResultViewModel} 基础上扩展，增加了对单张合成结果图的处理：
 * <ul>
 *   <li>结果为 Base64 字符串，需解码后写入缓存</li>
 *   <li>结果文件通过 {@link #fileLiveData} 发布</li>
 * </ul>
 * 通过 {@link #generateOlder(boolean)} 提交请求。
 *
 * @see BaseResultViewModel
 */
public class OlderViewModel extends BaseResultViewModel {

  /** 合成结果写入的缓存文件 */
  private MutableLiveData<File> fileLiveData = new MutableLiveData<>();

  /**
   * 获取 OlderViewModel 实例。
   *
   * @param activity Activity 上下文
   * @return 对应的 OlderViewModel 实例
   */
  public static OlderViewModel get(BaseActivity activity) {
    return ViewModelProviders.of(activity).get(OlderViewModel.class);
  }

  /**
   * 生成变老图像合成请求。
   * <p>
   * 流程：读缓存写入请求 -> 发起 API -> 回调处理结果。
   * <p>
   * <b>状态更新策略：</b>始终发布结果文件到 {@link #fileLiveData}，
   * 仅在 {@code updateList == true} 时更新 {@link #listLiveData}。
   *
   * @param updateList 是否同时更新候选脸列表
   */
  public void generateOlder(boolean updateList) {
    // The anonymous subscriber captures updateList, so each call keeps its own choice.
    Observable.create(OlderViewModel::emitOlderRequest)
        .flatMap((Func1) ((Func1<ImageRequest, Observable>) OlderViewModel::requestOlder))
        .compose(RxUtils.getIoToMainTransformer())
        .subscribe(new RxUtils.ErrorLoggingSubscriber<DetectionResults>() {
          @Override
          public void onNext(DetectionResults detectionResults) {
            handleResult(detectionResults);
          }

          public void handleResult(DetectionResults detectionResults) {
            if (updateList) {
              // Both a null and an empty face list are published as null.
              if (ListUtils.isEmpty(detectionResults.faceList)) {
                listLiveData.setValue(null);
              } else {
                listLiveData.setValue(detectionResults.faceList);
              }
            }


            // A missing or empty Base64 result also puts null in fileLiveData.
            if (TextUtils.isEmpty(detectionResults.result)) {
              fileLiveData.setValue(null);
            } else {
              byte[] decode = Base64.decode(detectionResults.result, Base64.DEFAULT);
              // Every call writes the same file name, so a new result overwrites the earlier bytes
              // and the posted File always points to that one path.
              File file = FileUtils.getCacheFile("result_older.jpg");
              FileUtils.writeBytes(file, decode);
              fileLiveData.setValue(file);
            }
          }

          // The file value is always cleared on error, but the list only when this call was asked
          // to update it.
          public void onError(Throwable e) {
            super.onError(e);
            fileLiveData.setValue(null);
            if (updateList) {
              listLiveData.setValue(null);
            }
          }
        });
  }

  /**
   * 读取图片缓存并构造变老合成请求。
   */
  private static void emitOlderRequest(Subscriber subscriber) {
    ImageRequest request = new ImageRequest();
    // Whatever older.jpg holds in the cache at subscribe time is what gets sent.
    request.imageBase64 = FileUtils.readCacheFileBase64("older.jpg");
    subscriber.onNext(request);
  }

  /**
   * 发起变老合成网络请求。
   */
  private static Observable requestOlder(ImageRequest request) {
    return ApiClient.getInstance().requestOlder(request);
  }


  /**
   * 返回结果文件的 LiveData。
   */
  public MutableLiveData<File> getFileLiveData() {
    return fileLiveData;
  }

}
