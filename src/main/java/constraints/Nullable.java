/*
 * Runtime-visible marker for a value that may be null, carrying the package's NotNull constraint
 * with the MAYBE outcome.
 */
package constraints;

import taldatro.ConstraintMarker;
import taldatro.Outcome;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@NotNull(applicability = Outcome.MAYBE)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@ConstraintMarker
public @interface Nullable {

}
