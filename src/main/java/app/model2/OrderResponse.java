/*
 * Models an order reply made of a status and order items. Each item ties an integer id to a
 * ConfigResponse.CountItem and to a list of details that name an order and its token.
 */
package app.model2;

import java.util.List;

import json.JsonField;
import protocol.Message;

public class OrderResponse extends Message<OrderResponse.OrderBody> {

    public static class OrderBody {
        @JsonField("")
        public int status;
        @JsonField("")
        public List<OrderItem> items;
    }

    public static class OrderItem {
        /**
         * Shares the timestamp-and-count type defined in ConfigResponse.
         */
        @JsonField("")
        public ConfigResponse.CountItem configItem;
        @JsonField("")
        public List<OrderDetail> details;
        @JsonField("")
        public int id;
    }

    public static class OrderDetail {
        @JsonField("")
        public String name;
        @JsonField("")
        public String orderId;
        @JsonField("")
        public String orderToken;
    }
}
