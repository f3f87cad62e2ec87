/*
 * Checks that FileFilterer accepts directories and files whose extension matches one of the given
 * ones in any case, and that it returns the description it was given.
 */
package org.jpedal.examples.viewer.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileFiltererTest {

    @Test
    void acceptsFoldersAndTheGivenExtensionsInAnyCase(@TempDir final Path dir) {
        final FileFilterer filter = new FileFilterer(new String[]{"pdf", "fdf"}, "PDF Files (*.pdf)");
        assertEquals("PDF Files (*.pdf)", filter.getDescription());
        assertTrue(filter.accept(dir.toFile()));
        assertTrue(filter.accept(new File("a.PDF")));
        assertTrue(filter.accept(new File("b.fdf")));
        // Only the part after the last dot counts, so a.pdf.txt fails, and so do the names without
        // a dot, pdf and apdf.
        assertFalse(filter.accept(new File("a.pdf.txt")));
        assertFalse(filter.accept(new File("pdf")));
        assertFalse(filter.accept(new File("apdf")));
    }
}
