/*
 * Constraint for CharSequence values with a required pattern string and an applicability
 * defaulting to ALWAYS. RegexPattern applies it.
 */
package constraints;

import taldatro.Constraint;
import taldatro.Outcome;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Constraint(validatedBy = CharSequence.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MatchesRegex {

    String value();

    Outcome applicability() default Outcome.ALWAYS;

}
