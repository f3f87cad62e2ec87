package com.fenrevia.image.utility;

import java.io.IOException;

/**
 * A data output that supports writing unsigned values and bytes
 */
public interface DataWriter {

    /**
     * Writes an unsigned 8 bit value
     */
    void putU8(int value) throws IOException;

    /**
     * Writes an unsigned 16 bit value
     */
    void putU16(int value) throws IOException;

    /**
     * Writes an unsigned 24 bit value
     */
    void putU24(int value) throws IOException;

    /**
     * Writes an unsigned 32 bit value
     */
    void putU32(int value) throws IOException;

    /**
     * Writes an unsigned 64 bit value
     */
    void putU64(long value) throws IOException;

    /**
     * Writes the entirety of the bytes to the buffer
     */
    void write(byte[] b) throws IOException;

    /**
     * Returns the length of the data available
     */
    int getLength();

    /**
     * closes any resources used
     */
    void close() throws IOException;

}
