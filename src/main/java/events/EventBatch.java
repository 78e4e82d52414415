/*
 * Holder shaped for JSON: data holds a list of items, each with its id and targetId.
 */
package events;

import java.util.List;

public class EventBatch {
    public Data data;

    public static class Data {
        public List<Item> items;
    }

    public static class Item {
        public String targetId;
        public String id;
    }
}
