package org.jpedal.examples;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jpedal.examples.images.ConvertPagesToImages;
import org.jpedal.examples.images.ExtractClippedImages;
import org.jpedal.examples.images.ExtractImages;
import org.jpedal.examples.printing.PrintPdfPages;
import org.jpedal.examples.splash.JPedalSplash;
import org.jpedal.examples.text.ExtractOutline;
import org.jpedal.examples.viewer.Viewer;
import org.jpedal.examples.viewer.commands.CopyOutline;
import org.jpedal.exception.PdfException;
import org.jpedal.render.output.json.Json;
import org.jpedal.render.output.json.JsonObject;
import org.jpedal.utils.LogWriter;
import org.jpedal.utils.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as the entry point into various JPedal actions such as viewing a PDF or
 * converting a PDF to an Image. </br> <strong>Simple Usage:</strong> <code>
 *     String[] ar= new String[2];
 *     ar[0]="origin.pdf"
 *     ar[1]="2"
 *     JPedal.doAction(JPedal.Action.VIEW,ar);
 * </code> OR <code>
 *     String[] ar= new String[3];
 *     ar[0]="--convert"
 *     ar[1]="origin.pdf"
 *     ar[2]="result.png"
 *     JPedal.main(ar);
 * </code>
 */
public final class JPedal {
    /**
     * Must be set by the static block below before JPEDAL_TITLE is built. Moving that block after
     * the field that calls getVersion() would put null in the title.
     */
    private static String version;

    static {
        Properties props = new Properties();

        // A missing resource or an unreadable file only logs. Either way the release key is absent
        // and the placeholder is used.
        try (InputStream is = JPedal.class.getResourceAsStream("/version.num")) {
            if (is != null) {
                try {
                    props.load(is);
                } catch (IOException ex) {
                    LogWriter.writeLog("Exception: " + ex.getMessage());
                }
            }
        } catch (IOException e) {
            LogWriter.writeLog("Exception: " + e.getMessage());
        }
        String versionSet = props.getProperty("release");
        if (versionSet != null) {
            version = versionSet;
        } else {
            version = "@VERSION@"; // version could not be read
        }
    }


    /**
     * Enum with the values which can be passed into {@link #doAction(Action, String[])} or
     * {@link #doAction(String, String[])}, or used as the first parameter on a command line call to
     * {@link #main(String[])}.</br>
     * <ul>
     *     <li>{@link #VIEW}</li>
     *     <li>{@link #CONVERT}</li>
     *     <li>{@link #HELP}</li>
     *     <li>{@link #PRINT}</li>
     *     <li>{@link #EXTRACTIMAGES}</li>
     *     <li>{@link #EXTRACTCLIPPEDIMAGES}</li>
     *     <li>{@link #METADATA}</li>
     *     <li>{@link #INSPECT}</li>
     *     <li>{@link #COPYOUTLINE}</li>
     * </ul>
     */
    public enum Action {
        /**
         * View a PDF file. To specify the page to display after the file pass the page number as the
         * second String in the array. </br>('View' can be substituted with 'Inspect' for slightly
         * more options.)
         */
        VIEW, /**
         * Convert a PDF file to images.
         */
        CONVERT, /**
         * Display a small GUI containing useful information for developers using JPedal.
         */
        HELP, /**
         * Print the specified pages of a PDF file.
         */
        PRINT, /**
         * Extract Images from a PDF.
         */
        EXTRACTIMAGES, /**
         * Extract specific areas of a PDF as images.
         */
        EXTRACTCLIPPEDIMAGES, /**
         * Extract Metadata+ from a file.
         */
        METADATA, /**
         * Equivalent to View, but with more debug tools enabled.
         */
        INSPECT, /**
         * Creates a copy, but with duplicated outline.
         */
        COPYOUTLINE;


        /**
         * Get an example usage of the given Action
         *
         * @return String containing information on how the {@link Action} is called.
         */
        public String exampleUsage() {

            switch (this) {
                case VIEW:
                    return "--view file.pdf [pageNumber]";
                case INSPECT:
                    return "--inspect file.pdf";
                case CONVERT:
                    return "--convert inputDir outputDir [outputFormat] [scalingAsFloat] [pageRange]";
                case HELP:
                    return "--help";
                case PRINT:
                    return "--print file.pdf printerName [pageNumber]";
                case EXTRACTIMAGES:
                    return "--extractImages file.pdf outputDir outputFormat";
                case EXTRACTCLIPPEDIMAGES:
                    return "--extractClippedImages file.pdf outputDir outputFormat (outputHeight subDirectory)...";
                case METADATA:
                    return "--metadata file.pdf [typeOfData]...";
                case COPYOUTLINE:
                    return "--copyoutline oldfile.pdf newfile.pdf";
            }
            // Reached only for a constant with no case above, giving an empty usage line in the
            // help text.
            return "";
        }

