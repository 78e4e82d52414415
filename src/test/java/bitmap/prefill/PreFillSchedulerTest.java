/*
 * Tests that PreFillScheduler shares a memory cache's free bytes among bitmap types by weight and
 * fills the cache through work posted to the main looper. Cache adapts Glide's LruResourceCache to
 * the MemoryCache type the scheduler takes. createQueue exposes the planned allocations without
 * running them.
 */
package bitmap.prefill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bumptech.glide.load.engine.cache.MemoryCache;

@RunWith(RobolectricTestRunner.class)
public class PreFillSchedulerTest {

    static class Cache extends LruResourceCache implements MemoryCache {
        Cache(long size) {
            super(size);
        }
    }

    @Test
    public void fillsFreeCacheByWeight() {
        Cache cache = new Cache(4000);
        LruBitmapPool pool = new LruBitmapPool(0);
        // 4000 free bytes, weights 1:1; 10x10 ARGB_8888 and 10x20 RGB_565 are 400 bytes each
        new PreFillScheduler(cache, pool, DecodeFormat.PREFER_ARGB_8888)
                .schedule(new PreFillType.Builder(10), new PreFillType.Builder(10, 20).setConfig(Bitmap.Config.RGB_565));
        // The fill runs as messages on the main looper, so idling it runs every posted step before
        // the size is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 4000 bytes split 1:1 gives 2000 per type, which is five 400-byte bitmaps each and fills
        // the cache exactly.
        assertEquals(4000, cache.getCurrentSize());
    }

    @Test
    public void typeWithNoShareIsNotQueued() {
        // 800 bytes each: no 1000x1000 bitmap, two 10x10 ones
        PreFillQueue queue = new PreFillScheduler(new Cache(1600), new LruBitmapPool(0), DecodeFormat.PREFER_RGB_565)
                .createQueue(new PreFillType(1000, 1000, Bitmap.Config.ARGB_8888, 1),
                        new PreFillType(10, 10, Bitmap.Config.ARGB_8888, 1));
        // A 1000x1000 ARGB_8888 bitmap needs 4,000,000 bytes, far beyond its 800-byte share, so
        // the queue holds only the two 400-byte 10x10 bitmaps.
        assertEquals(10, queue.next().getWidth());
        assertEquals(10, queue.next().getWidth());
        assertEquals(0, queue.getSize());
    }
}
