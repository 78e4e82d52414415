/*
 * Exposes one string constant, decoded once when the class loads.
 */
package app.context;

import crypt.StringDecoder;

public class ReportConstants {
    public static final String reportErrorKey = StringDecoder.decode(
            new byte[]{}, ""
    );
}
