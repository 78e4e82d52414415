/*
 * Runtime constraint annotation carrying an applicability outcome. CascadeAlways and CascadeMaybe
 * apply it with fixed values.
 */
package constraints;

import taldatro.Constraint;
import taldatro.Outcome;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Constraint
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Cascade {

    Outcome applicability() default Outcome.ALWAYS;
}
