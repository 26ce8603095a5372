// Stand-in for fastjson's @JSONType (outside code that no registry may serve here): property order
// hints, which the gson-based stand-in does not need.
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSONType {
    String[] orders() default {};
}
