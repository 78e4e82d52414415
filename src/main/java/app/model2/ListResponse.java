/*
 * Models a message whose body is a list of items, each pairing an integer rank with an integer id.
 */
package app.model2;

import java.util.List;

import json.JsonField;
import protocol.Message;

public class ListResponse extends Message<ListResponse.ListBody> {

    public static class ListBody {
        @JsonField("")
        public List<ListItem> items;
    }

    public static class ListItem {
        @JsonField("")
        public int rank;
        @JsonField("")
        public int id;
    }
}
