/*
 * Checks a value against a constraint annotation and grades the answer as an Outcome.
 */
package taldatro;

import java.lang.annotation.Annotation;

public interface ConstraintValidator<A extends Annotation> {

    Outcome validate(A annotation, Object value);
}
