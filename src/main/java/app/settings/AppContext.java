/*
 * Static holder for the Application, the conversion parameters and a set of extra keys. init and
 * setConversionParams write them, and any code can read them.
 */
package app.settings;

import android.app.Application;

import crypt.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppContext {
    private static Application application;
    private static Map<String, String> conversionParams = new HashMap<>();
    private static Set<String> extraKeys = new HashSet<>();

    /**
     * Removes every occurrence of a fixed substring from the key. A null key throws.
     */
    public static String stripPrefix(String originalKey){
        return originalKey.replace(StringDecoder.c(new byte[]{}, ""), "");
    }

    public static void init(Application application) {
        AppContext.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setConversionParams(Map<String, String> params){
        // A null argument is ignored, so the map is never null. The caller's map is stored by
        // reference, so later changes to it show through here.
        if (params != null) conversionParams = params;
    }

    public static Map<String, String> getConversionParams(){
        return conversionParams;
    }
    public static Set<String> getExtraKeys() {
        return extraKeys;
    }
}
