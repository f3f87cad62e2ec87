package org.jpedal.examples.text.configuration;

/**
 * Options of the structured text writer.
 */
public class ExtractStructuredTextProperties {

    private OutputModes fileOutputMode = OutputModes.HTML;

    /**
     * Sets the kind of file written; HTML unless set.
     */
    public void setFileOutputMode(final OutputModes fileOutputMode) {
        this.fileOutputMode = fileOutputMode;
    }

    /**
     * The kind of file written.
     */
    public OutputModes getFileOutputMode() {
        return fileOutputMode;
    }
}
