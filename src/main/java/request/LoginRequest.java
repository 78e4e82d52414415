package request;

import protocol.Message;

/** The login message, sent after the handshake. */
public class LoginRequest extends Message<Object> {
}
