/*
 * Byte helpers for resolver code. They drain an InputStream into a byte array, decode hex strings
 * into bytes, and write decoded hex into an existing buffer in reversed byte order; updateBytes
 * uses hexStr2Bytes for the decoding.
 */
package com.zalriria.android.puppet.resolver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOHelper {

    /**
     * 读取InputStream
     */
    public static byte[] readAll(InputStream inputStream) {
        // The stream is read in 1024-byte chunks until read returns -1, and it is left open for
        // the caller to close. On IOException the stack trace is printed and null is returned, so
        // callers must handle null.
        ByteArrayOutputStream outputStream;
        try {
            outputStream = new ByteArrayOutputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] temp = new byte[1024];
            int size;
            while ((size = bufferedInputStream.read(temp)) != -1) {
                outputStream.write(temp, 0, size);
            }
            return outputStream.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static void updateBytes(byte[] data, String str, int pos) {
        String tempStr = str.startsWith("0x") ? str.substring(2) : str;
        byte[] tmpData = hexStr2Bytes(tempStr);

        for (int i = 0; i < tmpData.length; i++) {
            // Bytes are written in reverse order: "0x7f010001" decodes to 7f 01 00 01 and is
            // stored from pos as 01 00 01 7f. pos plus the decoded length must fit inside data,
            // and str must not be empty.
            data[pos + i] = tmpData[tmpData.length - i - 1];
        }
    }

    /**
     * 16进制字符串转换为字节数组
     */
    public static byte[] hexStr2Bytes(String hexStr) {
        if (hexStr == null || hexStr.length() == 0) {
            return null;
        }
        if (hexStr.startsWith("0x")) {
            hexStr = hexStr.substring(2);
        }

        // An odd-length string drops its last digit. Each pair becomes high*16+low, so "1a" gives
        // 1*16+10 = 26, and any non-hex digit throws NumberFormatException.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
