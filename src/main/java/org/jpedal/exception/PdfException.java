package org.jpedal.exception;

/**
 * Thrown when a PDF file cannot be opened or read.
 */
public class PdfException extends Exception {

    public PdfException(final String message) {
        super(message);
    }

    public PdfException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
