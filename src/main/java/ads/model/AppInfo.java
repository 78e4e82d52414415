package ads.model;

import app.model.Request;
import json.JsonField;

public class AppInfo extends Request {
    @JsonField("")
    public String appKey;
    @JsonField("")
    public PackageInfo2 packageInfo;

    public static class PackageInfo2 {
        @JsonField("")
        public String packageName;
        @JsonField("")
        public String versionName;
        @JsonField("")
        public String versionCode;
    }
}
