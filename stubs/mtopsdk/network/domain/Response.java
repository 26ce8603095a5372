// Stand-in for the mtop SDK's network Response (outside code that no registry may serve here).
package mtopsdk.network.domain;

import java.util.List;
import java.util.Map;

public class Response {

    public final Request request;
    public final int code;
    public final String message;
    public final Map<String, List<String>> headers;
    public final ResponseBody body;

    private Response(Builder b) {
        request = b.request;
        code = b.code;
        message = b.message;
        headers = b.headers;
        body = b.body;
    }

    public static class Builder {
        private Request request;
        private int code;
        private String message;
        private Map<String, List<String>> headers;
        private ResponseBody body;

        public Builder request(Request r) {
            request = r;
            return this;
        }

        public Builder code(int c) {
            code = c;
            return this;
        }

        public Builder message(String m) {
            message = m;
            return this;
        }

        public Builder headers(Map<String, List<String>> h) {
            headers = h;
            return this;
        }

        public Builder body(ResponseBody b) {
            body = b;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
