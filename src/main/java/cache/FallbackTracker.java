package cache;

import com.bumptech.glide.load.engine.cache.MemoryCache;

/** The memory cache that {@code bitmap.prefill} fills (Glide's). */
public interface FallbackTracker extends MemoryCache {
}
