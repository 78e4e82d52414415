/*
 * Runs on a Handler, allocating bitmaps from a PreFillQueue in passes, each capped by a time
 * budget. After each pass it reposts itself with a growing delay, and it stops once the queue
 * drains or cancel() has been called. Each bitmap goes into the memory cache under a new
 * placeholder key when it fits, and back into the bitmap pool otherwise. The allocated set records
 * which types have already been drawn from the pool. Time is read through a Clock, so tests can
 * supply their own.
 */
package bitmap.prefill;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.engine.cache.MemoryCache;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

final class PreFillRunner implements Runnable {
  @VisibleForTesting
  static final String TAG = "PreFillRunner";

  /** Time allowed for one fill pass, in milliseconds. */
  static final long TIME_BUDGET_MS = 32;
  static final long INITIAL_DELAY_MS = 40;
  static final int BACKOFF_FACTOR = 4;

  private static final Clock DEFAULT_CLOCK = new Clock();
  static final long MAX_DELAY_MS = TimeUnit.SECONDS.toMillis(1);

  /**
   * Kept for the whole life of the runner, so the pool is asked at most once per type across all
   * passes.
   */
  private final Set<PreFillType> allocated = new HashSet<>();
  private final MemoryCache memoryCache;
  private final BitmapPool bitmapPool;
  private final Clock clock;
  private final Handler handler;
  private final PreFillQueue queue;

  private long delayMs = INITIAL_DELAY_MS;
  /**
   * Set by cancel() but read only after a pass ends, so a pass in progress completes and the
   * runner then stops reposting.
   */
  private boolean isCancelled;

  @VisibleForTesting
  PreFillRunner(BitmapPool bitmapPool, MemoryCache memoryCache,
      PreFillQueue allocationOrder, Clock clock, Handler handler) {
    this.bitmapPool = bitmapPool;
    this.memoryCache = memoryCache;
    this.queue = allocationOrder;
    this.clock = clock;
    this.handler = handler;
  }

  public PreFillRunner(BitmapPool bitmapPool, MemoryCache memoryCache, PreFillQueue allocationOrder) {
    // By default passes are posted to the main looper.
    this(bitmapPool, memoryCache, allocationOrder, DEFAULT_CLOCK, new Handler(Looper.getMainLooper()));
  }

  public void cancel() {
    this.isCancelled = true;
  }

  // Allocates queued bitmaps until the queue is empty or the time budget is used up. The first
  // bitmap of each type comes from the pool, later ones are created new. Returns whether another
  // pass is needed.
  @VisibleForTesting
  boolean fill() {
    long start = clock.getTimeMillis();
    while (!queue.isEmpty() && !isOverBudget(start)) {
      PreFillType toPrefill = queue.next();
      Bitmap bitmap;
      if (!allocated.contains(toPrefill)) {
        allocated.add(toPrefill);
        bitmap = bitmapPool.get(toPrefill.getWidth(), toPrefill.getHeight(), toPrefill.getConfig());
      } else {
        bitmap = Bitmap.createBitmap(toPrefill.getWidth(), toPrefill.getHeight(),
            toPrefill.getConfig());
      }
      int bitmapSize = Util.getBitmapByteSize(bitmap);
      // Compares with the cache's free space at this moment, so once the cache fills, later
      // bitmaps go to the pool instead.
      if (getAvailableBytes() >= bitmapSize) {
        // PlaceholderKey has no equals override, so each entry has its own key and never matches
        // another entry or a real request.
        PlaceholderKey key = new PlaceholderKey();
        memoryCache.put(key, BitmapResource.obtain(bitmap, bitmapPool));
      } else {
        bitmapPool.put(bitmap);
      }
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "allocated [" + toPrefill.getWidth() + "" + toPrefill.getHeight() + "] "
            + toPrefill.getConfig() + " size: " + bitmapSize);
      }
    }

    return !isCancelled && !queue.isEmpty();
  }

  private boolean isOverBudget(long start) {
    return clock.getTimeMillis() - start >= TIME_BUDGET_MS;
  }

  private long getAvailableBytes() {
    return memoryCache.getMaxSize() - memoryCache.getCurrentSize();
  }

  @Override
  public void run() {
    if (fill()) {
      handler.postDelayed(this, getNextDelay());
    }
  }

  private long getNextDelay() {
    long result = delayMs;
    // Each call returns the current delay and then multiplies the next one by BACKOFF_FACTOR,
    // capped at MAX_DELAY_MS, giving delays of 40, 160, 640 and then 1000 ms.
    delayMs = Math.min(delayMs * BACKOFF_FACTOR, MAX_DELAY_MS);
    return result;
  }

  @VisibleForTesting
  static class Clock {
    long getTimeMillis() {
      // Counts only time this thread has been running, not wall time, so the budget measures the
      // work done on this thread.
      return SystemClock.currentThreadTimeMillis();
    }
  }

  private static final class PlaceholderKey implements Key {
    PlaceholderKey() {}

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
      // Placeholder entries exist only in memory, and asking for a disk cache key for one throws.
      throw new UnsupportedOperationException();
    }
  }
}
