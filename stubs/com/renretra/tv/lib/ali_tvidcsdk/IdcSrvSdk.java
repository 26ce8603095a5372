// Stand-in for the TV inter-device (IDC) server SDK's IdcSrvSdk (outside code that no registry serves here):
// only the packet interface that IdcVConnPacket hands its calls on to.
package com.renretra.tv.lib.ali_tvidcsdk;

import java.nio.ByteBuffer;

public class IdcSrvSdk {

    public interface IIdcSdkPacket {
        void pre_encode();

        int length();

        void encode(ByteBuffer buf);

        boolean decode(ByteBuffer buf);
    }
}
