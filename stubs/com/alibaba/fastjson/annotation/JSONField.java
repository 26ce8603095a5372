// Stand-in for fastjson's @JSONField (outside code that no registry may serve here): the JSON name of
// a bean property and whether it is (de)serialised; read by the JSON stand-in.
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface JSONField {
    String name() default "";

    String format() default "";

    boolean serialize() default true;

    boolean deserialize() default true;
}
