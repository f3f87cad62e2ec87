package org.jpedal.examples.viewer.utils;

import java.util.Arrays;
import java.util.List;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Lists the printers that javax.print finds.
 */
public final class PrintStatus {

    private PrintStatus() {}

    /**
     * Gives the names of the print services that javax.print finds, in the order it finds them.
     *
     * @param excluded names to leave out, or null to leave none out
     * @return the printer names, less the excluded ones
     */
    public static String[] getAvailablePrinters(final String[] excluded) {
        final List<String> leftOut = excluded == null ? List.of() : Arrays.asList(excluded);
        return Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null))
                .map(PrintService::getName)
                .filter(name -> !leftOut.contains(name))
                .toArray(String[]::new);
    }
}
