/*
 * Declares a method annotation, kept at runtime, with a required method string, a path defaulting
 * to empty, and hasBody defaulting to false.
 */
package u0.l0;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface h {
    boolean hasBody() default false;

    String method();

    String path() default "";
}
