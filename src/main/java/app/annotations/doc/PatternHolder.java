/*
 * Holds regular-expression constants, each marked with Syntax so tools read its text as a RegExp;
 * only numberPattern is reachable outside the class, within this package.
 */
package app.annotations.doc;

class PatternHolder {
    @Syntax("RegExp")
    private static final String TEXT = "";
    @Syntax("RegExp")
    private static final String WIDTH = "";
    @Syntax("RegExp")
    static final String numberPattern = "";
    @Syntax("RegExp")
    private static final String urlPattern = "";
    @Syntax("RegExp")
    private static final String ipPattern = "";
    @Syntax("RegExp")
    private static final String idPattern = "";
    @Syntax("RegExp")
    private static final String phonePattern = "";
}
