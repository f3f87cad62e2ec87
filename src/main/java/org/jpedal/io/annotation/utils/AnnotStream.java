package org.jpedal.io.annotation.utils;

/**
 * The bytes of a stream as the file stores them, still encoded by its filters.
 */
public final class AnnotStream {

    private final byte[] data;

    AnnotStream(final byte[] data) {
        this.data = data;
    }

    /** The stored bytes, as many as the stream's Length gives. */
    public byte[] getByteData() {
        return data;
    }
}
