package transport;

import ko.z_2;

/** One socket attempt of a host race. */
public interface Call extends z_2 {
}
