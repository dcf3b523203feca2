package com.dalvavik.secret.aging.engine.player;

import android.content.Context;
import android.net.Uri;

import com.dalvavik.secret.aging.App;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.support.ResourceUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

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
  public static SimpleExoPlayer createPlayer(Context context) {
    // The track selector is built from an adaptive selection factory around a new bandwidth meter,
    // and it is passed to the player factory together with the context.
    AdaptiveTrackSelection.Factory trackSelectionFactory =
        new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
    DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

    return ExoPlayerFactory.newSimpleInstance(context, trackSelector);
  }

  /**
   * 通过 raw 资源 ID 创建媒体源。
   * <p>
   * 打开 raw 资源失败时仅打印异常，仍按其 Uri 构建媒体源。
   *
   * @param srcId raw 资源 ID（通过 {@code R.raw} 引用）
   * @return {@link MediaSource} 实例，供 ExoPlayer 准备播放
   */
  public static MediaSource createMediaSource(int srcId) {
    // The data source factory's user agent is built from the app name string.
    Context context = App.getAppContext();
    DefaultDataSourceFactory insideDataSourceFactory =
        new DefaultDataSourceFactory(context,
            Util.getUserAgent(context, ResourceUtils.getString(R.string.app_name)));

    DataSpec dataSpec =
        new DataSpec(RawResourceDataSource.buildRawResourceUri(srcId));
    // This raw data source is opened only to turn the resource id into a Uri and closed once it
    // has; playback reads through a new source from insideDataSourceFactory.
    final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context);
    try {
      // If opening fails, the exception is printed and the code continues, so getUri may return
      // whatever the source holds after a failed open.
      rawResourceDataSource.open(dataSpec);
    } catch (RawResourceDataSource.RawResourceDataSourceException e) {
      e.printStackTrace();
    }
    Uri uri = rawResourceDataSource.getUri();
    try {
      rawResourceDataSource.close();
    } catch (RawResourceDataSource.RawResourceDataSourceException e) {
      e.printStackTrace();
    }

    // The media source is built from the Uri resolved above, not from srcId directly.
    return new ExtractorMediaSource.Factory(
        insideDataSourceFactory).createMediaSource(uri);
  }

  /**
   * 空白播放器事件监听器。
   * <p>
   * 实现 {@link Player.EventListener} 接口的所有回调为空方法，
   * 调用方只需重写关心的回调。
   */
  public static class EmptyPlayerListener implements Player.EventListener {

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
        TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }
  }
}
