/*
 * Holds a byte array and a read position shared by the endian-specific subclasses, whose
 * multi-byte getters advance p. The single-byte, bulk-read, skip and seek operations live here.
 */
package com.fenrevia.image.utility;

public abstract class DataByteReader implements DataReader {

    final byte[] data;
    int p;

    DataByteReader(final byte[] data) {
        this.data = data;
        this.p = 0;
    }

    @Override
    public int getU8() {
        return data[p++] & 0xFF;
    }

    @Override
    public void read(final byte[] copyTo) {
        // Only the remaining bytes are copied; past the end, the tail of copyTo is left untouched
        // and no error is raised.
        final int avail = Math.min(data.length - p, copyTo.length);
        System.arraycopy(data, p, copyTo, 0, avail);
        p += avail;
    }

    @Override
    public void skip(final int n) {
        p += n;
    }

    @Override
    public void moveTo(final int p) {
        this.p = p;
    }

    @Override
    public int getLength() {
        return data.length;
    }

    @Override
    public int getPosition() {
        return p;
    }

}
