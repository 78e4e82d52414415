/*
 * Constraint annotation for Number values. Its nested validator returns ALWAYS only for a strictly
 * negative number, and NEVER for zero, positives and any value that is not a Number, null
 * included.
 */
package constraints;

import taldatro.Constraint;
import taldatro.ConstraintValidator;
import taldatro.Outcome;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Constraint(validatedBy = Number.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Negative {

    Outcome applicability() default Outcome.ALWAYS;

    class NegativeValidator implements ConstraintValidator<Negative> {

        @Override
        public Outcome validate(Negative annotation, Object fieldValue) {
            if (!(fieldValue instanceof Number)) {
                return Outcome.NEVER;
            }

            Number fieldNumber = (Number) fieldValue;
            boolean hasError;
            // Long, Double and Float are compared at full width. Every other Number goes through
            // intValue, which truncates toward zero: a Short of -3 gives ALWAYS, while a
            // BigDecimal of -0.5 becomes 0 and gives NEVER.
            if (fieldNumber instanceof Long) {
                hasError = fieldNumber.longValue() >= 0;
            } else if (fieldNumber instanceof Double) {
                hasError = fieldNumber.doubleValue() >= 0;
            } else if (fieldNumber instanceof Float) {
                hasError = fieldNumber.floatValue() >= 0;
            } else {
                hasError = fieldNumber.intValue() >= 0;
            }

            if (hasError) {
                return Outcome.NEVER;
            }

            return Outcome.ALWAYS;
        }
    }
}
