package org.jpedal.examples.text.configuration;

/**
 * The kinds of file the structured text writer produces.
 */
public enum OutputModes {
    HTML,
    XML
}
