/*
 * Shares one SimpleDateFormat, created with the device's default locale when the class loads.
 */
package app.util2;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    @SuppressLint("ConstantLocale")
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());


}
