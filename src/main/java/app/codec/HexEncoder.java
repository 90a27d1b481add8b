/*
 * Two helpers for hex text: one checks for a hyphen at a given index, and the other writes the
 * bytes of a long as hex pairs into a byte array.
 */
package app.codec;

import app.hex.HexTable;

abstract class HexEncoder extends HexCodecBase {

    public static final void checkHyphenAt(String str, int index) {
        requireHyphenAt(str, index);
    }

    public static final void formatBytesAsHex(long value, byte[] dest, int offset, int count) {
        writeHexBytes(value, dest, offset, count);
    }

    private static final void requireHyphenAt(String str, int index) {
        if (str.charAt(index) != '-') {
            throw new IllegalArgumentException(("Expected '-' (hyphen) at index " + index + ", but was '" + str.charAt(index) + '\'').toString());
        }
    }

    // Writes the lowest count bytes of value as hex digit pairs, filling dest from the end backwards
    private static final void writeHexBytes(long value, byte[] dest, int offset, int count) {
        // Example: count 2 and offset 0 start pos at 4, so the low byte of value goes to
        // dest[2..3] and the next byte to dest[0..1]; each table entry supplies its first
        // character from bits 8 to 15 and its second from bits 0 to 7.
        int pos = offset + count * 2;
        for (int index = 0; index < count; index++) {
            int digit = HexTable.byteToHexDigits()[(int) (0xffL & value)];
            pos -= 2;
            dest[pos] = (byte) (digit >> 8);
            dest[pos + 1] = (byte) digit;
            value >>= 8;
        }
    }
}
