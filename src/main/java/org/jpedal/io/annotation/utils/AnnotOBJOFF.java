package org.jpedal.io.annotation.utils;

/**
 * One cross-reference entry: where an object is and whether it is in use.
 */
public final class AnnotOBJOFF {

    /** False for a free entry, or for an object that is not to be written again. */
    public boolean inUse;

    /** The offset of the object in the file, or of the object stream holding it. */
    int offset;

    /** The number of the object stream holding the object, 0 when it stands alone. */
    final int stream;

    /** The object's place in its object stream, -1 when it stands alone. */
    final int index;

    AnnotOBJOFF(final boolean inUse, final int offset, final int stream, final int index) {
        this.inUse = inUse;
        this.offset = offset;
        this.stream = stream;
        this.index = index;
    }
}
