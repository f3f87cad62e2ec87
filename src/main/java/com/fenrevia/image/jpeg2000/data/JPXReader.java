/*
 * Reads values in order from a byte array through one cursor that every read moves forward.
 * Multi-byte integers are big-endian, except readLong, which is little-endian.
 */
package com.fenrevia.image.jpeg2000.data;

public class JPXReader {

    public final byte[] data;
    private final int length;

    private int p;

    public JPXReader(final byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    public int getLimit() {
        return this.length;
    }

    public byte readByte() {
        return data[p++];
    }

    public int readUByte() {
        return data[p++] & 0xff;
    }

    public int readUShort() {
        // The high byte comes first, so the bytes 0x12, 0x34 give 0x1234 (4660).
        return ((data[p++] & 0xff) << 8) | (data[p++] & 0xff);
    }

    public short readShort() {
        // The cast keeps the low 16 bits as signed, so 0xFF, 0xFE gives -2.
        return ((short) (((data[p++] & 0xff) << 8) | (data[p++] & 0xff)));
    }

    public int readInt() {
        // Java evaluates the left call first, so the first two bytes form the high half.
        return readUShort() << 16 | readUShort();
    }

    public int getPosition() {
        return p;
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Byte i is shifted left by 8*i, so the first byte read is the least significant one.
            value += ((long) (data[p++] & 0xff)) << (i << 3);
        }
        return value;
    }

    public void setPosition(final int pos) {
        p = pos;
    }

    /**
     * Goes negative if setPosition moved past the end. A read past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getRemaining() {
        return length - p;
    }
}
