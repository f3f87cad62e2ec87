package org.jpedal.examples;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.jpedal.exception.PdfException;
import org.jpedal.utils.LogWriter;

/**
 * Reads the page count, page sizes, fonts, XObjects and document properties of a PDF.
 * Open the file with {@link #openPDFFile()} before asking for anything and release it with
 * {@link #closePDFfile()}.
 */
public class PdfUtilities {

    /** The units of the values returned by getPageDimensions. */
    public enum PageUnits {
        /** PDF points, 72 per inch. */
        Pixels,
        Centimetres,
        Inches
    }

    /** The page box read by getPageDimensions. */
    public enum PageSizeType {
        MediaBox,
        CropBox
    }

    private static final Pattern WHITESPACE = Pattern.compile("\\s");

    private final String file;

    private PDDocument document;

    /**
     * @param file the path of the PDF to read
     */
    public PdfUtilities(final String file) {
        this.file = file;
    }

    /**
     * Opens the file given to the constructor.
     *
     * @throws PdfException with the reason when the file is missing or is not a readable PDF
     */
    public void openPDFFile() throws PdfException {
        closePDFfile();
        try {
            document = Loader.loadPDF(new File(file));
        } catch (final IOException e) {
            throw new PdfException("Unable to open " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * Releases the file; does nothing when it is not open.
     */
    public void closePDFfile() {
        IOUtils.closeQuietly(document);
        document = null;
    }

    /**
     * @return the open file, for the readers that extend this class
     */
    protected final PDDocument getDocument() {
        return document;
    }

    /**
     * @return the number of pages of the open file
     */
    public int getPageCount() {
        return document.getNumberOfPages();
    }

    /**
     * Lists the fonts in a page's resources.
     *
     * @param page the page number, from 1
     * @return one line per font: "resourceName baseFontName subtype embedded|notEmbedded"
     */
    public String getFontDataForPage(final int page) {
        return linesForPage(page, PDResources::getFontNames, (resources, name) -> {
            final PDFont font = resources.getFont(name);
            return font == null ? null : token(font.getName()) + ' ' + token(font.getSubType()) + ' '
                    + (font.isEmbedded() ? "embedded" : "notEmbedded");
        });
    }

    /**
     * Lists the XObjects in a page's resources.
     *
     * @param page the page number, from 1
     * @return one line per XObject: "resourceName width height", an image's size in pixels and
     * a form's BBox size (0 0 when neither applies)
     */
    public String getXObjectsForPage(final int page) {
        return linesForPage(page, PDResources::getXObjectNames, (resources, name) -> {
            final PDXObject xObject = resources.getXObject(name);
            if (xObject instanceof PDImageXObject image) {
                return image.getWidth() + " " + image.getHeight();
            }
            if (xObject instanceof PDFormXObject form && form.getBBox() != null) {
                return number(form.getBBox().getWidth()) + ' ' + number(form.getBBox().getHeight());
            }
            return "0 0";
        });
    }

    /**
     * Gives the position and size of a page box and the page rotation.
     *
     * @param page  the page number, from 1
     * @param units the units of x, y, width and height
     * @param box   the box to measure (a missing CropBox is the MediaBox)
     * @return {x, y, width, height, rotation in degrees}
     */
    public float[] getPageDimensions(final int page, final PageUnits units, final PageSizeType box) {
        final PDPage pdPage = document.getPage(page - 1);
        final PDRectangle rect = box == PageSizeType.MediaBox ? pdPage.getMediaBox() : pdPage.getCropBox();
        final float scale = switch (units) {
            case Pixels -> 1;
            case Inches -> 1 / 72f;
            case Centimetres -> 2.54f / 72;
        };
        return new float[]{rect.getLowerLeftX() * scale, rect.getLowerLeftY() * scale,
            rect.getWidth() * scale, rect.getHeight() * scale, pdPage.getRotation()};
    }

    /**
     * @return the document's XMP metadata as text, "" when it has none
     */
    public String getDocumentPropertyFieldsInXML() {
        final PDMetadata metadata = document.getDocumentCatalog().getMetadata();
        if (metadata == null) {
            return "";
        }
        try {
            return new String(metadata.toByteArray(), StandardCharsets.UTF_8);
        } catch (final IOException e) {
            LogWriter.writeLog("XMP metadata unreadable: " + e.getMessage());
            return "";
        }
    }

    /**
     * @return the entries of the document information dictionary, in file order, as strings
     * (dates as written in the file, for example D:20240131120000Z)
     */
    public Map<String, String> getDocumentPropertyStringValuesAsMap() {
        final Map<String, String> values = new LinkedHashMap<>();
        final COSDictionary info = document.getDocumentInformation().getCOSObject();
        for (final COSName key : info.keySet()) {
            final COSBase value = info.getDictionaryObject(key);
            if (value instanceof COSString string) {
                values.put(key.getName(), string.getString());
            } else if (value instanceof COSName name) {
                values.put(key.getName(), name.getName());
            } else if (value instanceof COSNumber number) {
                values.put(key.getName(), number(number.floatValue()));
            }
        }
        return values;
    }

    /** Describes one resource of a page, or gives null to leave it out. */
    private interface ResourceLine {
        String describe(PDResources resources, COSName name) throws IOException;
    }

    /**
     * Writes one line per named resource of a page: the resource name, then its description. A
     * resource that cannot be read is logged and left out.
     */
    private String linesForPage(final int page, final Function<PDResources, Iterable<COSName>> names,
                                final ResourceLine line) {
        final StringBuilder lines = new StringBuilder();
        final PDResources resources = document.getPage(page - 1).getResources();
        if (resources != null) {
            for (final COSName name : names.apply(resources)) {
                try {
                    final String description = line.describe(resources, name);
                    if (description != null) {
                        lines.append(token(name.getName())).append(' ').append(description).append('\n');
                    }
                } catch (final IOException e) {
                    LogWriter.writeLog("Resource " + name.getName() + " of page " + page + " unreadable: " + e.getMessage());
                }
            }
        }
        return lines.toString();
    }

    /**
     * Makes a name one whitespace-free field, as the callers split lines on whitespace: spaces
     * are written as in PDF name syntax (#20) and a missing name as "-".
     */
    private static String token(final String name) {
        if (name == null || name.isEmpty()) {
            return "-";
        }
        return WHITESPACE.matcher(name).replaceAll(m -> String.format("#%02X", (int) m.group().charAt(0)));
    }

    /** Writes whole numbers without a fraction. */
    private static String number(final float value) {
        return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
    }
}
