package resource;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/** A bitmap resource that goes back to its pool when recycled (Glide's). */
public class PooledBitmapResource extends BitmapResource {

  public PooledBitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
    super(bitmap, bitmapPool);
  }

  public static PooledBitmapResource obtain(Bitmap bitmap, BitmapPool bitmapPool) {
    return bitmap == null ? null : new PooledBitmapResource(bitmap, bitmapPool);
  }
}
