// Stand-in for ExoPlayer's Cast extension (extension-cast 2.14), which no registry serves. A Cast
// receiver can't be had here: this player follows the CastContext's cast state (CONNECTED = a
// session is available, as the real one follows the session manager) and keeps the media items
// it is handed, with their position and play/pause state, instead of loading them on a receiver.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the queue, window index, position and play/pause flag locally and reports only
 * playback-state and play-when-ready changes to listeners; a real CastPlayer takes these from the
 * receiver's status and reports seeks, timeline and repeat changes as well.
 */
public final class CastPlayer extends BasePlayer {

  private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<EventListener> eventListeners = new CopyOnWriteArraySet<>();
  private final List<MediaItem> mediaItems = new ArrayList<>();
  @Nullable private SessionAvailabilityListener sessionAvailabilityListener;
  private boolean castSessionAvailable;
  private boolean playWhenReady;
  private int playbackState = STATE_IDLE;
  private int windowIndex;
  private long positionMs;
  private int repeatMode = REPEAT_MODE_OFF;
  private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;

  public CastPlayer(CastContext castContext) {
    castSessionAvailable = castContext.getCastState() == CastState.CONNECTED;
    castContext.addCastStateListener(state -> {
      boolean available = state == CastState.CONNECTED;
      if (available == castSessionAvailable) return;
      castSessionAvailable = available;
      if (sessionAvailabilityListener == null) return;
      if (available) sessionAvailabilityListener.onCastSessionAvailable();
      else sessionAvailabilityListener.onCastSessionUnavailable();
    });
  }

