package resource;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/** A bitmap resource that goes back to its pool when recycled (Glide's). */
public class BillingState extends BitmapResource {

  public BillingState(Bitmap bitmap, BitmapPool bitmapPool) {
    super(bitmap, bitmapPool);
  }

  public static BillingState obtain(Bitmap bitmap, BitmapPool bitmapPool) {
    return bitmap == null ? null : new BillingState(bitmap, bitmapPool);
  }
}
