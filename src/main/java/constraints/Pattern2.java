package constraints;

import taldatro.Constraint;
import taldatro.ConstraintValidator;
import taldatro.Outcome;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

@Constraint(validatedBy = String.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Pattern2 {

    @RegexPattern
    String value();

    int flags() default 0;
    class PatternValidator implements ConstraintValidator<Pattern2> {

        @Override
        public Outcome validate(Pattern2 annotation, Object fieldValue) {
            if (Pattern.compile(annotation.value(), annotation.flags()).matcher((String) fieldValue).matches()) {
                return Outcome.ALWAYS;
            }
            return Outcome.NEVER;
        }
    }
}
