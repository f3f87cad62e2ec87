/*
 * Parses one PDF value with AnnotLEX and writes it back, then checks both the normalized text and
 * that a second pass changes nothing.
 */
package org.jpedal.io.annotation.utils;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AnnotLEXTest {

    private static String rewrite(final String pdf) {
        // Decoded as ISO-8859-1, so each byte maps to exactly one character.
        return new String(new AnnotLEX(AnnotLEX.textToBytes(pdf), 0).readValue().toByteArray(), ISO_8859_1);
    }

    @Test
    void eachKindOfValueIsWrittenSoItReadsBackTheSame() {
        final String written = rewrite("<</A [1 -2.5 .5 true false null (a\\(b\\)\\\\c\\r) (\\101\\\r\nb\r\nc)"
                + " <0aF> /N#23x#20y 3 0 R 4 5] % comment\n/D<</E 12 0 R>>/F (nested (brackets))>>");
        // For example, \101 becomes A, a backslash before a line end is dropped, <0aF> is padded
        // and upper-cased to <0AF0>, and the comment disappears.
        assertEquals("<</A [1 -2.5 .5 true false null (a\\(b\\)\\\\c\\r) (Ab\nc) <0AF0> /N#23x#20y 3 0 R 4 5]"
                + " /D <</E 12 0 R >> /F (nested \\(brackets\\)) >>", written);
        assertEquals(written, rewrite(written));
    }
}
