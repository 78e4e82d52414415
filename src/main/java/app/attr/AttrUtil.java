package app.attr;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/** Resolves theme attributes. */
public final class AttrUtil {
    private AttrUtil() {
    }

    /** The value of the theme attribute, or null when the theme leaves it unset. */
    public static TypedValue resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static int resolveColorOrThrow(Context context, int attr, String name) {
        TypedValue value = resolveAttribute(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(name + " requires a value for the attribute 0x"
                    + Integer.toHexString(attr) + " in its theme");
        }
        return value.data;
    }

    public static int resolveViewColor(View view, int attr) {
        return resolveColorOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
