/*
 * Turns a response body into a typed object with Gson, using the wrapped result text that the
 * parent parser extracts. When the request has a callback, the callback's result type decides the
 * target type. Otherwise the type given to the two-argument constructor is used, and a top-level
 * JSON array is decoded element by element into a list. All failures reach the caller as
 * TigerHttpException.
 */
package com.yunos.tv.newactivity.utils.http.parser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yunos.tv.newactivity.utils.http.exeception.TigerHttpException;
import com.yunos.tv.newactivity.utils.http.request.TigerRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;

/**
 * 普通请求体
 * 自动转换json字符串至对象
 *
 */
public class TigerJsonParser<T> extends TigerParser<T> {
    protected Type resultType;

    public TigerJsonParser(TigerRequest<T> request) {
        super(request);
    }

    public TigerJsonParser(TigerRequest<T> request, Type resultType) {
        super(request);
        this.resultType = resultType;

    }

    @SuppressWarnings("unchecked")
    @Override
    public T parser(BufferedSource source) throws TigerHttpException {
        String rs = getWrapperResult(source);
        try {
            T ret;

            if(request.getRequestCallback() != null){
                // On this path the callback's type overwrites the field, so any type passed to the
                // constructor is ignored.
                resultType = request.getRequestCallback().getResultType();
                ret =  new Gson().fromJson(rs,resultType);
            }else{
                // The one-argument constructor leaves resultType null, so a request without a
                // callback then fails here with code 6.
                if (resultType == null)
                    throw new TigerHttpException(6, "synchronous request must be set resultType");

                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonElement element = parser.parse(rs);  //创建JsonElement
                // Each array element is decoded as resultType, so resultType names the element
                // type and the caller gets a List cast to T; for example "[{..},{..}]" yields a
                // two-item list.
                if(element.isJsonArray()){
                    List<T> list = new ArrayList<>();
                    JsonArray array = element.getAsJsonArray();
                    for (JsonElement e : array) {
                        list.add(new Gson().fromJson(e, resultType));
                    }
                    ret = (T)list;
                }else {
                    ret = new Gson().fromJson(element, resultType);
                }
            }
            return ret;
        } catch (Exception e) {
            // The code-6 error passes through unchanged; malformed JSON and Gson errors become
            // code 0 carrying their message.
            if(e instanceof TigerHttpException)
                throw (TigerHttpException)e;
            throw new TigerHttpException(0, e.getMessage());
        }
    }
}
