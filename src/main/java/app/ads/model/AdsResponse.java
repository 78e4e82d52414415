/*
 * Data holder for a reply listing several ad units plus a primary unit, with each field, including
 * those of AdUnit, filled from JSON through its JsonField annotation.
 */
package app.ads.model;

import json.JsonField;

import java.util.List;

public class AdsResponse {

    @JsonField("")
    public long id;

    @JsonField("")
    public int status;

    @JsonField("")
    public List<AdUnit> ads;

    @JsonField("")
    public AdUnit primary;

    public class AdUnit {

        @JsonField("")
        public String headline;

        @JsonField("")
        public String body;

        @JsonField("")
        public String network;

        @JsonField("")
        public int count;

        @JsonField("")
        public long timestamp;
    }
}
