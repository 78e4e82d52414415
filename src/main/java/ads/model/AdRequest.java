package ads.model;

import app.model.Request;
import crypt.StringDecoder;
import json.JsonField;

import java.util.List;

public class AdRequest extends Request {
    @JsonField("")
    public String format;
    @JsonField("")
    public DeviceInfo device;
    @JsonField("")
    public String pageUrl;
    @JsonField("")
    public String callbackUrl;
    @JsonField("")
    public Placement placement;
    @JsonField("")
    public int retryCount = 0;
    @JsonField("")
    public long expireTime;
    @JsonField("")
    public int timeout;
    @JsonField("")
    public boolean isTest;
    @JsonField("")
    public String locale = StringDecoder.c(new byte[]{}, "");
    @JsonField("")
    public String country = StringDecoder.c(new byte[]{}, "");
    @JsonField("")
    public String region;
    @JsonField("")
    public String title;
    @JsonField("")
    public String subtitle;
    @JsonField("")
    public String sessionId;

    public static class Placement {
        @JsonField("")
        public String title;
        @JsonField("")
        public String subtitle;
        @JsonField("")
        public String sessionId;
        @JsonField("")
        public String thumbnailUrl;
    }

    public static class DeviceInfo {
        @JsonField("")
        public int width;
        @JsonField("")
        public int height;
        @JsonField("")
        public int density;
        @JsonField("")
        public String brand;
        @JsonField("")
        public String model;
        @JsonField("")
        public String osVersion;
        @JsonField("")
        public String manufacturer;
        @JsonField("")
        public String carrier;
        @JsonField("")
        public String network;
        @JsonField("")
        public String language;
        @JsonField("")
        public List<String> ipAddresses;
    }
}
