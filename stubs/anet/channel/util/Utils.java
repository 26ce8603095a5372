// Stand-in for the network SDK's Utils (outside code that no registry may serve here).
package anet.channel.util;

public class Utils {
    public static volatile String deviceId;
}
