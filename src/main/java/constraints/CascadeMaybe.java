/*
 * Marker shorthand that carries Cascade with applicability fixed to MAYBE instead of the ALWAYS
 * default.
 */
package constraints;

import taldatro.ConstraintMarker;
import taldatro.Outcome;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Cascade(applicability = Outcome.MAYBE)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@ConstraintMarker
public @interface CascadeMaybe {

}
