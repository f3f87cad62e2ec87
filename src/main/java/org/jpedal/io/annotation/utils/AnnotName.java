package org.jpedal.io.annotation.utils;

/**
 * A PDF name such as /Type.
 */
public final class AnnotName extends AnnotObject {

    private static final String DELIMITERS = "()<>[]{}/%#";

    /** The name without its slash, with #xx escapes decoded, one char per byte. */
    public final String name;

    AnnotName(final String name) {
        this.name = name;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public byte[] toByteArray() {
        final StringBuilder sb = new StringBuilder("/");
        for (final char c : name.toCharArray()) {
            // Bytes that would end the name or read as an escape are written as #xx.
            if (c < 0x21 || c > 0x7e || DELIMITERS.indexOf(c) >= 0) {
                sb.append(String.format("#%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return AnnotLEX.textToBytes(sb.toString());
    }
}
