package transport;

import ko.Socket;

/** One socket attempt of a host race. */
public interface Call extends Socket {
}
