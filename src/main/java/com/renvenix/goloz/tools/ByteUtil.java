package com.renvenix.goloz.tools;

/**
 * Big-endian (network order) conversions for the device socket frames.
 */
public class ByteUtil {

    public static byte[] putShort(short s) {
        // The byte cast keeps the low 8 bits, so 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    public static byte[] putInt(int i) {
        return new byte[]{(byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i};
    }

    /** Short from the first two bytes. */
    public static short getShort(byte[] b) {
        // & 0xff stops negative bytes from sign-extending; {0x12, 0x34} gives 0x1234 again.
        return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
    }

    /** Int from the first four bytes. */
    public static int getInt(byte[] b) {
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    /** a followed by b in a new array. */
    public static byte[] byte_array(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
