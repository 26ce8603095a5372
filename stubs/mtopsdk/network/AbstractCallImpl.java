// Stand-in for the mtop SDK's AbstractCallImpl (outside code that no registry may serve here): the base
// of a plugged-in network call: its request, sequence number, cancel state and the mocked answers that
// a debug build may register (none by default).
package mtopsdk.network;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import mtopsdk.mtop.domain.a;
import mtopsdk.network.domain.Request;
import mtopsdk.network.domain.Response;
import mtopsdk.network.domain.ResponseBody;

public abstract class AbstractCallImpl implements Call {

    private static final Map<String, a> mocks = new HashMap<String, a>();

    protected final Request mRequest;
    protected final Context mContext;
    protected final String seqNo;
    protected volatile boolean canceled;
    protected volatile Future<?> future;
    protected boolean isDebugApk;
    protected boolean isOpenMock;

    public AbstractCallImpl(Request request, Context context) {
        mRequest = request;
        mContext = context;
        seqNo = request == null ? null : request.seqNo;
    }

    /** Registers a mocked answer for an api (used only when isDebugApk and isOpenMock are set). */
    public static void putMockResponse(String api, a mock) {
        synchronized (mocks) {
            mocks.put(api, mock);
        }
    }

    public a getMockResponse(String api) {
        synchronized (mocks) {
            return mocks.get(api);
        }
    }

    @Override
    public Request request() {
        return mRequest;
    }

    @Override
    public void cancel() {
        canceled = true;
        if (future != null) future.cancel(true);
    }

    public boolean isNoNetworkError(int errorCode) {
        return errorCode < 0;
    }

    public Response buildResponse(Request request, int code, String message, Map<String, List<String>> headers,
                                  final byte[] data, Object stats) {
        ResponseBody body = data == null ? null : new ResponseBody() {
            @Override
            public String contentType() {
                return null;
            }

            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public InputStream byteStream() {
                return new ByteArrayInputStream(data);
            }
        };
        return new Response.Builder().request(request).code(code).message(message).headers(headers).body(body).build();
    }
}
