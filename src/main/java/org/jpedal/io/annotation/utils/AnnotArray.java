/*
 * Holds a PDF array's values in order and writes them back as PDF syntax, each item writing its
 * own bytes.
 */
package org.jpedal.io.annotation.utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A PDF array.
 */
public final class AnnotArray extends AnnotObject {

    /** The values in order. */
    public final List<AnnotObject> items = new ArrayList<>();

    @Override
    public int getType() {
        // 6 is the array code in AnnotObject's type list; AnnotBuffer checks it before casting.
        return 6;
    }

    @Override
    public byte[] toByteArray() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('[');
        for (int i = 0; i < items.size(); i++) {
            // Spaces go only between items, so an empty array writes [] and two items write [a b].
            if (i > 0) {
                out.write(' ');
            }
            out.writeBytes(items.get(i).toByteArray());
        }
        out.write(']');
        return out.toByteArray();
    }
}
