package com.fenrevia.image.utility;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads from a file with the default byte order of the file being Little-Endian (Least significant byte first)
 */
public class DataFileLittle extends DataFileReader {

    public DataFileLittle(final File f) throws IOException {
        super(f);
    }

    public DataFileLittle(final RandomAccessFile raf) throws IOException {
        super(raf);
    }

    @Override
    public int getU16() throws IOException {
        // Relies on left-to-right evaluation, so the first byte read is the least significant.
        return getU8() | (getU8() << 8);
    }

    @Override
    public int getU24() throws IOException {
        return getU8() | (getU8() << 8) | (getU8() << 16);
    }

    @Override
    public int getU32() throws IOException {
        // A last byte of 0x80 or more gives a negative int.
        return getU8() | (getU8() << 8) | (getU8() << 16) | (getU8() << 24);
    }

    public String getFOURCC() throws IOException {
        //four char code
        final byte[] bb = new byte[4];
        read(bb);
        // Decoded with the platform default charset.
        return new String(bb);
    }

}
