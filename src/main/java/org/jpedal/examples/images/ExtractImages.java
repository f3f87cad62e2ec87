package org.jpedal.examples.images;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.jpedal.examples.JPedal;
import org.jpedal.utils.LogWriter;

/**
 * Writes the image XObjects of a PDF file as image files, as PDFBox decodes them.
 */
public final class ExtractImages {

    private static final String USAGE = JPedal.Action.EXTRACTIMAGES.exampleUsage();

    private ExtractImages() {
    }

    /**
     * Writes every image XObject of each page, those inside form XObjects included, as
     * outputDir/&lt;pdf name&gt;/&lt;page&gt;_&lt;resource name&gt;.&lt;format&gt;.
     *
     * @param args file.pdf outputDir outputFormat
     */
    public static void main(final String[] args) {
        if (args.length != 3) {
            System.out.println("Usage: " + USAGE);
            return;
        }
        if (!ImageActions.isSupportedFormat(args[2])) {
            return;
        }
        final File file = new File(args[0]);
        try (PDDocument document = ImageActions.open(file)) {
            if (document == null) {
                return;
            }
            final File outputDir = new File(args[1], ImageActions.baseName(file));
            for (int page = 1; page <= document.getNumberOfPages(); page++) {
                extract(document.getPage(page - 1).getResources(), page, outputDir, args[2],
                        Collections.newSetFromMap(new IdentityHashMap<>()));
            }
        } catch (final IOException e) {
            LogWriter.writeLog(e);
        }
    }

    /**
     * Writes the images of the resources and of the forms among them, each form once.
     */
    private static void extract(final PDResources resources, final int page, final File outputDir,
                                final String format, final Set<COSBase> formsSeen) {
        if (resources == null) {
            return;
        }
        for (final COSName name : resources.getXObjectNames()) {
            try {
                final PDXObject xObject = resources.getXObject(name);
                if (xObject instanceof PDImageXObject) {
                    ImageActions.write(((PDImageXObject) xObject).getImage(), format,
                            new File(outputDir, page + "_" + name.getName() + "." + format));
                } else if (xObject instanceof PDFormXObject && formsSeen.add(xObject.getCOSObject())) {
                    extract(((PDFormXObject) xObject).getResources(), page, outputDir, format, formsSeen);
                }
            } catch (final IOException e) {
                // one broken image leaves the others to be written
                LogWriter.writeLog(e);
            }
        }
    }
}
