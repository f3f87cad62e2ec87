package org.jpedal.io.annotation.utils;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A PDF dictionary, and the stored bytes of its stream when it is a stream's dictionary.
 */
public final class AnnotDict extends AnnotObject {

    /** The entries in the order read or added; a null value is not written. */
    public final Map<String, AnnotObject> keys = new LinkedHashMap<>();

    /** Null, or the bytes of the stream as stored in the file. */
    public AnnotStream rawStream;

    @Override
    public int getType() {
        return 5;
    }

    /**
     * The dictionary alone; a writer puts the stream bytes after it.
     */
    @Override
    public byte[] toByteArray() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(AnnotLEX.textToBytes("<<"));
        for (final Map.Entry<String, AnnotObject> entry : keys.entrySet()) {
            if (entry.getValue() != null) {
                out.writeBytes(new AnnotName(entry.getKey()).toByteArray());
                out.write(' ');
                out.writeBytes(entry.getValue().toByteArray());
                out.write(' ');
            }
        }
        out.writeBytes(AnnotLEX.textToBytes(">>"));
        return out.toByteArray();
    }
}
