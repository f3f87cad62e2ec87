/*
 * Checks that getAvailablePrinters lists the printer named in the assertions when given null, and
 * drops it once its name is passed in the exclusion array.
 */
package org.jpedal.examples.viewer.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class PrintStatusTest {

    /** The stand-in printer of stubs/printer is on the tests' class path. */
    @Test
    void listsPrintersLessTheExcluded() {
        assertTrue(Arrays.asList(PrintStatus.getAvailablePrinters(null)).contains("Stand-in Printer"));
        assertFalse(Arrays.asList(PrintStatus.getAvailablePrinters(new String[]{"Stand-in Printer"})).contains("Stand-in Printer"));
    }
}
