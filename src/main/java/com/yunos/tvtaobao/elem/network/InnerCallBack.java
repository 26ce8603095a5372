/*
 * Turns two kinds of network completion, an OkHttp call result and a request-listener result, into
 * calls on one ICallBack. Every onSuccess or onError is posted through the supplied Handler, so it
 * runs on that handler's thread. For OkHttp responses the whole body is read into memory and
 * converted on the calling thread. The result is a String, an org.json object or array, or a
 * fastjson-parsed object, chosen by the type argument that the callback's class declares. When the
 * callback is null, nothing is delivered.
 */
package com.yunos.tvtaobao.elem.network;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class InnerCallBack implements okhttp3.Callback, com.yunos.tv.core.common.RequestListener {

    /**
     * Receiver of every result; may be null, in which case responses are still read and closed but
     * nothing is posted.
     */
    ICallBack iCallBack;
    /**
     * Every delivery is posted here, so it must be non-null whenever iCallBack is set.
     */
    private android.os.Handler uihandler;

    public InnerCallBack(ICallBack iCallBack, android.os.Handler uihandler) {
        this.iCallBack = iCallBack;
        this.uihandler = uihandler;
    }

    @Override
    public void onFailure(okhttp3.Call call, final IOException e) {
        // Transport failures, where no HTTP response exists at all, reach the callback as the
        // original IOException.
        if (iCallBack != null) {
            uihandler.post(new Runnable() {
                @Override
                public void run() {
                    iCallBack.onError(e);
                }
            });
        }
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) {
        try {
            InputStream in;
            ByteArrayOutputStream out;

            in = response.body().byteStream();
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readLen;
            while (true) {
                readLen = in.read(buffer);
                if (readLen == -1) break;
                out.write(buffer, 0, readLen);
            }
            out.close();
            in.close();
            response.close();

            // Decoded with the platform default charset; an empty body yields an empty string,
            // which the branches below treat specially.
            final String rtn = out.toString();
            // isSuccessful covers status codes 200 to 299; any other status becomes a
            // NetWorkException even though a body was read.
            if (response.isSuccessful()) {
                if (iCallBack != null) {
                    // Resolve the callback's declared result type to decide how the body is parsed
                    java.lang.reflect.Type genericType = null;
                    // Only the first generic interface of the callback's own class is inspected.
                    // An anonymous new ICallBack<Foo>(){} yields Foo, while a raw implementation
                    // or a class that inherits ICallBack from a superclass leaves genericType null
                    // and falls back to the raw string.
                    if (iCallBack.getClass().getGenericInterfaces() != null && iCallBack.getClass().getGenericInterfaces().length > 0) {
                        java.lang.reflect.Type type = iCallBack.getClass().getGenericInterfaces()[0];
                        if (type instanceof java.lang.reflect.ParameterizedType) {
                            java.lang.reflect.ParameterizedType t = (java.lang.reflect.ParameterizedType) type;
                            if (t.getActualTypeArguments() != null && t.getActualTypeArguments().length > 0) {
                                genericType = t.getActualTypeArguments()[0];
                            }
                        }
                    }
                    if (genericType != null) {
                        // Types are matched by their toString form, e.g. "class java.lang.String";
                        // a parameterized type such as List<Foo> never matches these and goes to
                        // the fastjson branch.
                        if (genericType.toString().equals(String.class.toString())) {
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iCallBack.onSuccess(rtn);
                                }
                            });
                        } else if (genericType.toString().equals(JSONObject.class.toString())) {
                            // Parsing happens here on the OkHttp thread; malformed JSON throws and
                            // becomes an onError through the catch below, while an empty body
                            // gives null rather than an exception.
                            final JSONObject jsonObject = TextUtils.isEmpty(rtn) ? null : new JSONObject(rtn);
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iCallBack.onSuccess(jsonObject);
                                }
                            });
                        } else if (genericType.toString().equals(JSONArray.class.toString())) {
                            final JSONArray jsonArray = TextUtils.isEmpty(rtn) ? null : new JSONArray(rtn);
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iCallBack.onSuccess(jsonArray);
                                }
                            });
                        } else {
                            if (!TextUtils.isEmpty(rtn)) {
                                // Any other declared type, including fastjson's own JSONObject, is
                                // deserialized by fastjson against the full generic type.
                                final Object t = com.alibaba.fastjson.JSONObject.parseObject(rtn, genericType);
                                uihandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        iCallBack.onSuccess(t);
                                    }
                                });
                            } else {
                                uihandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        iCallBack.onSuccess(null);
                                    }
                                });
                            }
                        }
                    } else {
                        uihandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iCallBack.onSuccess(rtn);
                            }
                        });
                    }
                }
            } else {
                if (iCallBack != null) {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The message reads like "code:404, message:Not Found", and the
                            // response is attached for callers that need more detail.
                            iCallBack.onError(new NetWorkException("code:" + response.code() + ", message:" + response.message(), response));
                        }
                    });
                }
            }
        } catch (final Throwable e) {
            e.printStackTrace();
            if (iCallBack != null) {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iCallBack.onError(e);
                    }
                });
            }
        } finally {
            response.close();
        }
    }

    @Override
    public void onRequestDone(final Object data, int requestCode, final String msg) {
        if (iCallBack != null) {
            // Only the exact code 200 counts as success here, and data is passed through without
            // conversion, unlike the OkHttp path.
            if (requestCode == 200) {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions thrown by the callback's own onSuccess are caught on the
                        // handler thread and reported through onError instead.
                        try {
                            iCallBack.onSuccess(data);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            iCallBack.onError(e);
                        }
                    }
                });
            } else {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener's message becomes the exception text; the numeric code is
                        // not carried along.
                        iCallBack.onError(new RuntimeException(msg));
                    }
                });
            }
        }
    }

}
