/*
 * Constraint annotation whose nested validator returns NEVER for null and ALWAYS for any other
 * value. The validator does not read the applicability element, which defaults to ALWAYS.
 */
package constraints;

import taldatro.Constraint;
import taldatro.ConstraintValidator;
import taldatro.Outcome;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Constraint
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface NotNull {

    Outcome applicability() default Outcome.ALWAYS;

    class NotNullValidator implements ConstraintValidator<NotNull> {

        @Override
        public Outcome validate(NotNull annotation, Object fieldValue) {
            if (fieldValue == null) {
                return Outcome.NEVER;
            }
            return Outcome.ALWAYS;
        }
    }
}
