package org.jpedal.examples.images;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.fenrevia.image.utility.SupportedFormats;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.jpedal.utils.LogWriter;

/**
 * The argument checks and image writing that the image actions share.
 */
final class ImageActions {

    private ImageActions() {
    }

    /**
     * Tells whether the format is one of SupportedFormats' names, saying which are when not.
     */
    static boolean isSupportedFormat(final String format) {
        final String[][] formats = SupportedFormats.getSupportedImageEncoders();
        for (final String[] row : formats) {
            if (Arrays.asList(row).contains(format.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        System.out.println("Image format '" + format + "' is not supported. Supported formats are: "
                + Arrays.stream(formats).map(row -> row[0]).collect(Collectors.joining(", ")));
        return false;
    }

    /**
     * Opens the PDF, or says why it cannot and returns null.
     */
    static PDDocument open(final File file) {
        if (!file.isFile()) {
            System.out.println("File not found: " + file);
            return null;
        }
        try {
            return Loader.loadPDF(file);
        } catch (final IOException e) {
            LogWriter.writeLog(e);
            System.out.println(file + " is not a PDF file");
            return null;
        }
    }

    /**
     * The file name less a .pdf ending, naming the outputs of that file.
     */
    static String baseName(final File pdf) {
        final String name = pdf.getName();
        return name.toLowerCase(Locale.ROOT).endsWith(".pdf") ? name.substring(0, name.length() - 4) : name;
    }

    /**
     * Writes the image in the format, creating the folder it goes in.
     */
    static void write(final BufferedImage image, final String format, final File file) throws IOException {
        final File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        final String name = format.toLowerCase(Locale.ROOT);
        if (!ImageIO.write(image, name, file)) {
            // Formats without transparency (jpg, bmp) or without this image's kind of pixels take
            // the image drawn on white.
            final BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            final Graphics2D g = rgb.createGraphics();
            g.drawImage(image, 0, 0, Color.WHITE, null);
            g.dispose();
            if (!ImageIO.write(rgb, name, file)) {
                throw new IOException("No " + format + " writer for " + file);
            }
        }
    }
}
