/*
 * Marks single-argument handler methods and is kept at runtime so the bus can find them by
 * reflection. value defaults to a placeholder name.
 */
package app.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Inherited
public @interface Subscribe {
    String value() default "<undefine>";
}
