/*
 * Declares a parameter annotation, kept at runtime, with an optional string value that is empty by
 * default and an encoding string that defaults to "binary".
 */
package u0.l0;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface p {
    String encoding() default "binary";

    String value() default "";
}
