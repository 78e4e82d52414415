/*
 * Reuses ProductResponse.ProductItem unchanged as the body of a single-item message.
 */
package app.model2;

import protocol.Message;

public class ExtendedResponse extends Message<ExtendedResponse.ExtendedBody> {

    public static class ExtendedBody extends ProductResponse.ProductItem {
    }
}
