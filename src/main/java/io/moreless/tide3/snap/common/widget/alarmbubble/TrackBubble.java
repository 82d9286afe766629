/*
 * Moves a point along a series of straight legs, each eased with an accelerate-decelerate curve,
 * and tells a redraw callback when to repaint. startGenerate runs OffsetUpdater on a Kovenant
 * worker task, which folds the finished leg into position and picks the next offset, either a
 * random one (AUTO, AUTO_OLD) or the vector to the next dataset point. The success handler then
 * posts tickRunnable, after no delay on the first run and after delay otherwise. tickRunnable
 * copies the new offset into lastX/lastY, restarts the clock and invokes block. Callers read
 * position plus lastX/lastY times getInterpolatedProgress, and call startGenerate again once
 * isAnimating turns false.
 */
package io.moreless.tide3.snap.common.widget.alarmbubble;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class TrackBubble {

    public enum MoveMode {
        /**
         * 数据集模式，按给定的点依次移动
         */
        DATASET,
        /**
         * 自动模式，在以起点为圆心、range 为半径的范围内随机取点，
         * 且新点需在以当前位置为圆心、maxDistance 为半径的圆之外
         */
        AUTO,
        /**
         * 老的自动模式，此时中心点为初始锚点，随机偏移后的位置与锚点的距离需小于 range，
         * 且偏移距离需大于 maxDistance
         */
        AUTO_OLD
    }

    /**
     * 进度的计时方式：DEFALUT 按系统时间，TIME_INCREASE 按手动步进
     */
    public enum TimeMode {
        DEFALUT,
        TIME_INCREASE
    }

    /**
     * Anchor point: the initial position, the centre of the AUTO region and the reference for the
     * AUTO_OLD range check.
     */
    private float startX;
    private float startY;

    private int trackId;

    /**
     * In AUTO it is the radius of the circle around the current position that a new point must
     * fall outside; in AUTO_OLD it is the minimum length of an offset.
     */
    private double maxDistance;
    private int range;
    /**
     * Distance units per second, used by setNextDistance to turn a leg length into durationMs.
     */
    private float speed;
    private PointF[] points;
    private MoveMode mode;

    /**
     * 播放时间模式
     */
    private TimeMode timeMode;

    /**
     * 每段动画开始前的延迟
     */
    private long delay;

    /**
     * Length of the current leg in ms, 3000 until setNextDistance first replaces it.
     */
    private int durationMs;
    private int pointIndex;
    /**
     * Offset of the next leg from position, computed by OffsetUpdater and promoted to lastX/lastY
     * when the tick runs.
     */
    private float randomX;
    private float randomY;
    private double nextDistance;

    /**
     * Offset of the leg being animated; the drawn point is position plus this offset times the
     * eased progress.
     */
    private float lastX;
    private float lastY;

    /**
     * 根据此时相对开始点的偏移数据程序此时的位置
     */
    private PointF position;

    private AccelerateDecelerateInterpolator interpolator;//加速减速

    private long startTime;
    /**
     * Elapsed ms for TIME_INCREASE mode, advanced only by stepAnimation.
     */
    private float elapsedProgress;
    /**
     *  暂停时的已经过时间
     */
    private long pausedElapsed;

    private boolean paused;

    private final Handler handler;

    private Runnable tickRunnable;

    private boolean firstRun;

    /**
     * True from the moment OffsetUpdater starts until the tick or resume clears it; it blocks a
     * second startGenerate from overlapping.
     */
    private boolean inGenerate;

    /**
     * Repaint callback; while it is null the bubble counts as uninitialized, so progress stays 0
     * and neither startGenerate nor the tick does anything.
     */
    public Function0<Unit> block;

    /**
     * @param _range 范围,当随机生成点时的范围,相对起点
     */
    public TrackBubble(float _startX,
                float _startY,
                int _trackId,
                double _maxDistance,
                int _range,
                float _speed,
                PointF[] _points,
                MoveMode _mode,
                TimeMode _timeMode,
                long _delay) {
        startX = _startX;
        startY = _startY;
        trackId = _trackId;
        maxDistance = _maxDistance;
        range = _range;
        speed = _speed;
        points = _points;
        mode = _mode;
        timeMode = _timeMode;
        delay = _delay;

        durationMs = 3000;
        startTime = SystemClock.elapsedRealtime();

        nextDistance = maxDistance;

        // Random starting index; because updateOffset increments before reading, the first dataset
        // target is the point after this one.
        pointIndex = points.length > 0 ? RangesKt.random(RangesKt.until(0, points.length), Random.Default) : 0;
        position = new PointF(startX, startY);
        interpolator = new AccelerateDecelerateInterpolator();

        // A no-argument Handler binds to the Looper of the constructing thread, so ticks run
        // there.
        handler = new Handler();
        firstRun = true;

        tickRunnable = new Runnable() {
            @Override
            public final void run() {
                // Skips a stale or paused tick; resume clears inGenerate, so a tick queued before
                // a pause is ignored.
                if (!inGenerate || paused) {
                    return;
                } else {
                    inGenerate = false;
                    Log.d("TrackBubble" + trackId, "mode:" + mode.name() + " generateNextOffsetData success nextPoint:" + (pointIndex < points.length ? points[pointIndex] : null));
                    if (!isInitialized()) return;
                    paused = false;
                    // Runs after updateOffset has already folded the old lastX/lastY into
                    // position, so the previous leg is not counted twice.
                    commitLastOffset();
                    // Restarting the clock drops progress to 0, which makes the new leg start from
                    // the updated position.
                    if (timeMode == TimeMode.DEFALUT) {
                        startTime = SystemClock.elapsedRealtime();
                    } else {
                        elapsedProgress = 0;
                    }
                    block.invoke();
                }
            }
        };
    }

    // 带默认参数的构造，mask 中置位的参数取默认值
    public TrackBubble(float _startX,
                float _startY,
                int _trackId,
                double _maxDistance,
                int _range,
                float _speed,
                PointF[] _points,
                MoveMode _mode,
                TimeMode _timeMode,
                long _delay,
                int mask,
                DefaultConstructorMarker marker) {
        // Each set mask bit swaps its argument for a default; for example, 896 is 0x80 + 0x100 +
        // 0x200, which gives DATASET, DEFALUT and a delay of 0.
        this(_startX, _startY,
                (mask & 4) != 0 ? 0 : _trackId,
                (mask & 8) != 0 ? 24.0 : _maxDistance,
                (mask & 0x10) != 0 ? 48 : _range,
                (mask & 0x20) != 0 ? 12.0F : _speed,
                _points,
                (mask & 0x80) != 0 ? MoveMode.DATASET : _mode,
                (mask & 0x100) != 0 ? TimeMode.DEFALUT : _timeMode,
                (mask & 0x200) != 0 ? 0L : _delay);
    }

    /**
     * Returns an integer offset in [-range, range); range 48 gives -48 to 47.
     */
    private float randomRange() {
        return RangesKt.random(RangesKt.until(-range, range), Random.Default);
    }

    public float square(float n) {
        return n * n;
    }

    private boolean isAutoMode() {
        return mode == MoveMode.AUTO || mode == MoveMode.AUTO_OLD;
    }

    private boolean isAutoOldMode() {
        return mode == MoveMode.AUTO_OLD;
    }

    /**
     * Tests the candidate randomX/randomY and records its length through setNextDistance, which
     * also sets the leg duration.
     */
    private boolean checkNextPoint() {
        boolean isAvailablePoint = false;
        if (isAutoOldMode()) {
            // Example: with start (0,0), position (10,0), range 48 and maxDistance 24, the offset
            // (30,0) reaches distance 40 < 48 with length 30 > 24, so it is accepted.
            final int rangeDistance = (int) Math.sqrt(square(position.x + randomX - startX) + square(position.y + randomY - startY) * 1.0);
            final boolean isRangeValid = rangeDistance < range;
            setNextDistance(Math.sqrt(randomX * randomX * 1.0 + randomY * randomY));
            final boolean isDistanceValid = nextDistance > maxDistance;
            isAvailablePoint = isRangeValid && isDistanceValid;
            if (isAvailablePoint) {
                Log.d("TrackBubble" + trackId, "rangeDistance:" + rangeDistance + " isRangeValid:" + isRangeValid + " isDistanceValid:" + isDistanceValid + " distanceOfNext:" + nextDistance);
            }
        } else {
            // Accepted area: the disc of radius range around the start, minus the disc of radius
            // maxDistance around the current position.
            Region newRegion = buildCircleRegion(startX, startY, range);
            // op minus new Region with the circle(position)
            newRegion.op(buildCircleRegion(position.x, position.y, (float) maxDistance),
                    Region.Op.DIFFERENCE);
            // The target is truncated to int because Region works on integer pixels.
            isAvailablePoint = newRegion.contains((int) (position.x + randomX), (int) (position.y + randomY));
            if (isAvailablePoint) {
                setNextDistance(Math.sqrt(randomX * randomX * 1.0 + randomY * randomY));
                final boolean isDistanceValid = nextDistance > maxDistance;
                Log.d("TrackBubble" + trackId, "isDistanceValid:" + isDistanceValid + " distanceOfNext:" + nextDistance);
            }
        }
        if (isAvailablePoint) {
            Log.d("TrackBubble" + trackId, "distance:" + nextDistance + " duration:" + durationMs
                    + " randomX:" + randomX + " randomY:" + randomY);
        }
        return isAvailablePoint;
    }

    private Region buildCircleRegion(float centerX, float centerY, float radius) {
        Region region = new Region();
        Path circle = new Path();
        circle.addCircle(centerX, centerY, radius, Path.Direction.CCW);
        // The clip is the circle's bounding box, so the region holds exactly the circle's area.
        region.setPath(circle, new Region((int) (centerX - radius), (int) (centerY - radius), (int) (centerX + radius), (int) (centerY + radius)));
        return region;
    }

    private void commitLastOffset() {
        lastX = randomX;
        lastY = randomY;
    }

    /**
     * Returns the fraction of the current leg elapsed: frozen at pausedElapsed while paused, from
     * wall time otherwise, or from elapsedProgress in TIME_INCREASE mode.
     */
    private float getProgress() {
        float progress = 0f;
        if (isInitialized()) {
            float elapsed;
            int duration;
            if (timeMode == TimeMode.DEFALUT) {
                if (paused) {
                    elapsed = pausedElapsed;
                    duration = durationMs;
                } else {
                    elapsed = SystemClock.elapsedRealtime() - startTime;
                    duration = durationMs;
                }
            } else {
                elapsed = elapsedProgress;
                duration = durationMs;
            }
            // A zero duration counts as already finished once any time has elapsed; otherwise the
            // result is 0.
            progress = duration > 0 ? elapsed / duration : (elapsed > 0 ? Float.MAX_VALUE : 0f);
        }
        return progress;
    }

    /**
     * True only for progress in (0, 1]; exactly 0, or past the leg's end, counts as idle.
     */
    public boolean isAnimating() {
        return getProgress() <= 1 && getProgress() > 0;
    }

    public void startGenerate() {
        if (inGenerate || !isInitialized()) {
            Log.d("TrackBubble" + trackId, "InAnimation:" + isAnimating() + " or isInGenerate:" + inGenerate + " or isInitialized:" + isInitialized() + " return.");
            return;
        }
        Log.d("TrackBubble" + trackId, String.valueOf(position));
        // The offset is computed on Kovenant's worker context, and the success and failure
        // handlers run on the UI thread.
        Promise offsetUpdater = KovenantApi.task(new OffsetUpdater());
        KovenantUiApi.successUi(offsetUpdater, new SuccessHandler());
        KovenantUiApi.failUi(offsetUpdater, new FailureHandler());
    }

    final class OffsetUpdater extends Lambda implements Function0 {

        OffsetUpdater() {
            super(0);
        }

        @Override
        public Object invoke() {
            updateOffset();
            return Unit.INSTANCE;
        }

        public final void updateOffset() {
            // Set first so that overlapping startGenerate calls return early.
            inGenerate = true;
            // Adds the part of the last offset covered so far, so an interrupted leg continues
            // from where it visibly stopped.
            position.x = position.x + (lastX * getInterpolatedProgress());
            position.y = position.y + (lastY * getInterpolatedProgress());
            lastX = 0f;
            lastY = 0f;
            if (isAutoMode()) {
                // Draws candidates until checkNextPoint accepts one.
                do {
                    randomX = randomRange();
                    randomY = randomRange();
                } while (!checkNextPoint());
            } else {
                // Wraps from the last index back to 0.
                if (pointIndex < points.length - 1) {
                    pointIndex++;
                } else {
                    pointIndex = 0;
                }
                randomX = points[pointIndex].x - position.x;
                randomY = points[pointIndex].y - position.y;

                setNextDistance(Math.sqrt(randomX * randomX * 1.0 + randomY * randomY));
            }
        }
    }

    final class SuccessHandler extends Lambda implements Function1 {

        SuccessHandler() {
            super(1);
        }

        public final void onSuccess(Unit unit) {
            final long publishDelay;
            // Only the first leg after construction or resume starts with no delay.
            if (firstRun) {
                firstRun = false;
                publishDelay = 0L;
            } else {
                publishDelay = delay;
            }
            Log.d("TrackBubble" + trackId, "generateNextOffsetData postDelayed " + publishDelay);
            // The tick runs on the Handler's thread after publishDelay ms.
            handler.postDelayed(tickRunnable, publishDelay);
        }

        @Override
        public Object invoke(Object value) {
            onSuccess((Unit) value);
            return Unit.INSTANCE;
        }

    }

    final class FailureHandler extends Lambda implements Function1 {

        FailureHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            onFailure((Exception) value);
            return Unit.INSTANCE;
        }

        public final void onFailure(Exception exception) {
            Log.d("TrackBubble" + trackId, "generateNextOffsetData fail");
        }
    }

    public boolean isInitialized() {
        return (block != null);
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Stores the elapsed time so getProgress freezes, repaints once and drops any pending tick.
     */
    public void pause() {
        if (paused) return;
        Log.d("TrackBubble" + trackId, "pauseAnim");
        if (timeMode == TimeMode.DEFALUT) {
            pausedElapsed = SystemClock.elapsedRealtime() - startTime;
        }
        paused = true;
        if (isInitialized()) {
            block.invoke();
            handler.removeCallbacksAndMessages(tickRunnable);
        }
    }

    /**
     * Advances manual time by a fixed 16 ms step and returns the eased progress.
     */
    public float stepAnimation() {
        elapsedProgress += 16f;//步长
        return getInterpolatedProgress();
    }

    public void resume() {
        if (!paused) {
            return;
        }
        Log.d("TrackBubble" + trackId, "resumeAnim " + pausedElapsed);
        if (timeMode == TimeMode.DEFALUT) {
            // Shifts startTime back by the paused span, so progress resumes where it froze.
            startTime = SystemClock.elapsedRealtime() - pausedElapsed;
        }
        paused = false;
        // A generation cut short by the pause is abandoned; firstRun makes the next one post
        // without delay.
        if (inGenerate) {
            inGenerate = false;
            firstRun = true;
        }
        if (isInitialized()) {
            block.invoke();
        }
    }

    public Function0<Unit> getBlock() {
        return block;
    }

    public void setBlock(Function0<Unit> _block) {
        block = _block;
    }

    public PointF getPosition() {
        return position;
    }

    public float getLastX() {
        return lastX;
    }

    public float getLastY() {
        return lastY;
    }

    public PointF[] getPoints() {
        return points;
    }

    public void setPaused(boolean _paused) {
        paused = _paused;
    }

    public void setStartTime(long _startTime) {
        startTime = _startTime;
    }

    public void setLastX(float _lastX) {
        lastX = _lastX;
    }

    public void setLastY(float _lastY) {
        lastY = _lastY;
    }

    /**
     * Duration equals distance / speed seconds; for example, 24 / 12 gives 2000 ms.
     */
    public void setNextDistance(double distance) {
        nextDistance = distance;
        durationMs = (int) (distance / (double) speed * 1000);
    }

    /**
     * Caps the eased value at 1 so an offset is never scaled beyond its full length.
     */
    public float getInterpolatedProgress() {
        return RangesKt.coerceAtMost(interpolator.getInterpolation(getProgress()), 1.0f);
    }

    public int getTrackId() {
        return trackId;
    }

    public TimeMode getTimeMode() {
        return timeMode;
    }

    public long getDelay() {
        return delay;
    }

    public MoveMode getMode() {
        return mode;
    }

    public void setTrackId(int id) {
        trackId = id;
    }
}
