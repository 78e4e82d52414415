/*
 * Models a product list reply: a status, an operation name and product items with title, pricing,
 * currency, quantity, type and id fields.
 */
package app.model2;

import java.util.List;

import json.JsonField;
import protocol.Message;

public class ProductResponse extends Message<ProductResponse.ProductList> {

    /**
     * ExtendedResponse.ExtendedBody extends this class without adding fields, so any change here
     * alters both messages.
     */
    public static class ProductItem {
        @JsonField("")
        public String title;
        @JsonField("")
        public String subtitle;
        /**
         * Price and discount are floats, so amounts carry binary rounding.
         */
        @JsonField("")
        public float price;
        @JsonField("")
        public float discount;
        @JsonField("")
        public String currency;
        @JsonField("")
        public int quantity;
        @JsonField("")
        public String type;
        @JsonField("")
        public String description;
        @JsonField("")
        public int id;
        @JsonField("")
        public String priceLabel;
    }

    public static class ProductList {
        @JsonField("")
        public List<ProductItem> items;
        @JsonField("")
        public int status;
        @JsonField("")
        public String opName;
    }
}
