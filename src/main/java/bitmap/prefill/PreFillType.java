/*
 * Immutable request for one bitmap size, config and weight, made through its Builder. The Builder
 * starts with weight 1 and a null config. equals and hashCode cover all four fields, so two
 * requests with the same values act as the same key in hash collections.
 */
package bitmap.prefill;

import android.graphics.Bitmap;

/** One requested bitmap size, config and weight for {@link PreFillScheduler}. */
public final class PreFillType {
  private final int width;
  private final int height;
  private final Bitmap.Config config;
  private final int weight;

  PreFillType(int width, int height, Bitmap.Config config, int weight) {
    this.width = width;
    this.height = height;
    this.config = config;
    this.weight = weight;
  }

  int getWidth() {
    return width;
  }

  int getHeight() {
    return height;
  }

  Bitmap.Config getConfig() {
    return config;
  }

  int getWeight() {
    return weight;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof PreFillType)) {
      return false;
    }
    PreFillType other = (PreFillType) o;
    // Config is compared by reference, which is enough for enum constants; two null configs count
    // as equal.
    return width == other.width && height == other.height && weight == other.weight
        && config == other.config;
  }

  @Override
  public int hashCode() {
    // config must be set before hashing, since config.hashCode() on null throws
    // NullPointerException. For example, width 2 and height 3 give (2*31+3)*31 = 2015, before the
    // config hash and weight are folded in.
    return ((width * 31 + height) * 31 + config.hashCode()) * 31 + weight;
  }

  public static class Builder {
    private final int width;
    private final int height;
    private Bitmap.Config config;
    private int weight = 1;

    /**
     * Makes a square request, using size for both width and height.
     */
    public Builder(int size) {
      this(size, size);
    }

    public Builder(int width, int height) {
      this.width = width;
      this.height = height;
    }

    public Builder setConfig(Bitmap.Config config) {
      this.config = config;
      return this;
    }

    Bitmap.Config getConfig() {
      return config;
    }

    public Builder setWeight(int weight) {
      this.weight = weight;
      return this;
    }

    PreFillType build() {
      return new PreFillType(width, height, config, weight);
    }
  }
}
