package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;

/**
 * The image formats that pages and images can be written in.
 */
public final class SupportedFormats {

    private SupportedFormats() {
    }

    /**
     * Lists the formats that javax.imageio can write an RGB image in, one row per format sorted
     * by name. item[0] is the name the image actions take (the format's usual file suffix, such
     * as png, jpg or tif); any further items are the other names the actions also take for it.
     * Formats limited to other kinds of image (such as 1-bit wbmp) are left out.
     *
     * @return the rows, each holding lower case names
     */
    public static String[][] getSupportedImageEncoders() {
        final ImageTypeSpecifier rgb = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB);
        final Map<String, String[]> rows = new TreeMap<>();
        final Iterator<ImageWriterSpi> writers = IIORegistry.getDefaultInstance().getServiceProviders(ImageWriterSpi.class, true);
        while (writers.hasNext()) {
            final ImageWriterSpi writer = writers.next();
            final String[] suffixes = writer.getFileSuffixes();
            if (writer.canEncodeImage(rgb) && suffixes != null && suffixes.length > 0) {
                final Set<String> names = new LinkedHashSet<>();
                names.add(suffixes[0].toLowerCase(Locale.ROOT));
                for (final String name : writer.getFormatNames()) {
                    names.add(name.toLowerCase(Locale.ROOT));
                }
                // a second writer of the same format adds no row
                rows.putIfAbsent(suffixes[0].toLowerCase(Locale.ROOT), names.toArray(new String[0]));
            }
        }
        return rows.values().toArray(new String[0][]);
    }
}
