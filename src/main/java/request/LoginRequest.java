package request;

import protocol.Message2;

/** The login message, sent after the handshake. */
public class LoginRequest extends Message2<Object> {
}
