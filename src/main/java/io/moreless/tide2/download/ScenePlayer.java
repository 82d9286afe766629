/*
 * Plays the audio of a scene as one or more tracks, each in its own TidePlayer, and pauses the
 * shared scene session while they play. playScene turns a scene, or each track of a mix scene,
 * into media sources and volumes. playItems then fades out the previous players, pauses the
 * session and builds one prepared player per source. State moves IDLE, DOWNLOADING, PLAYING and
 * back to IDLE, and each change reaches the listener. needsRelease carries across calls whether
 * stop must resume the session, and an error or end in any track stops the whole group.
 */
package io.moreless.tide2.download;

import android.content.Context;
import android.os.Handler;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.helper.SceneImages;
import io.moreless.tide2.media.MediaUtils;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TrackInfo;
import io.moreless.tide2.player.TidePlayer;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide3.sleepstory.SleepStoryController;
import io.moreless.tide3.scene.SceneRepositoryProvider;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 场景播放
 */
public final class ScenePlayer {
	private final Handler handler;
	private final Context context;
	/**
	 * Shared scene player that playItems pauses and stop resumes.
	 */
	private final io.moreless.tide3.scene.ScenePlayer sceneSession;

	/**
	 * Audio attributes given to each new track player, so setMode only affects players created
	 * after it.
	 */
	private com.google.android.exoplayer2.audio.AudioAttributes mode;
	private PlayerState state;
	/**
	 * Players from the latest playItems call. clearPending fades them out and empties the list.
	 */
	private List<TidePlayer> pendingItems;
	private final com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory mediaSourceFactory;
	private StateListener listener;

	// 场景会话此前在播放时，停止后需要恢复
	private boolean needsRelease;

	/** Posts its player callbacks through a new Handler of the calling thread. */
	public ScenePlayer(Context context) {
		this(context, new Handler());
	}

	public ScenePlayer(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

		this.mode = com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT;
		this.state = PlayerState.IDLE;
		this.pendingItems = new ArrayList<>();

		// Every source built in playScene reads through the sleep-story cache, with a cache data
		// source as its upstream.
		mediaSourceFactory = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(new com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory(SleepStoryController.INSTANCE.getCache(), MediaUtils.createCacheDataSource$default(TideApplication.Companion.getAppContext(), null, 2, null)));
		sceneSession = SceneRepositoryProvider.Companion.getScenePlayer(TideApplication.Companion.getAppContext());
	}

	// 清除所有等待播放的对象
	private void clearPending() {
		needsRelease = false;

		// Each player fades from its current volume to 0 over 500 ms, and PrepareCallback then
		// stops and releases it, so old tracks finish after the list is cleared.
		for (TidePlayer item : pendingItems) {
			TidePlayer player = item;
			// 淡出并且停止
			player.fadeVolume(player.getCurrentVolume(), 0, 500L, new PrepareCallback(player));
		}

		pendingItems.clear();
	}