        @Override
        public String toString() {
            // Lowercases the names shown in the "available actions" messages so they match the
            // "--view" form. Parsing uses valueOf on the uppercased input, which relies on name(),
            // so this does not affect lookup.
            return super.toString().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Information about JPedal
     */
    public static final String JPEDAL_INFO = "Features:\n" +
            "\tPDF Viewer\n" +
            "\tPDF Inspector\n" +
            "\tConvert Pages to Images\n" +
            "\tExtract Text\n" +
            "\tExtract Embedded Images\n" +
            "\tExtract Metadata\n" +
            "\tPrint PDF\n\n" +
            "Homepage: https://www.vendor.example/jpedal\n" +
            "Javadoc: https://files.vendor.example/maven/site/jpedal/apidocs/";

    /**
     * Information about JPedal
     */
    public static final String JPEDAL_TITLE = String.format("JPedal - Java PDF Library - %s", getVersion());


    /**
     * private constructor to prevent creation of instances of this class
     */
    private JPedal(){}

    /**
     * gets the version of JPedal being used as the 'releaseNumber'. Returns "@VERSION@" if the
     * version could not be read
     *
     * @return The release number for this version of JPedal
     */
    public static String getVersion() {
        return version;
    }

    /**
     * Acts as the entry point into various JPedal actions such as viewing a PDF or converting a PDF
     * to an Image.
     *
     * @param args Array of options - 1st argument must be an {@link Action} refer to the {@link Action}
     *             description for more information on the arguments it requires.
     */
    public static void main(final String[] args) {
        // With no arguments, help is shown instead of an action.
        if (args.length == 0) {
            showHelp();
        } else {
            String actionName = args[0];
            // The action must carry the "--" prefix. It is stripped and only the remaining
            // arguments are passed on, so args[0] for the action is the file.
            if (actionName.startsWith("--")) {
                doAction(actionName.substring(2), removeFirstValue(args));
            } else {
                System.out.println("Not a recognised command. Supported Actions (prefixed by --) are: " + Arrays.toString(Action.values()));
            }
        }
    }

    /**
     * Helper method to check if a String is an Action and if so call {@link #doAction(Action, String[])}
     *
     * @param actionAsString String to check for being an {@link Action}
     * @param args           args to be used in the given Action (if the String is an {@link Action}).
     */
    private static void doAction(final String actionAsString, final String[] args) {
        Action action;

        try {
            // Matching is case-insensitive because the input is uppercased. Unknown names throw,
            // and the exception is turned into a null action and a message.
            action = Action.valueOf(actionAsString.toUpperCase(Locale.ROOT));
        } catch (final IllegalArgumentException ignored) {
            action = null;
        }
        if (action == null) {
            System.out.println("JPedal action '" + actionAsString + "' not recognised. Available actions are: " + Arrays.toString(Action.values()));
        } else {
            doAction(action, args);
        }
    }

    /**
     * Allows the given {@link Action} to be called with the given args.
     *
     * @param action The action to perform
     * @param args   The args for the action to be performed with.
     */
    public static void doAction(final Action action, final String... args) {
        if (action == null) {
            System.out.println("JPedal action must not be null. Available actions are: " + Arrays.toString(Action.values()));
        } else {
            switch (action) {
                case VIEW:
                case INSPECT:
                    // A numeric second argument becomes the start page through the org.jpedal.page
                    // system property. A non-number is only logged, and the viewer still opens
                    // with the full argument array.
                    if (args.length > 1) {
                        if (StringUtils.isNumber(args[1])) {
                            System.setProperty("org.jpedal.page", args[1]);
                        } else {
                            LogWriter.writeLog("Second input must be a number.");
                        }
                    }
                    if (action == Action.INSPECT) {
                        Viewer.debug(args);
                    } else {
                        Viewer.main(args);
                    }
                    break;
                case CONVERT:
                    ConvertPagesToImages.main(args);
                    break;
                case HELP:
                    showHelp();
                    break;
                case PRINT:
                    PrintPdfPages.main(args);
                    break;
                case EXTRACTIMAGES:
                    ExtractImages.main(args);
                    break;
                case EXTRACTCLIPPEDIMAGES:
                    ExtractClippedImages.main(args);
                    break;
                case METADATA:
                    getMetaData(args);
                    break;
                case COPYOUTLINE:
                    CopyOutline.main(args);
                    break;
            }
        }
    }

    /**
     * Prints the requested metadata of a PDF as JSON.
     *
     * @param args 1 or more inputs the first should be the filename of a PDF to open in any proceeding
     *             Strings should be the details to be extracted.
     */
    private static void getMetaData(final String[] args) {
        // args[0] is the PDF path. Any further entries name the data types to report.
        if (args != null && args.length > 0) {
            try {
                String file = args[0];
                PdfUtilities utilities = new PdfUtilities(file);

                //open file
                utilities.openPDFFile();
                String[] dataTypes;
                if (args.length > 1) {
                    // Duplicates are removed so the same JSON key is not added twice.
                    dataTypes = removeDuplicateValues(removeFirstValue(args));
                } else {
                    // Default set when no types are given. "xobjects" is only produced when asked
                    // for explicitly.
                    dataTypes = new String[]{"fields", "xml", "pagesizes", "outline", "fonts", "pagecount"};
                }

                JsonObject result = Json.object();

                for (String dataType : dataTypes) {
                    // Type names are case-insensitive, and unknown names are silently skipped.
                    switch (dataType.toLowerCase(Locale.ROOT)) {
                        case "fields": {
                            result.add("Fields", getMetadataFields(utilities));
                            break;
                        }
                        case "xml": {
                            result.add("XML", getXML(utilities));
                            break;
                        }
                        case "pagesizes": {
                            result.add("PageSizes", getPageSizes(utilities));
                            break;
                        }
                        case "outline": {
                            // The outline is read through a separate extractor that opens the file
                            // again by name, not through utilities.
                            result.add("Outline", getOutline(file));
                            break;
                        }
                        case "fonts": {
                            result.add("FontsPerPage", getFonts(utilities));
                            break;
                        }
                        case "xobjects": {
                            result.add("XObjectsPerPage", getXObjects(utilities));
                            break;
                        }
                        case "pagecount": {
                            result.add("PageCount", utilities.getPageCount());
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                //close file
                utilities.closePDFfile();

                // All requested sections are printed once, as a single JSON object.
                System.out.println(result);
            } catch (PdfException e) {
                LogWriter.writeLog("Exception: " + e.getMessage());
            }

        } else {
            System.out.println("--metadata should have at least one input the first should be the filename of a PDF to open.");
        }
    }

    public static JsonObject getFonts(final PdfUtilities utilities) {
        JsonObject result = Json.object();
        // Keys are 1-based page numbers as strings, for example "1", "2". A page with no font
        // lines maps to an empty array.
        for (int i = 1; i <= utilities.getPageCount(); i++) {
            ArrayList<JsonObject> fonts = new ArrayList<>();
            String fontList = utilities.getFontDataForPage(i);
            StringTokenizer tokenizer = new StringTokenizer(fontList, "\n");
            while (tokenizer.hasMoreTokens()) {
                JsonObject font = Json.object();
                // Runs of whitespace are collapsed so that split yields one field per column. Each
                // line needs at least three fields (id, name, type), otherwise indexing throws.
                String fontString = tokenizer.nextToken().replaceAll("\\s+", " ");
                String[] fontData = fontString.split(" ");
                font.add("font_id", fontData[0]);
                font.add("font_name", fontData[1]);
                font.add("font_type", fontData[2]);
                // The optional fourth field only becomes a boolean when it reads "embedded",
                // ignoring case.
                if (fontData.length > 3) {
                    font.add("font_embedded", "embedded".equalsIgnoreCase(fontData[3]));
                }
                fonts.add(font);
            }
            result.add(Integer.toString(i), fonts.toArray(new JsonObject[0]));
        }
        return result;
    }

    public static JsonObject getXObjects(final PdfUtilities utilities) {
        JsonObject result = Json.object();
        for (int i = 1; i <= utilities.getPageCount(); i++) {
            ArrayList<JsonObject> xobjects = new ArrayList<>();
            String xobjectList = utilities.getXObjectsForPage(i);
            StringTokenizer tokenizer = new StringTokenizer(xobjectList, "\n");
            while (tokenizer.hasMoreTokens()) {
                JsonObject xobject = Json.object();
                // Each line needs at least three whitespace-separated fields, since indices 1 and
                // 2 are read as width and height.
                String xobjectString = tokenizer.nextToken().replaceAll("\\s+", " ");
                String[] xobjectData = xobjectString.split(" ");
                xobject.add("font_id", xobjectData[0]);
                xobject.add("width", xobjectData[1]);
                xobject.add("height", xobjectData[2]);
                xobjects.add(xobject);
            }
            result.add(Integer.toString(i), xobjects.toArray(new JsonObject[0]));
        }
        return result;
    }

    public static JsonObject[] getOutline(String file) {
        ExtractOutline extracter = new ExtractOutline(file);
        try {
            extracter.openPDFFile();


            Document doc = extracter.getPDFTextOutline();
            // A null return means no outline; callers get null, not an empty array.
            if (!doc.hasChildNodes()) {
                return null;
            }

            NodeList children = doc.getChildNodes();

            if (children.getLength() > 0) {
                return getNodeListAsJsonArray(children);
            }
        } catch (PdfException e) {
            LogWriter.writeLog(e);
        } finally {
            // Runs on every path, including the early null return and after a logged PdfException.
            extracter.closePDFfile();
        }
        return null;
    }

    static JsonObject[] getNodeListAsJsonArray(NodeList list) {
        ArrayList<JsonObject> jsonNodes = new ArrayList<>();

        for (int idx = 0; idx < list.getLength(); idx++) {
            jsonNodes.add(convertNodeToJson(list.item(idx)));
        }
        return jsonNodes.toArray(new JsonObject[0]);
    }

    private static JsonObject convertNodeToJson(Node node) {
        JsonObject jsonNode = Json.object();
        // Non-element nodes, such as text, become empty JSON objects but keep their place in the
        // array.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            // An element with children is written as {name: [children]}, and its own attributes
            // are not recorded.
            if (node.hasChildNodes()) {
                NodeList children = node.getChildNodes();
                if (children.getLength() > 0) {
                    jsonNode.add(node.getNodeName(), getNodeListAsJsonArray(children));
                }
            } else {
                // Only childless elements keep their attributes, as name/value pairs without the
                // element name.
                if (node.hasAttributes()) {
                    NamedNodeMap attributes = node.getAttributes();
                    for (int index = 0; index < attributes.getLength(); index++) {
                        Node att = attributes.item(index);
                        jsonNode.add(att.getNodeName(), att.getTextContent());
                    }
                }
            }
        }

        return jsonNode;
    }

    public static JsonObject[] getPageSizes(final PdfUtilities utilities) {
        final JsonObject[] pages = new JsonObject[utilities.getPageCount()];
        // Page numbers are 1-based while the array is 0-based, hence i - 1.
        for (int i = 1; i <= pages.length; i++) {

            pages[i - 1] = Json.object();
            pages[i - 1].add("PageNumber", i);


            float[] mediaBoxValues = utilities.getPageDimensions(i, PdfUtilities.PageUnits.Pixels, PdfUtilities.PageSizeType.MediaBox);
            // The returned array carries rotation at index 4 after the four box values.
            pages[i - 1].add("Rotation", (int) mediaBoxValues[4]);

            pages[i - 1].add("MediaBox", new float[]{mediaBoxValues[0], mediaBoxValues[1], mediaBoxValues[2], mediaBoxValues[3]});

            float[] cropBoxValues = utilities.getPageDimensions(i, PdfUtilities.PageUnits.Pixels, PdfUtilities.PageSizeType.CropBox);
            pages[i - 1].add("CropBox", new float[]{cropBoxValues[0], cropBoxValues[1], cropBoxValues[2], cropBoxValues[3]});

            float[] realValuesPixels = utilities.getPageDimensions(i, PdfUtilities.PageUnits.Pixels, PdfUtilities.PageSizeType.CropBox);
            float[] realValuesCMs = utilities.getPageDimensions(i, PdfUtilities.PageUnits.Centimetres, PdfUtilities.PageSizeType.CropBox);
            float[] realValuesInches = utilities.getPageDimensions(i, PdfUtilities.PageUnits.Inches, PdfUtilities.PageSizeType.CropBox);
            JsonObject realSize = Json.object();
            // copyOf with length 4 keeps only the four box values and drops rotation.
            realSize.add("Pixels", Arrays.copyOf(realValuesPixels, 4));
            realSize.add("Centimeters", Arrays.copyOf(realValuesCMs, 4));
            realSize.add("Inches", Arrays.copyOf(realValuesInches, 4));
            pages[i - 1].add("VisiblePageSizes", realSize);
        }
        return pages;
    }

    public static JsonObject getXML(final PdfUtilities utilities) {
        JsonObject result = Json.object();
        result.add("data", utilities.getDocumentPropertyFieldsInXML());
        return result;
    }

    public static JsonObject getMetadataFields(final PdfUtilities utilities) {
        JsonObject result = Json.object();
        Map<String, String> fields = utilities.getDocumentPropertyStringValuesAsMap();
        // The output order follows the map's key order.
        for (String key : fields.keySet()) {
            result.add(key, fields.get(key));
        }
        return result;
    }

    /**
     * Removes duplicate entries from an array of Strings
     *
     * @param inputValues The array to process
     * @return A new array with the duplicate values removed.
     */
    private static String[] removeDuplicateValues(final String[] inputValues) {
        // Modifies inputValues in place by nulling later duplicates. Callers pass a fresh array
        // from removeFirstValue.
        final int length = inputValues.length;

        //if or less then 2 values there can be no duplicates
        //Note: if no values there is nothing to remove and if only 1 it cannot have a duplicate
        if (length <= 1) {
            // Returns the same array, not a copy, for zero or one entries.
            return inputValues;
        }

        int newLength = 0;
        final String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            // Entries that are null, whether passed in or nulled as duplicates, are skipped. The
            // first occurrence of each value keeps its position. For example,
            // ["xml","fonts","xml"] gives ["xml","fonts"], and the input becomes
            // ["xml","fonts",null].
            if (inputValues[i] != null) {
                for (int j = i + 1; j < length; j++) {
                    if (inputValues[i].equals(inputValues[j])) {
                        inputValues[j] = null;
                    }
                }
                result[newLength] = inputValues[i];
                newLength++;
            }
        }
        return Arrays.copyOf(result, newLength);
    }

    /**
     * Returns a copy of the given String array with the first value removed.
     *
     * @param inputValues The Array to process.
     * @return A new array with the first value removed.
     */
    private static String[] removeFirstValue(String[] inputValues) {
        // Requires at least one element; an empty array gives a negative size and throws. A
        // one-element array yields an empty array.
        int newArraySize = inputValues.length - 1;

        String[] outputValues = new String[newArraySize];

        System.arraycopy(inputValues, 1, outputValues, 0, newArraySize);

        return outputValues;
    }

    /**
     * Widget showing information about JPedal.
     */
    private static void showHelp() {
        // Text help is printed whenever a console exists or no display is available. The window is
        // used only for a GUI launch without a console.
        if (System.console() != null || GraphicsEnvironment.isHeadless()) {
            //Console available (or can't show window)
            StringBuilder infoString = new StringBuilder().append(JPEDAL_TITLE).append("\n\n").append(JPEDAL_INFO).append("\n\n").append("Available Commands: \n");
            for (final Action a : Action.values()) {
                infoString.append('\t').append(a.exampleUsage()).append('\n');
            }
            System.out.print(infoString);
        } else {
            //Console not available so show the window
            if(!GraphicsEnvironment.isHeadless()){
                showHelpWindow();
            }
        }
    }

    /**
     * Widget showing information about JPedal.
     */
    private static void showHelpWindow() {
        try {
            // A failure to set the look and feel is rethrown unchecked, so the window is never
            // shown.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        JFrame jf = new JFrame(JPEDAL_TITLE);
        // Closing the help window ends the whole JVM.
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // set icon
        jf.setIconImage(new ImageIcon(Objects.requireNonNull(JPedal.class.getResource("/org/jpedal/examples/viewer/res/icon.png"))).getImage());

        //add title panel at the top
        final ImageIcon logo = new ImageIcon(Objects.requireNonNull(JPedal.class.getResource("/org/jpedal/examples/viewer/res/logo.png")));
        final JLabel idrLogo = new JLabel(logo);
        idrLogo.setBorder(new EmptyBorder(10, 10, 10, 10));
        jf.getContentPane().add(idrLogo, BorderLayout.NORTH);

        //add splash in the center
        jf.getContentPane().add(new JPedalSplash(jf), BorderLayout.CENTER);

        jf.pack();
        jf.setVisible(true);
        // Centering comes after pack so the final frame size is known.
        jf.setLocationRelativeTo(null);
        jf.setResizable(false);
    }
}
