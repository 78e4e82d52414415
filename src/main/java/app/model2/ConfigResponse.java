/*
 * Describes a configuration reply as public fields tagged with JsonField. A ConfigWrapper holds a
 * ConfigBody and an error message string, both null at the start. The body nests keyed string
 * tables, lists of ranged and weighted items, counted items, a float ratio and two lists of names.
 * None of these types has methods.
 */
package app.model2;

import java.util.List;
import java.util.Map;

import json.JsonField;
import protocol.Message;

public class ConfigResponse extends Message<ConfigResponse.ConfigWrapper> {

    public class ConfigBody {
        @JsonField("")
        public Map<String, Object> extras;
        @JsonField("")
        public String version;
        @JsonField("")
        public Map<String, Object> metadata;
        @JsonField("")
        public Map<String, Map<String, String>> tables = null;
        @JsonField("")
        public Map<String, List<RangeItem>> itemLists;
        @JsonField("")
        public Map<String, List<WeightedItem>> primaryGroups;
        @JsonField("")
        public Map<String, List<WeightedItem>> secondaryGroups;
        @JsonField("")
        public Map<String, CountItem> items;
        @JsonField("")
        public ConfigFloat ratio;
        @JsonField("")
        public ConfigLists lists;
    }

    public static class ConfigWrapper {
        @JsonField("")
        public ConfigBody body = null;
        @JsonField("")
        public String errorMessage = null;
    }

    /**
     * Pairs a label with an integer range; nothing here checks that minValue is at most maxValue.
     */
    public class RangeItem {
        @JsonField("")
        public int minValue;
        @JsonField("")
        public int maxValue;
        @JsonField("")
        public String label;
    }

    /**
     * Like RangeItem, but with an integer weight in place of an upper bound.
     */
    public class WeightedItem {
        @JsonField("")
        public int minValue;
        @JsonField("")
        public int weight;
        @JsonField("")
        public String label;
    }

    /**
     * OrderResponse.OrderItem reuses this timestamp-and-count type for its configItem field.
     */
    public class CountItem {
        @JsonField("")
        public long timestamp;
        @JsonField("")
        public int count;
    }

    public static class ConfigLists {
        @JsonField("")
        public List<ConfigName> primary;
        @JsonField("")
        public List<ConfigName> secondary;
    }

    public static class ConfigName {
        @JsonField("")
        public String name;
        @JsonField("")
        public String displayName;
    }

    public class ConfigFloat {
        /**
         * The explicit zero equals the float default, so a ratio that is never set reads as 0.0f.
         */
        @JsonField("")
        public float value = 0.0f;
    }
}
