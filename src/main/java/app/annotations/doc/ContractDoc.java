package app.annotations.doc;

import app.annotations.marker.Described;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents one input and one output.
 * When a parameter is annotated, the input is the method argument;
 * when an instance method is annotated, its instance (this) is the input.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface ContractDoc {

    @Described
    String selfName = "this";

    @Described
    String selfNameOut = "this";

    @Described
    String argDescription = "The method argument (if parameter was annotated) or this container (if instance method was annotated)";

    @Described
    String returnDescription = "This container (if the parameter was annotated) or the return value (if instance method was annotated)";

    @Described
    String returnValueDoc = "The return value of this method";

    String argumentDoc() default "The method argument (if parameter was annotated) or this container (if instance method was annotated)";

    String resultDoc() default "This container (if the parameter was annotated) or the return value (if instance method was annotated)";

    boolean includeInstance() default false;

    boolean markReturn() default false;
}
