/*
 * Turns a response body string into the object expected by a generic type's first type argument,
 * using fastjson.
 */
package com.zalriria.android.tvanet.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class TVANetResConvert {

    public static Object convert(String data, Type type) throws Exception {
        // Only the first type argument is used: for a type like Foo<List<User>> the body is parsed
        // as List<User>, and for Foo<String> the raw text is returned without parsing.
        if (type instanceof ParameterizedType) {
            TVANetLog.i("convert ", data ,"->", type.toString());

            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            String typeStr = types[0].toString();
            if (typeStr.startsWith(List.class.getName())) {
                return JSON.parseObject(data, types[0]);
            } else if (typeStr.startsWith(String.class.getName())) {
                return data;
            } else {
                return JSON.parseObject(data, types[0]);
            }
        }

        // A type that is not parameterized, such as a plain class, always ends here.
        throw new Exception("无法获取返回泛型:"+type);
    }
}
