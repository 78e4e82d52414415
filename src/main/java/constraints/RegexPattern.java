/*
 * Marker constraint, tagged with MatchesRegex, whose nested validator accepts a value only when it
 * is a String that compiles as a java.util.regex pattern.
 */
package constraints;

import taldatro.ConstraintMarker;
import taldatro.ConstraintValidator;
import taldatro.Outcome;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@MatchesRegex("RegEx")
@Documented
@Retention(RetentionPolicy.RUNTIME)
@ConstraintMarker
public @interface RegexPattern {

    Outcome applicability() default Outcome.ALWAYS;

    class RegexValidator implements ConstraintValidator<RegexPattern> {

        @Override
        public Outcome validate(RegexPattern annotation, Object fieldValue) {
            // Values that are not a String give NEVER, including null and other CharSequence types
            // such as StringBuilder.
            if (!(fieldValue instanceof String)) {
                return Outcome.NEVER;
            }
            try {
                // Serves only as a syntax check, since the compiled Pattern is discarded. For
                // example "[a-z]+" gives ALWAYS, while "[a-z" throws and gives NEVER.
                Pattern.compile((String) fieldValue);
            } catch (PatternSyntaxException pse) {
                // thrown if its an invalid regex
                return Outcome.NEVER;
            }
            return Outcome.ALWAYS;
        }
    }
}
