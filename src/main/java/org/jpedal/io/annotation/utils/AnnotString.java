package org.jpedal.io.annotation.utils;

import java.io.ByteArrayOutputStream;

/**
 * A PDF string, kept as its bytes and written back in the form it was read in.
 */
final class AnnotString extends AnnotObject {

    private final byte[] bytes;
    private final boolean hex;

    AnnotString(final byte[] bytes, final boolean hex) {
        this.bytes = bytes;
        this.hex = hex;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public byte[] toByteArray() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(hex ? '<' : '(');
        for (final byte b : bytes) {
            if (hex) {
                out.writeBytes(AnnotLEX.textToBytes(String.format("%02X", b & 0xff)));
            } else if (b == '\r') {
                // A bare CR would be read back as LF.
                out.writeBytes(AnnotLEX.textToBytes("\\r"));
            } else {
                if (b == '(' || b == ')' || b == '\\') {
                    out.write('\\');
                }
                out.write(b);
            }
        }
        out.write(hex ? '>' : ')');
        return out.toByteArray();
    }
}
