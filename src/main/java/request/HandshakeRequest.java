package request;

import protocol.Message;

/** First message after the socket opens; sent before login. */
public class HandshakeRequest extends Message<Object> {
}
