package request;

import protocol.Message2;

/** First message after the socket opens; sent before login. */
public class HandshakeRequest extends Message2<Object> {
}
