package com.dalvavik.secret.aging.engine.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.engine.network.ApiClient;
import com.dalvavik.secret.aging.model.FaceMergeRequest;
import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.support.BitmapUtils;
import com.dalvavik.secret.aging.support.FileUtils;
import com.dalvavik.secret.aging.support.ListUtils;
import com.dalvavik.secret.aging.support.RxUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 宝宝合成结果视图模型。
 * <p>
 * 将父母照片发送到网络层合成宝宝图像，返回一组候选脸。
 * 结果图解码后写入缓存文件并发布到 {@link #fileLiveData}；
 * 预览请求返回的图片解码为位图并发布到 {@link #bitmapLiveData}。
 */
public class BabyViewModel extends BaseResultViewModel {

  /**
   * This holds the key from the last preview response. It is kept across calls and sent with every
   * later request once it is non-empty, including generateBaby and generateDefault.
   */
  private String resultKey;

  /** 合成结果写入的缓存文件 */
  private MutableLiveData<File> fileLiveData = new MutableLiveData<>();
  /** 预览用的合成结果位图 */
  private MutableLiveData<Bitmap> bitmapLiveData = new MutableLiveData<>();


  /**
   * 获取 BabyViewModel 实例。
   *
   * @param activity Activity 上下文
   * @return 对应的 BabyViewModel 实例
   */
  public static BabyViewModel get(BaseActivity activity) {
    return ViewModelProviders.of(activity).get(BabyViewModel.class);
  }

  /**
   * 合成宝宝图并写入结果文件。
   * <p>
   * 调用后同步更新候选脸列表和 {@link #fileLiveData}。
   *
   * @param gender 宝宝性别类型
   * @param model  目标模型
   */
  public void generateBaby(int gender, int model) {
    // The request is made through requestBaby. The callback updates both the face list and the
    // result file, but applyResult is skipped, so resultKey is not refreshed here.
    wrapRequest(new FaceMergeRequest(model, gender))
        .flatMap((Func1) ((Func1<FaceMergeRequest, Observable>) BabyViewModel::requestBabyResult))
        .compose(RxUtils.getIoToMainTransformer())
        .subscribe(new ResultCallback(true, true));
  }

  /**
   * 发起宝宝合成网络请求。
   */
  private static Observable requestBabyResult(FaceMergeRequest request) {
    return ApiClient.getInstance().requestBaby(request);
  }

  /**
   * 生成宝宝合成脸列表及预览图。
   * <p>
   * 与 {@link #generateBaby} 的区别：结果先经过 {@link #applyResult} 处理，
   * 且只更新候选脸列表，不写入结果文件。
   *
   * @param gender 宝宝性别类型
   * @param model  目标模型
   */
  public void generateBabyList(int gender, int model) {
    // applyResult runs as a side-effect step before the switch to the main thread, so it runs on
    // the I/O thread. That is why the bitmap is published with postValue, not setValue.
    wrapRequest(new FaceMergeRequest(model, gender))
        .flatMap((Func1) ((Func1<FaceMergeRequest, Observable>) BabyViewModel::requestBabyList))
        .doOnNext((Action1<DetectionResults>) this::applyResult)
        .compose(RxUtils.getIoToMainTransformer())
        .subscribe(new ResultCallback(true, false));
  }

  /**
   * 发起宝宝列表合成请求。
   */
  private static Observable requestBabyList(FaceMergeRequest request) {
    return ApiClient.getInstance().requestBabyPreview(request);
  }

  /**
   * 应用合成结果。
   * <p>
   * 解码结果中的 Base64 图片，转为位图发布到 {@link #bitmapLiveData}。
   * 保存返回的 resultKey，用于下次请求复用。
   *
   * @param result 服务端返回的合成结果
   */
  private void applyResult(DetectionResults result) {
    if (!TextUtils.isEmpty(result.result)) {
      byte[] decode = Base64.decode(result.result, Base64.DEFAULT);
      // Nothing is published when the image is empty, so the previous preview bitmap stays in
      // place.
      bitmapLiveData.postValue(BitmapUtils.decodeTinyBytes(decode));
    }
    // This assignment always runs, so a response with no key clears the stored resultKey.
    resultKey = result.babyFileName;
  }


  /**
   * 生成最终的宝宝合成图，只更新结果文件。
   */
  public void generateDefault() {
    // A fresh FaceMergeRequest is built with the no-argument constructor. Only the image paths and any
    // stored resultKey are added, and only the file is updated.
    wrapRequest(new FaceMergeRequest())
        .flatMap((Func1) ((Func1<FaceMergeRequest, Observable>) BabyViewModel::requestDefault))
        .compose(RxUtils.getIoToMainTransformer())
        .subscribe(new ResultCallback(false, true));
  }

  private static Observable requestDefault(FaceMergeRequest request) {
    return ApiClient.getInstance().requestBabyImage(request);
  }


  private Observable<FaceMergeRequest> wrapRequest(FaceMergeRequest request) {
    // The images are read when a subscriber subscribes, not when the request is built. resultKey
    // is read at that same moment.
    return Observable.create(subscriber -> {
      fillImagePaths(request, subscriber);
    });
  }

  /**
   * 填充父母图片到请求对象，并发射请求。
   * <p>
   * 如果已有 resultKey，则一并发送。
   */
  private void fillImagePaths(FaceMergeRequest request, Subscriber subscriber) {
    request.templateImageBase64 = FileUtils.readCacheFileBase64("baby_dad.jpg");
    request.mergeImageBase64 = FileUtils.readCacheFileBase64("baby_mom.jpg");
    // An empty or null key is left off the request, so the first call goes out without one.
    if (!TextUtils.isEmpty(resultKey)) {
      request.babyFileName = resultKey;
    }
    subscriber.onNext(request);
  }

  /**
   * 返回结果文件的 LiveData。
   */
  public MutableLiveData<File> getFileLiveData() {
    return fileLiveData;
  }

  /**
   * 返回位图流的 LiveData，供预览 UI 使用。
   */
  public MutableLiveData<Bitmap> getBitmapLiveData() {
    return bitmapLiveData;
  }

  /**
   * 合成结果回调处理器。
   * <ul>
   *   <li>{@code updateList == true}：发布候选脸列表，列表为空时发布 {@code null}</li>
   *   <li>{@code updateFile == true}：将结果图解码写入缓存文件，发布到 {@link #fileLiveData}；
   *       结果图为空时发布 {@code null}</li>
   * </ul>
   * 出错时对应的 LiveData 发布 {@code null}。
   */
  private class ResultCallback extends RxUtils.ErrorLoggingSubscriber<DetectionResults> {

    private boolean updateList;
    private boolean updateFile;

    @Override
    public void onNext(DetectionResults detectionResults) {
      handleResult(detectionResults);
    }

    ResultCallback(boolean updateList, boolean updateFile) {
      this.updateList = updateList;
      this.updateFile = updateFile;
    }

    public void handleResult(DetectionResults detectionResults) {
      if (updateList) {
        // An empty face list is normalised to null, so observers see the same value for "no faces"
        // as for an error.
        if (ListUtils.isEmpty(detectionResults.faceList)) {
          listLiveData.setValue(null);
        } else {
          listLiveData.setValue(detectionResults.faceList);
        }
      }


      if (updateFile) {
        if (TextUtils.isEmpty(detectionResults.result)) {
          fileLiveData.setValue(null);
        } else {
          // The decoded bytes overwrite the same result_baby.jpg every time. Observers holding the
          // previous File will see the new content.
          byte[] decode = Base64.decode(detectionResults.result, Base64.DEFAULT);
          File file = FileUtils.getCacheFile("result_baby.jpg");
          FileUtils.writeBytes(file, decode);
          fileLiveData.setValue(file);
        }
      }
    }

    /**
     * On error, only the LiveData this callback was told to update is cleared.
     */
    public void onError(Throwable e) {
      super.onError(e);
      if (updateFile) {
        fileLiveData.setValue(null);
      }
      if (updateList) {
        listLiveData.setValue(null);
      }
    }
  }
}
