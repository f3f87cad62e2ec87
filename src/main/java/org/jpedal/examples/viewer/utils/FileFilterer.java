package org.jpedal.examples.viewer.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one of the given extensions.
 */
public class FileFilterer extends FileFilter {

    private final String[] extensions;
    private final String description;

    /**
     * @param extensions  the extensions to accept, without the dot; case is ignored
     * @param description the text the file chooser shows for this filter
     */
    public FileFilterer(final String[] extensions, final String description) {
        this.extensions = extensions.clone();
        this.description = description;
    }

    /**
     * Folders are accepted so that the user can move through them.
     */
    @Override
    public boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        final String name = file.getName();
        final String extension = name.substring(name.lastIndexOf('.') + 1);
        // A name without a dot has no extension, and would otherwise be taken whole as one.
        if (extension.length() == name.length()) {
            return false;
        }
        for (final String accepted : extensions) {
            if (accepted.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
