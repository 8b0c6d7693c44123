package sh.sy.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tags a method with a target class and method name.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MethodAlias {
    /**
     * Retention CLASS keeps clazz and name in class files, but reflection cannot read them.
     */
    String clazz();

    String name();
}
