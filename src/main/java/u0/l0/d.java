/*
 * Declares a parameter annotation, kept at runtime, whose only member is an encoded flag
 * defaulting to false.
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
public @interface d {
    boolean encoded() default false;
}
