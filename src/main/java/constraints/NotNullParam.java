/*
 * Carries NotNull with its default applicability, and Targets declares it for method parameters
 * only.
 */
package constraints;

import taldatro.Targets;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@NotNull
@Targets({ElementType.PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface NotNullParam {

}
