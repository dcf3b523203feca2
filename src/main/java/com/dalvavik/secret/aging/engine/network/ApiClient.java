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
 * The app's HTTP layer: JSON bodies to the image server. Every call runs on the I/O scheduler,
 * so a subscriber that sets no scheduler (the statistics uploads) never blocks its thread.
 */
public class ApiClient {

  /** System property holding the server's base address; unset, the server on this machine. */
  public static final String BASE_URL_PROPERTY = "aging.server.url";
  private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

  private static ApiClient instance;

  private final String baseUrl;
  private final Service service;

  /** The request paths, shared with the server. */
  interface Service {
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
  }

  private ApiClient(String baseUrl) {
    this.baseUrl = baseUrl;
    service = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
        .create(Service.class);
  }

  /**
   * The client is rebuilt when the base address setting has changed since the last call.
   */
  public static synchronized ApiClient getInstance() {
    String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    if (!url.endsWith("/")) {
      url += "/";
    }
    if (instance == null || !instance.baseUrl.equals(url)) {
      instance = new ApiClient(url);
    }
    return instance;
  }

  public Observable<DetectionResults> detectFaces(ImageListRequest request) {
    return service.detectFaces(request);
  }

  public Observable<DetectionResults> requestOlder(ImageRequest request) {
    return service.requestOlder(request);
  }

  public Observable<DetectionResults> requestBaby(FaceMergeRequest request) {
    return service.requestBaby(request);
  }

  public Observable<DetectionResults> requestBabyPreview(FaceMergeRequest request) {
    return service.requestBabyPreview(request);
  }

  public Observable<DetectionResults> requestBabyImage(FaceMergeRequest request) {
    return service.requestBabyImage(request);
  }

  public Observable<ResponseBody> uploadBehavior(OperatePayload payload) {
    return service.uploadBehavior(payload);
  }

  public Observable<ResponseBody> uploadPromotion(GaPayload payload) {
    return service.uploadPromotion(payload);
  }
}
