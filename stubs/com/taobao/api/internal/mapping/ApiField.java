// Stand-in for the TOP SDK's @ApiField (outside code that no registry may serve here): the JSON name of
// a field of an answer bean.
package com.taobao.api.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ApiField {
    String value();
}