  public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
    sessionAvailabilityListener = listener;
  }

  public boolean isCastSessionAvailable() {
    return castSessionAvailable;
  }

  @Override public Looper getApplicationLooper() { return Looper.getMainLooper(); }
  @Override public void addListener(EventListener listener) { eventListeners.add(listener); }
  @Override public void addListener(Listener listener) { listeners.add(listener); }
  @Override public void removeListener(EventListener listener) { eventListeners.remove(listener); }
  @Override public void removeListener(Listener listener) { listeners.remove(listener); }

  @Override
  public void setMediaItems(List<MediaItem> items, boolean resetPosition) {
    // Without a position reset this still starts at window 0, whereas the library's CastPlayer
    // keeps the current window index.
    setMediaItems(items, 0, resetPosition ? 0 : positionMs);
  }

  @Override
  public void setMediaItems(List<MediaItem> items, int startWindowIndex, long startPositionMs) {
    mediaItems.clear();
    mediaItems.addAll(items);
    windowIndex = startWindowIndex;
    positionMs = startPositionMs == C.TIME_UNSET ? 0 : startPositionMs;
    // The state goes straight to READY (or ENDED for an empty list) without any loading, where the
    // library's player waits on the receiver.
    playbackState = items.isEmpty() ? STATE_ENDED : STATE_READY;
    for (EventListener l : eventListeners) l.onPlaybackStateChanged(playbackState);
    for (Listener l : listeners) l.onPlaybackStateChanged(playbackState);
  }

  @Override public void addMediaItems(int index, List<MediaItem> items) { mediaItems.addAll(Math.min(index, mediaItems.size()), items); }
  /**
   * Empty body: the queue order never changes, unlike the library's CastPlayer, which moves the
   * items on the receiver.
   */
  @Override public void moveMediaItems(int fromIndex, int toIndex, int newIndex) {}
  @Override public void removeMediaItems(int fromIndex, int toIndex) { mediaItems.subList(fromIndex, Math.min(toIndex, mediaItems.size())).clear(); }
  @Override public Commands getAvailableCommands() { return getAvailableCommands(new Commands.Builder().build()); }
  @Override public void prepare() {}
  @Override public int getPlaybackState() { return playbackState; }
  @Override public int getPlaybackSuppressionReason() { return PLAYBACK_SUPPRESSION_REASON_NONE; }
  @Nullable @Override public ExoPlaybackException getPlayerError() { return null; }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    this.playWhenReady = playWhenReady;
    for (EventListener l : eventListeners) l.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
    for (Listener l : listeners) l.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
  }

  @Override public boolean getPlayWhenReady() { return playWhenReady; }
  @Override public void setRepeatMode(int repeatMode) { this.repeatMode = repeatMode; }
  @Override public int getRepeatMode() { return repeatMode; }
  @Override public void setShuffleModeEnabled(boolean shuffleModeEnabled) {}
  @Override public boolean getShuffleModeEnabled() { return false; }
  @Override public boolean isLoading() { return false; }
  /**
   * Stores the target without notifying listeners of the position change, unlike the library's
   * player.
   */
  @Override public void seekTo(int windowIndex, long positionMs) { this.windowIndex = windowIndex; this.positionMs = positionMs; }
  @Override public void setPlaybackParameters(PlaybackParameters playbackParameters) { this.playbackParameters = playbackParameters; }
  @Override public PlaybackParameters getPlaybackParameters() { return playbackParameters; }
  @Override public void stop(boolean reset) { playbackState = STATE_IDLE; if (reset) mediaItems.clear(); }
  @Override public void release() { sessionAvailabilityListener = null; }
  @Override public TrackGroupArray getCurrentTrackGroups() { return TrackGroupArray.EMPTY; }
  @Override public TrackSelectionArray getCurrentTrackSelections() { return new TrackSelectionArray(); }
  @Override public List<Metadata> getCurrentStaticMetadata() { return Collections.emptyList(); }
  @Override public MediaMetadata getMediaMetadata() {
    return mediaItems.isEmpty() ? MediaMetadata.EMPTY : mediaItems.get(windowIndex).mediaMetadata;
  }

  @Override
  public Timeline getCurrentTimeline() {
    if (mediaItems.isEmpty()) return Timeline.EMPTY;
    // Exposes only the current item as a one-window timeline, where the library builds one window
    // per queued item.
    return new SinglePeriodTimeline(C.TIME_UNSET, false, false, false, null, mediaItems.get(windowIndex));
  }

  @Override public int getCurrentPeriodIndex() { return 0; }
  @Override public int getCurrentWindowIndex() { return mediaItems.isEmpty() ? 0 : windowIndex; }
  /**
   * Always unset, unlike the library's player, which reports the receiver's media duration.
   */
  @Override public long getDuration() { return C.TIME_UNSET; }
  /**
   * The position moves only on seekTo or setMediaItems and does not advance while playing.
   */
  @Override public long getCurrentPosition() { return positionMs; }
  @Override public long getBufferedPosition() { return positionMs; }
  @Override public long getTotalBufferedDuration() { return 0; }
  @Override public boolean isPlayingAd() { return false; }
  @Override public int getCurrentAdGroupIndex() { return C.INDEX_UNSET; }
  @Override public int getCurrentAdIndexInAdGroup() { return C.INDEX_UNSET; }
  @Override public long getContentPosition() { return positionMs; }
  @Override public long getContentBufferedPosition() { return positionMs; }
  @Override public AudioAttributes getAudioAttributes() { return AudioAttributes.DEFAULT; }
  @Override public void setVolume(float audioVolume) {}
  @Override public float getVolume() { return 1f; }
  @Override public void clearVideoSurface() {}
  @Override public void clearVideoSurface(@Nullable Surface surface) {}
  @Override public void setVideoSurface(@Nullable Surface surface) {}
  @Override public void setVideoSurfaceHolder(@Nullable SurfaceHolder surfaceHolder) {}
  @Override public void clearVideoSurfaceHolder(@Nullable SurfaceHolder surfaceHolder) {}
  @Override public void setVideoSurfaceView(@Nullable SurfaceView surfaceView) {}
  @Override public void clearVideoSurfaceView(@Nullable SurfaceView surfaceView) {}
  @Override public void setVideoTextureView(@Nullable TextureView textureView) {}
  @Override public void clearVideoTextureView(@Nullable TextureView textureView) {}
  @Override public VideoSize getVideoSize() { return VideoSize.UNKNOWN; }
  @Override public List<Cue> getCurrentCues() { return Collections.emptyList(); }
  @Override public DeviceInfo getDeviceInfo() { return DeviceInfo.UNKNOWN; }
  @Override public int getDeviceVolume() { return 0; }
  @Override public boolean isDeviceMuted() { return false; }
  @Override public void setDeviceVolume(int volume) {}
  @Override public void increaseDeviceVolume() {}
  @Override public void decreaseDeviceVolume() {}
  @Override public void setDeviceMuted(boolean muted) {}
}
