/*
 * Checks ThemeColors' theme attribute lookups on a Material Light context, its colour arithmetic,
 * and CanvasCompat.saveLayerAlphaRect on a small bitmap canvas.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.compat.CanvasCompat;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {

    @Test
    public void themeAttributesAndBlends() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(android.R.style.Theme_Material_Light);
        View view = new View(context);
        // The view is built on the same themed context, so viewThemeColor and
        // contextColorOrDefault agree on colorAccent.
        int accent = ThemeColors.viewThemeColor(view, android.R.attr.colorAccent);
        assertEquals(accent, ThemeColors.contextColorOrDefault(context, android.R.attr.colorAccent, 1));
        // layout_width does not resolve to a colour, so the OrDefault lookup returns the given 1.
        // contextThemeColor instead throws, naming the given label in its message.
        assertEquals(1, ThemeColors.viewColorOrDefault(view, android.R.attr.layout_width, 1));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ThemeColors.contextThemeColor(context, android.R.attr.layout_width, "Banner"));
        assertTrue(e.getMessage().contains("Banner"));

        // Black and white mixed at 0.5 give 127.5 per colour channel, which comes out as 0x80. The
        // alpha stays 0xFF.
        assertEquals(0xFF808080, ThemeColors.blendColors(0xFF000000, 0xFFFFFFFF, 0.5f));
        // withAlpha replaces only the alpha byte: 128 is 0x80, and the red stays as it was.
        assertEquals(0x80FF0000, ThemeColors.withAlpha(0xFFFF0000, 128));
        // With a null rect on a fresh canvas, the call returns 1.
        assertEquals(1, CanvasCompat.saveLayerAlphaRect(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), null, 128));
    }
}
