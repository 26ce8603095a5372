// Stand-in for the mtop SDK's NetworkUtils (outside code that no registry may serve here).
package mtopsdk.network.util;

import java.io.Closeable;

public class NetworkUtils {
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
            // nothing to do
        }
    }
}
