/*
 * Shared definitions for an OkHttp-based client: a markdown media type, a family of response
 * callbacks that differ only in how the body is handed over (JSON object, string, typed object,
 * raw response or bytes), a validity check for typed responses, and request states.
 */
package com.yunos.tv.newactivity.utils.http;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpDef {

    public final static MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    public static interface IOkHttpCb {

        public static interface IOkHttpJsonCb extends IOkHttpCb {

            public void onHttpResp(Request request, JSONObject jsonObj);
        }

        public static interface IOkHttpStringCb extends IOkHttpCb {

            public void onHttpResp(Request request, String stringObj);
        }

        /**
         * getRespCls exposes T at runtime, since the type argument itself is erased.
         */
        public static interface IOkHttpFastJsonCb<T extends IOkHttpDo> extends IOkHttpCb {

            public Class<T> getRespCls();

            public void onHttpResp(Request request, T ioResp);
        }

        public static interface IOkHttpWorkerThreadCb extends IOkHttpCb {

            public void onHttpResp(Request request, Response resp);
        }

        public static interface IOkHttpBytesCb extends IOkHttpCb {

            public void onHttpResp(Request request, byte[] bytes);
        }
    }

    public static interface IOkHttpDo {

        public boolean checkValid();
    }

    public static enum OkHttpReqStat {

        SCHEDULING, INFLIGHTING, INFLIGHT_CANCELING;

        /**
         * Only INFLIGHT_CANCELING counts as canceling; SCHEDULING and INFLIGHTING return false.
         */
        public boolean isCanceling() {
            return (this == INFLIGHT_CANCELING);
        }
    }
}
