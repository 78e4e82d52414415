package app.model2;

import protocol.Message2;

public class ExtendedResponse extends Message2<ExtendedResponse.ExtendedBody> {

    public static class ExtendedBody extends ProductResponse.ProductItem {
    }
}
