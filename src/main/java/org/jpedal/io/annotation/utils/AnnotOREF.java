package org.jpedal.io.annotation.utils;

/**
 * A reference to an indirect object, such as 12 0 R.
 */
public final class AnnotOREF extends AnnotObject {

    /** The object number. */
    public final int num;

    /** The reference as written: "num gen R". */
    public final String ref;

    public AnnotOREF(final int num, final int gen) {
        this.num = num;
        ref = num + " " + gen + " R";
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public byte[] toByteArray() {
        return AnnotLEX.textToBytes(ref);
    }
}
