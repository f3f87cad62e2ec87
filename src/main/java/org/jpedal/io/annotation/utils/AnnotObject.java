package org.jpedal.io.annotation.utils;

/**
 * A PDF value, read from a file or made by a caller.
 */
public abstract class AnnotObject {

    /**
     * The kind of value: 1 boolean, 2 string, 3 number, 4 name, 5 dictionary, 6 array, 7 null,
     * 8 reference.
     */
    public abstract int getType();

    /**
     * The value written in PDF syntax, so that a parser reads back the same value.
     */
    public abstract byte[] toByteArray();
}
