/*
 * Declares a regex constraint for String values; the nested PatternValidator answers ALWAYS on a
 * full match and NEVER otherwise.
 */
package constraints;

import taldatro.Constraint;
import taldatro.ConstraintValidator;
import taldatro.Outcome;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Constraint(validatedBy = String.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Pattern {

    @RegexPattern
    String value();

    int flags() default 0;
    class PatternValidator implements ConstraintValidator<Pattern> {

        @Override
        public Outcome validate(Pattern annotation, Object fieldValue) {
            // matches() needs the whole string to fit: "[a-z]+" gives ALWAYS for "abc" and NEVER
            // for "abc1". The regex is compiled on every call; a non-String value throws
            // ClassCastException and null throws from matcher.
            if (java.util.regex.Pattern.compile(annotation.value(), annotation.flags()).matcher((String) fieldValue).matches()) {
                return Outcome.ALWAYS;
            }
            return Outcome.NEVER;
        }
    }
}
