package org.jpedal.io.annotation.utils;

/**
 * A value written as a bare keyword: true or false (type 1), or null (type 7).
 */
final class AnnotKeyword extends AnnotObject {

    /** The null value, also given for a reference to an object the file does not hold. */
    static final AnnotKeyword NULL = new AnnotKeyword("null");

    private final String word;

    AnnotKeyword(final String word) {
        this.word = word;
    }

    @Override
    public int getType() {
        return "null".equals(word) ? 7 : 1;
    }

    @Override
    public byte[] toByteArray() {
        return AnnotLEX.textToBytes(word);
    }
}
