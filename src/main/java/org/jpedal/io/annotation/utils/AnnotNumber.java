package org.jpedal.io.annotation.utils;

import java.math.BigDecimal;

/**
 * A PDF number, integer or real. It keeps the text it was read from, so it is written back as is.
 */
public final class AnnotNumber extends AnnotObject {

    private final String text;

    public AnnotNumber(final int value) {
        this(Integer.toString(value));
    }

    AnnotNumber(final String text) {
        this.text = text;
    }

    /**
     * The number's value; a PDF real such as ".5" or "3." is read as written.
     */
    public Number toValue() {
        return new BigDecimal(text);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public byte[] toByteArray() {
        return AnnotLEX.textToBytes(text);
    }
}