	// 创建音轨播放器
	private TidePlayer createTrackPlayer(MediaSource mediaSource, final int volumePercentage) {
		TidePlayer result = new TidePlayer(context, handler);
		// Track volume is scaled by the stored scene volume, an int percent (default 80); e.g. 50
		// percent with a stored 80 gives (int)(0.5 * 80) = 40, so a non-integer result always rounds
		// toward zero.
		result.setVolume((int) ((volumePercentage / 100f) * ((Number) prefs.delegate.CacheStore.read(
				SharedPreferencesHolder.getPreferences(result.getContext()),
				AppPreferences.ScenePrefs.INSTANCE.getSceneVolume())).floatValue())
			);
		result.setRepeatMode(Player.REPEAT_MODE_OFF);
		// Passing false turns off ExoPlayer's own audio-focus handling for this player.
		result.getPlayer().setAudioAttributes(mode, false);
		result.getPlayer().addListener(new Player.EventListener() {
				@Override
				public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
					// An error in any single track stops every track and resumes the paused
					// session.
					Player.EventListener.super.onPlayerError(error);
					error.printStackTrace();
					ScenePlayer.this.stop();
				}

				@Override
				public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
					// 已就绪并开始播放
					if (playWhenReady && playbackState == 3) {
						setState(PlayerState.PLAYING);

						final TidePlayer player = result;
						Runnable runnable = new Runnable() {
							@Override
							public final void run() {
								// The check skips the fade when playback was paused before the
								// timer fired.
								if (player.isPlayWhenReady()) {
									player.fadeVolume(player.getCurrentVolume(), 0, 500L, null);
								}
							}
						};

						// 结束前 500 毫秒开始淡出
						result.getHandler().postDelayed(runnable, result.getPlayer().getDuration() - 500);
					}

					// 播放结束
					if (playbackState == 4) {
						// One track reaching its end stops the whole group, not just that track.
						ScenePlayer.this.stop();
					}
				}
			});
		result.prepare(mediaSource, true);
		return result;
	}

	public final PlayerState getState() {
		return state;
	}

	public final void setState(PlayerState value) {
		state = value;

		StateListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onStateChanged(value);
		}

		return;
	}

	// 播放场景音
	public static void playItems$default(ScenePlayer scenePlayer, List sources, List volumes, int p3, Object p4) {
		// Bit 0x2 means no volumes were passed, and an empty list makes every track play at 100
		// percent.
		if ((p3 & 0x2) != 0) {
			volumes = kotlin.collections.CollectionsKt.emptyList();
		}
		scenePlayer.playItems(sources, volumes);
	}

	public final void playItems(List<? extends MediaSource> sources, List<Integer> volumes) {
		// Old tracks fade out first and clearPending resets needsRelease, so the earlier flag is
		// kept before this call and recomputed after it.
		boolean wasPlaying = needsRelease;
		clearPending();

		needsRelease = (wasPlaying || sceneSession.isPlaying());
		// The session is paused even if it was not playing; needsRelease records whether stop
		// should resume it.
		sceneSession.pause();

		setState(PlayerState.DOWNLOADING);

		List<TidePlayer> pending = pendingItems;
		Collection result = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sources, 10));
		int index = 0;
		for (Object item : sources) {
			int next = index + 1;
			// Guards the running index against int overflow before it is used to look up a volume.
			if (index < 0) {
				kotlin.collections.CollectionsKt.throwIndexOverflow();
			}

			// 创建播放器
			MediaSource mediaSource = (MediaSource) item;
			// A missing volume at this index falls back to 100, so a shorter volumes list leaves
			// the later tracks at full scale.
			TidePlayer player = createTrackPlayer(
					mediaSource, (kotlin.collections.CollectionsKt.getOrNull(volumes, index) != null ? kotlin.collections.CollectionsKt.getOrNull(volumes, index) : 100)
				);
			result.add(player);

			index = next;
		}
		pending.addAll(result);

		return;
	}

	public final void setMode(com.google.android.exoplayer2.audio.AudioAttributes mode) {
		this.mode = mode;
	}

	// 停止播放，并恢复之前被暂停的场景
	public final void stop() {
		// The session is resumed only if it was playing when this group, or an earlier group it
		// replaced, started.
		if (needsRelease) {
			sceneSession.resume();
		}
		clearPending();
		setState(PlayerState.IDLE);
	}

	// 播放单个场景
	public final void playItem(MediaSource mediaSource) {
		// Mask 2 stands for the omitted volumes, so the single source plays at 100 percent.
		playItems$default(this, kotlin.collections.CollectionsKt.listOf(mediaSource), null, 2, null);
	}

	public final void setListener(StateListener value) {
		listener = value;
	}

	// 播放场景内容
	public static void playScene$default(ScenePlayer scenePlayer, Scene scene, boolean loop, int p3, Object p4) {
		// When bit 0x2 is set, loop defaults to true.
		if ((p3 & 0x2) != 0) {
			loop = true;
		}
		scenePlayer.playScene(scene, loop);
	}

	public final void playScene(Scene scene, boolean loop) {
		MediaSource mediaSource;

		// A mix scene plays every track that yields a media source, each with its own volume. A
		// mix scene whose track list is null plays nothing and leaves the state unchanged.
		if (scene.isMixScene()) {
			final Iterable trackInfos = scene.getTrackInfos();
			if (trackInfos != null) {
				final List items = new ArrayList();

				for (TrackInfo it : (Iterable<TrackInfo>) trackInfos) {
					mediaSource = SceneImages.createMediaSource(it.getScene(),
						SceneFileManager.Companion.getInstance(context),
						mediaSourceFactory, loop);

					if (mediaSource != null) {
						items.add(mediaSource);
					}
				}

				Iterable trackInfos2 = scene.getTrackInfos();
				final List volume;
				if (trackInfos2 != null) {
					Collection result = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(trackInfos2, 10));
					for (TrackInfo item : (Iterable<TrackInfo>) trackInfos2) {
						result.add(item.getVolume());
					}
					volume = (List)result;
				} else {
					volume = kotlin.collections.CollectionsKt.emptyList();
				}

				playItems(items, volume);
			}
		} else {
			mediaSource = SceneImages.createMediaSource(scene,
				SceneFileManager.Companion.getInstance(context),
				mediaSourceFactory, loop);
			if (mediaSource != null) {
				playItem(mediaSource);
			}
		}

		return;
	}

	public ScenePlayer(Context context, Handler handler, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
		// Mask bit 1 swaps in the application context and bit 2 a new Handler for the calling
		// thread.
		this((mask & 1) != 0 ? TideApplication.Companion.getAppContext() : context, (mask & 2) != 0 ? new Handler() : handler);
	}

	public static interface StateListener {
		// 音频播放器状态改变
		public void onStateChanged(PlayerState state);
	}

	// 音频播放器状态
	public static enum PlayerState {
		IDLE,        // 空闲
		DOWNLOADING, // 下载中
		PLAYING      // 播放中
	}

	// 淡出结束后停止并释放播放器
	final class PrepareCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
		final TidePlayer player;

		PrepareCallback(TidePlayer base) {
			super(1);
			this.player = base;
		}

		/**
		 * Runs when a fade-out finishes and ignores its boolean, stopping playback and then
		 * releasing the player so it cannot be used again.
		 */
		public final void handleResult(boolean it) {
			TidePlayer player = PrepareCallback.this.player;
			player.stopPlayback(false);
			player.release();
		}

		@Override
		public Object invoke(Object result) {
			handleResult((Boolean)result);
			return kotlin.Unit.INSTANCE;
		}
	}
}
