package com.dalvavik.secret.aging.engine.network;

import com.dalvavik.secret.aging.engine.analytics.payload.GaPayload;
import com.dalvavik.secret.aging.engine.analytics.payload.OperatePayload;
import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.model.FaceMergeRequest;
import com.dalvavik.secret.aging.model.ImageListRequest;
import com.dalvavik.secret.aging.model.ImageRequest;

import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The app's HTTP layer: JSON bodies to the image server, the paths shared with it. Every call runs
 * on the I/O scheduler, so a subscriber that sets no scheduler (the statistics uploads) never
 * blocks its thread.
 */
public interface ApiClient {

  /** System property holding the server's base address; unset, the server on this machine. */
  String BASE_URL_PROPERTY = "aging.server.url";

  @POST("face/detect")
  Observable<DetectionResults> detectFaces(@Body ImageListRequest request);

  @POST("face/older")
  Observable<DetectionResults> requestOlder(@Body ImageRequest request);

  @POST("face/baby")
  Observable<DetectionResults> requestBaby(@Body FaceMergeRequest request);

  @POST("face/baby/preview")
  Observable<DetectionResults> requestBabyPreview(@Body FaceMergeRequest request);

  @POST("face/baby/image")
  Observable<DetectionResults> requestBabyImage(@Body FaceMergeRequest request);

  @POST("stat/behavior")
  Observable<ResponseBody> uploadBehavior(@Body OperatePayload payload);

  @POST("stat/promotion")
  Observable<ResponseBody> uploadPromotion(@Body GaPayload payload);

  /**
   * The client is rebuilt when the base address setting has changed since the last call.
   */
  static ApiClient getInstance() {
    return Holder.get();
  }

  final class Holder {
    private static String baseUrl;
    private static ApiClient instance;

    private static synchronized ApiClient get() {
      String url = System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8080/");
      if (!url.endsWith("/")) {
        url += "/";
      }
      if (instance == null || !url.equals(baseUrl)) {
        baseUrl = url;
        instance = new Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(ApiClient.class);
      }
      return instance;
    }
  }
}
