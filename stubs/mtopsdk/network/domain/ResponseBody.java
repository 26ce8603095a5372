// Stand-in for the mtop SDK's network ResponseBody (outside code that no registry may serve here).
package mtopsdk.network.domain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ResponseBody {

    private byte[] bytes;

    public abstract String contentType();

    public abstract long contentLength() throws IOException;

    public abstract InputStream byteStream();

    /** The whole body, read once. */
    public synchronized byte[] getBytes() throws IOException {
        if (bytes == null) {
            InputStream in = byteStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                in.close();
            }
            bytes = buf.toByteArray();
        }
        return bytes;
    }
}
