/*
 * Declares a Tag annotation carrying one string, kept at runtime so it can be read by reflection.
 */
package app.overlay.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Tag {

    String value();
}
