package bitmap.prefill;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.engine.cache.MemoryCache;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Allocates new Bitmaps that fill the unused capacity of the memory cache and the bitmap pool
 * according to the details of pre-fill requests. See {@link #schedule(PreFillType.Builder...)}.
 *
 * <p>Bitmaps are distributed between all sizes and types of pre-fill requests in proportion to
 * {@link PreFillType#getWeight()}.
 *
 * <p>Pre-fill requests are allocated as time allows using a {@link Handler}. Scheduling new
 * pre-fill requests cancels the ones that are still running.
 */
public final class PreFillScheduler {
  private PreFillRunner current;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final MemoryCache memoryCache;
  private final BitmapPool bitmapPool;
  private final DecodeFormat decodeFormat;

  public PreFillScheduler(MemoryCache memoryCache, BitmapPool bitmapPool,
      DecodeFormat decodeFormat) {
    this.memoryCache = memoryCache;
    this.bitmapPool = bitmapPool;
    this.decodeFormat = decodeFormat;
  }

  /**
   * Cancels the running pre-fill, if any, and schedules allocation of Bitmaps for the given
   * requests. Builders without a config get one from the decode format.
   *
   * @param preFillBuilders A list of pre-fill size, config, and weight requests.
   */
  public void schedule(PreFillType.Builder... preFillBuilders) {
    if (current != null) {
      current.cancel();
    }

    PreFillType[] preFillRequests = new PreFillType[preFillBuilders.length];

    for (int i = 0; i < preFillBuilders.length; i++) {
      PreFillType.Builder builder = preFillBuilders[i];
      if (builder.getConfig() == null) {
        Bitmap.Config config =
            decodeFormat == DecodeFormat.PREFER_ARGB_8888
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        builder.setConfig(config);
      }
      preFillRequests[i] = builder.build();
    }

    PreFillQueue queue = createQueue(preFillRequests);
    current = new PreFillRunner(bitmapPool, memoryCache, queue);
    handler.post(current);
  }

  // Splits the free memory between the requests by weight and turns it into bitmap counts.
  @VisibleForTesting
  PreFillQueue createQueue(PreFillType... requests) {
    final long maxSize = memoryCache.getMaxSize() - memoryCache.getCurrentSize()
        + bitmapPool.getMaxSize();
    int weightSum = 0;
    for (PreFillType preFillRequest : requests) {
      weightSum += preFillRequest.getWeight();
    }
    float scale = maxSize / (float) weightSum;
    Map<PreFillType, Integer> attributeToCount = new HashMap<>();
    for (PreFillType request : requests) {
      int bitmapSize = getBitmapSize(request);
      int bitmapsPerType = Math.round(scale * request.getWeight()) / bitmapSize;
      if (bitmapsPerType > 0) {
        attributeToCount.put(request, bitmapsPerType);
      }
    }
    return new PreFillQueue(attributeToCount);
  }

  private static int getBitmapSize(PreFillType preFillRequest) {
    return Util.getBitmapByteSize(preFillRequest.getWidth(), preFillRequest.getHeight(),
        preFillRequest.getConfig());
  }
}
