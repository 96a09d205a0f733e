// Stand-in for AndroidEventBus's @Subscriber annotation (org.simple.eventbus).
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String DEFAULT_TAG = "default_tag";

    String tag() default DEFAULT_TAG;

    /**
     * Has no default here, while the library's mode defaults to MAIN.
     */
    ThreadMode mode();
}
