/*
 * Checks each constraint validator against values that always pass or never pass, seen as
 * Outcome.ALWAYS or Outcome.NEVER. The annotated field exists to supply a real Pattern annotation,
 * with its regex and flags, to PatternValidator.
 */
package constraints;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import taldatro.Outcome;

public class ValidatorsTest {
    /**
     * CASE_INSENSITIVE lets "ABb" match ab+, while "abc" fails on its trailing c, so the whole
     * value must match.
     */
    @Pattern(value = "ab+", flags = java.util.regex.Pattern.CASE_INSENSITIVE)
    private String code;

    @Test
    public void constantChecks() throws Exception {
        Pattern pattern = getClass().getDeclaredField("code").getAnnotation(Pattern.class);
        Pattern.PatternValidator patterns = new Pattern.PatternValidator();
        assertEquals(Outcome.ALWAYS, patterns.validate(pattern, "ABb"));
        assertEquals(Outcome.NEVER, patterns.validate(pattern, "abc"));

        RegexPattern.RegexValidator regex = new RegexPattern.RegexValidator();
        // RegexValidator passes a value only if it is a string that compiles as a regex: "[a" is
        // unterminated and 1 is not a string.
        assertEquals(Outcome.ALWAYS, regex.validate(null, "a+"));
        assertEquals(Outcome.NEVER, regex.validate(null, "[a"));
        assertEquals(Outcome.NEVER, regex.validate(null, 1));

        Negative.NegativeValidator negative = new Negative.NegativeValidator();
        // Zero is not negative, a negative double passes, and a string never does.
        assertEquals(Outcome.NEVER, negative.validate(null, 0L));
        assertEquals(Outcome.ALWAYS, negative.validate(null, -0.5));
        assertEquals(Outcome.NEVER, negative.validate(null, "1"));

        assertEquals(Outcome.NEVER, new NotNull.NotNullValidator().validate(null, null));
        assertEquals(Outcome.ALWAYS, new NotNull.NotNullValidator().validate(null, ""));
    }
}
