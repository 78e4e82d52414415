/*
 * Request body carrying the app key and a nested package name, version name and version code, each
 * serialized through its JsonField annotation.
 */
package ads.model;

import app.model.Request;
import json.JsonField;

public class AppInfo extends Request {
    @JsonField("")
    public String appKey;
    @JsonField("")
    public PackageInfo packageInfo;

    public static class PackageInfo {
        @JsonField("")
        public String packageName;
        @JsonField("")
        public String versionName;
        @JsonField("")
        public String versionCode;
    }
}
