package com.aliyun.ams.tyid.common;

/**
 * The old token file's format: hex text of 3DES-encrypted JSON. The key of that file is not part
 * of this app, so decryption yields nothing and the old token is not carried over.
 */
public class TrippleDesUtils {

    /** The bytes that the hex text stands for; null when it is not hex. */
    public static byte[] dsp2Hex(char[] hex) {
        if (hex == null || hex.length % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex[2 * i], 16);
            int lo = Character.digit(hex[2 * i + 1], 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] tripple_des_decrypt(byte[] data) {
        return new byte[0];
    }
}
