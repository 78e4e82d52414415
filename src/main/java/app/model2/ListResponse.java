package app.model2;

import java.util.List;

import json.JsonField;
import protocol.Message2;

public class ListResponse extends Message2<ListResponse.ListBody> {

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
