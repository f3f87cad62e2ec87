package org.jpedal.io.annotation.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads PDF tokens and values from bytes, and holds the byte helpers the writers use.
 */
public final class AnnotLEX {

    private final byte[] data;

    /** The position of the next byte to read. */
    int pos;

    AnnotLEX(final byte[] data, final int pos) {
        this.data = data;
        this.pos = pos;
    }

    /**
     * The text as bytes, one byte per char.
     */
    public static byte[] textToBytes(final String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * The value as 4 bytes, high byte first.
     */
    public static byte[] toBytes32(final int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * The value in 10 digits with leading zeros, as an xref table entry holds an offset.
     */
    public static String getZeroLead(final int value) {
        return String.format("%010d", value);
    }

    private static boolean isSpace(final int c) {
        return c == 0 || c == 9 || c == 10 || c == 12 || c == 13 || c == 32;
    }

    private static boolean isRegular(final int c) {
        return !isSpace(c) && "()<>[]{}/%".indexOf(c) < 0;
    }

    private int peek() {
        return pos < data.length ? data[pos] & 0xff : -1;
    }

    /** Skips white space and comments. */
    private void skipSpace() {
        while (pos < data.length) {
            if (peek() == '%') {
                while (pos < data.length && peek() != 10 && peek() != 13) {
                    pos++;
                }
            } else if (isSpace(peek())) {
                pos++;
            } else {
                return;
            }
        }
    }

    /**
     * The next run of regular bytes, such as a keyword or a number; a lone delimiter is returned
     * as itself so that reading always moves on. Empty only at the end of the data.
     */
    String readWord() {
        skipSpace();
        final int start = pos;
        while (pos < data.length && isRegular(peek())) {
            pos++;
        }
        if (pos == start && pos < data.length) {
            pos++;
        }
        return new String(data, start, pos - start, StandardCharsets.ISO_8859_1);
    }

    /**
     * The next value, or null at a keyword that is no value (such as endobj) or at the end.
     */
    AnnotObject readValue() {
        skipSpace();
        final int c = peek();
        if (c == '/') {
            pos++;
            return new AnnotName(readName());
        } else if (c == '(') {
            pos++;
            return new AnnotString(readLiteral(), false);
        } else if (c == '[') {
            pos++;
            final AnnotArray array = new AnnotArray();
            while (true) {
                skipSpace();
                if (peek() == ']' || peek() == -1) {
                    pos++;
                    return array;
                }
                final AnnotObject item = readValue();
                if (item != null) {
                    array.items.add(item);
                }
            }
        } else if (c == '<' && pos + 1 < data.length && data[pos + 1] == '<') {
            pos += 2;
            final AnnotDict dict = new AnnotDict();
            while (true) {
                skipSpace();
                if (peek() == '>' || peek() == -1) {
                    pos += 2;
                    return dict;
                }
                final AnnotObject key = readValue();
                final AnnotObject value = readValue();
                if (key instanceof AnnotName && value != null) {
                    dict.keys.put(((AnnotName) key).name, value);
                }
            }
        } else if (c == '<') {
            pos++;
            return new AnnotString(readHex(), true);
        } else if (c >= '0' && c <= '9' || c == '+' || c == '-' || c == '.') {
            return readNumberOrRef();
        }
        final String word = readWord();
        return "true".equals(word) || "false".equals(word) || "null".equals(word) ? new AnnotKeyword(word) : null;
    }

    /** A number, or a reference when two unsigned integers are followed by R. */
    private AnnotObject readNumberOrRef() {
        final String number = readWord();
        if (number.matches("\\d+")) {
            final int afterNumber = pos;
            final String gen = readWord();
            if (gen.matches("\\d+") && "R".equals(readWord())) {
                return new AnnotOREF(Integer.parseInt(number), Integer.parseInt(gen));
            }
            pos = afterNumber;
        }
        return new AnnotNumber(number);
    }

    /** The name after its slash, with #xx escapes decoded. */
    private String readName() {
        final StringBuilder sb = new StringBuilder();
        while (pos < data.length && isRegular(peek())) {
            final int c = data[pos++] & 0xff;
            if (c == '#' && pos + 1 < data.length && Character.digit(data[pos], 16) >= 0
                    && Character.digit(data[pos + 1], 16) >= 0) {
                sb.append((char) Integer.parseInt(new String(data, pos, 2, StandardCharsets.ISO_8859_1), 16));
                pos += 2;
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /** The bytes of a literal string, its opening bracket read. */
    private byte[] readLiteral() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int depth = 1;
        while (pos < data.length) {
            int c = data[pos++] & 0xff;
            if (c == '\\' && pos < data.length) {
                c = data[pos++] & 0xff;
                final int mapped = "nrtbf".indexOf(c);
                if (mapped >= 0) {
                    out.write("\n\r\t\b\f".charAt(mapped));
                } else if (c >= '0' && c <= '7') {
                    int value = c - '0';
                    for (int i = 0; i < 2 && peek() >= '0' && peek() <= '7'; i++) {
                        value = value * 8 + data[pos++] - '0';
                    }
                    out.write(value);
                } else if (c == 13 || c == 10) {
                    // A backslash at the end of a line joins the lines.
                    if (c == 13 && peek() == 10) {
                        pos++;
                    }
                } else {
                    out.write(c);
                }
            } else if (c == 13) {
                // An end of line inside the string reads as one LF.
                if (peek() == 10) {
                    pos++;
                }
                out.write(10);
            } else {
                depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                if (depth == 0) {
                    break;
                }
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    /** The bytes of a hex string, its opening bracket read; an odd last digit counts as d0. */
    private byte[] readHex() {
        final StringBuilder digits = new StringBuilder();
        while (pos < data.length && peek() != '>') {
            if (Character.digit(peek(), 16) >= 0) {
                digits.append((char) peek());
            }
            pos++;
        }
        pos++;
        if (digits.length() % 2 == 1) {
            digits.append('0');
        }
        final byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
