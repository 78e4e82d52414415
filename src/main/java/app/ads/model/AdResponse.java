/*
 * Data holder for one ad reply, filled from JSON through its JsonField annotations; the inner
 * Creative carries the text, format and count.
 */
package app.ads.model;

import ads.model.AppInfo;

import json.JsonField;

public class AdResponse {

    @JsonField("")
    public long id;

    @JsonField("")
    public int status;

    @JsonField("")
    public Creative creative;

    public class Creative {

        @JsonField("")
        public String headline;

        @JsonField("")
        public String body;

        @JsonField("")
        public AppInfo.PackageInfo format;

        @JsonField("")
        public int count;
    }
}
