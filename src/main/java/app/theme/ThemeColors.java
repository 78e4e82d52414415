package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import app.attr.AttrUtil;

public class ThemeColors {
    public static final float HIGH_EMPHASIS_ALPHA = 1f;
    public static final float MEDIUM_EMPHASIS_ALPHA = 0.54f;
    public static final float DISABLED_ALPHA = 0.38f;
    public static final float DISABLED_CONTAINER_ALPHA = 0.32f;
    public static final float DIVIDER_ALPHA = 0.12f;

    private ThemeColors() {}

    /** Returns the theme color for the given attribute and view. */
    @ColorInt
    public static int viewThemeColor(@NonNull View view, @AttrRes int attrColor) {
        return AttrUtil.resolveViewColor(view, attrColor);
    }

    /** Returns the theme color for the given attribute and context. */
    @ColorInt
    public static int contextThemeColor(Context context, @AttrRes int attrColor, String name) {
        return AttrUtil.resolveColorOrThrow(context, attrColor, name);
    }

    /**
     * Returns the theme color for the given attribute and view, or the provided default color if the
     * theme color attribute cannot be resolved at runtime.
     */
    @ColorInt
    public static int viewColorOrDefault(@NonNull View view, @AttrRes int attrColor, @ColorInt int defaultColor) {
        return contextColorOrDefault(view.getContext(), attrColor, defaultColor);
    }

    /**
     * Returns the theme color for the given attribute and context, or the provided default color if
     * the theme color attribute cannot be resolved at runtime.
     */
    @ColorInt
    public static int contextColorOrDefault(
            @NonNull Context context, @AttrRes int attrColor, @ColorInt int defaultColor) {
       TypedValue colorValue = AttrUtil.resolveAttribute(context, attrColor);
        if (colorValue != null) {
            return colorValue.data;
        }
        return defaultColor;

    }

    @ColorInt
    public static int blendAttrColors(@NonNull View view, @AttrRes int attrColor0, @AttrRes int attrColor1) {
        return blendAttrColorsWithAlpha(view, attrColor0, attrColor1, 1F);
    }

    @ColorInt
    public static int blendAttrColorsWithAlpha(@NonNull View view, @AttrRes int attrColor0, @AttrRes int attrColor1, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        return blendColors(viewThemeColor(view, attrColor0), viewThemeColor(view, attrColor1), alpha);
    }

    /**
     * Returns a color by composting the overlay color, with the specified alpha value, over the base
     * color.
     */
    @ColorInt
    public static int blendColors(@ColorInt int baseColor, @ColorInt int overlayColor, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        int alphaOverlayColor = ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * alpha));
       return compositeColors(baseColor, alphaOverlayColor);
    }

    /** Composites the foreground color over the background color. */
    @ColorInt
    public static int compositeColors(@ColorInt int backgroundColor, @ColorInt int foregroundColor) {
        return ColorUtils.compositeColors(foregroundColor, backgroundColor);
    }

    /** Applies an alpha value to the color in the 0-255 range. */
    @ColorInt
    public static int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }
}
