package com.dalvavik.secret.aging.engine.player;

import android.content.Context;
import android.net.Uri;

import com.dalvavik.secret.aging.App;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.support.ResourceUtils;
import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.ag;
import com.google.android.exoplayer2.h.e;
import com.google.android.exoplayer2.h.g;
import com.google.android.exoplayer2.h.o;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.j.c;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.k.i;
import com.google.android.exoplayer2.k.k;
import com.google.android.exoplayer2.k.m;
import com.google.android.exoplayer2.k.s;
import com.google.android.exoplayer2.l.z;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.y;

/**
 * 基于 ExoPlayer 框架的播放器工厂类。
 * <p>
 * 负责创建 ExoPlayer 播放器实例和媒体源，
 * 并提供空白的事件监听器实现 {@link EmptyPlayerListener}。
 */
public class PlayerFactory {

  /**
   * 创建 ExoPlayer 播放器实例。
   *
   * @param context 应用或 Activity 上下文
   * @return ExoPlayer 播放器实例
   */
  public static af createPlayer(Context context) {
    // The track selector is built from a selection factory around a new k instance, and it is
    // passed to the player factory together with the context.
    com.google.android.exoplayer2.j.a_2.a_3 trackSelectionFactory =
        new com.google.android.exoplayer2.j.a_2.a_3(new k());
    c trackSelector = new c(trackSelectionFactory);

    return j_2.a(context, trackSelector);
  }

  /**
   * 通过 raw 资源 ID 创建媒体源。
   * <p>
   * 打开 raw 资源失败时仅打印异常，仍按其 Uri 构建媒体源。
   *
   * @param srcId raw 资源 ID（通过 {@code R.raw} 引用）
   * @return {@link g} 实例，供 ExoPlayer 准备播放
   */
  public static g createMediaSource(int srcId) {
    // The data source factory's user agent is built from the app name string.
    Context context =  App.getAppContext();
    m insideDataSourceFactory =
        new com.google.android.exoplayer2.k.m(context,
            z.q(context, ResourceUtils.getString(R.string.app_name)));

    i dataSpec =
        new i(s.jd(srcId));
    // This raw data source is opened only to turn the resource id into a Uri. It is never closed,
    // and playback reads through a new source from insideDataSourceFactory.
    final s rawResourceDataSource = new s(App.getAppContext());
    try {
      // If opening fails, the exception is printed and the code continues, so getUri may return
      // whatever the source holds after a failed open.
      rawResourceDataSource.a(dataSpec);
    } catch (s.a_2 e) {
      e.printStackTrace();
    }
    Uri uri = rawResourceDataSource.getUri();

    // The media source is built from the Uri resolved above, not from srcId directly.
    g videoSource = new e.a_2(
        insideDataSourceFactory).u(uri);

    return videoSource;
  }

  /**
   * 空白播放器事件监听器。
   * <p>
   * 实现 {@link y.b_2} 接口的所有回调为空方法，
   * 调用方只需重写关心的回调。
   */
  public static class EmptyPlayerListener implements y.b_2 {

    @Override
    public void tY() {

    }

    @Override
    public void a(ag timeline, Object manifest, int reason) {

    }

    @Override
    public void a(o trackGroups,
        com.google.android.exoplayer2.j.g trackSelections) {

    }

    @Override
    public void c(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void e(int repeatMode) {

    }

    @Override
    public void aL(boolean isLoading) {

    }

    @Override
    public void a(w playbackParameters) {

    }

    @Override
    public void a(h_2 error) {

    }

    @Override
    public void ej(int reason) {

    }

    @Override
    public void aK(boolean shuffleModeEnabled) {

    }
  }
}
