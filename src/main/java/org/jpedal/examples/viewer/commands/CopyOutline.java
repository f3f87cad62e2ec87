package org.jpedal.examples.viewer.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.jpedal.examples.JPedal;
import org.jpedal.utils.LogWriter;

/**
 * Writes a copy of a PDF whose outline is duplicated: each top-level outline item is followed by
 * a copy of itself with the same title, target and children.
 */
public final class CopyOutline {

    /** The entries that link an item into the outline tree; a copy gets its own. */
    private static final Set<COSName> LINKS = Set.of(COSName.PARENT, COSName.PREV, COSName.NEXT,
            COSName.FIRST, COSName.LAST, COSName.COUNT);

    private CopyOutline() {}

    /**
     * @param args oldfile.pdf newfile.pdf
     */
    public static void main(final String[] args) {
        if (args == null || args.length != 2) {
            System.out.println(JPedal.Action.COPYOUTLINE.exampleUsage());
            return;
        }
        final File oldFile = new File(args[0]);
        final File newFile = new File(args[1]);
        try {
            // Saving over the file being read would destroy it.
            if (oldFile.getCanonicalFile().equals(newFile.getCanonicalFile())) {
                LogWriter.writeLog("CopyOutline needs a newfile.pdf other than oldfile.pdf");
                return;
            }
            try (PDDocument doc = Loader.loadPDF(oldFile)) {
                final PDDocumentOutline outline = doc.getDocumentCatalog().getDocumentOutline();
                if (outline != null) {
                    final List<PDOutlineItem> items = new ArrayList<>();
                    outline.children().forEach(items::add);
                    for (final PDOutlineItem item : items) {
                        item.insertSiblingAfter(copy(item));
                    }
                }
                // PDFBox's compressed save writes strings equal to an indirect string as references,
                // even name tree keys and limits, which breaks named destinations.
                doc.save(newFile, CompressParameters.NO_COMPRESSION);
            }
        } catch (final IOException e) {
            LogWriter.writeLog("CopyOutline failed: " + e.getMessage());
        }
    }

    /** Copies an item with its children, sharing the values of its entries. */
    private static PDOutlineItem copy(final PDOutlineItem item) {
        final COSDictionary dict = new COSDictionary();
        item.getCOSObject().entrySet().stream().filter(entry -> !LINKS.contains(entry.getKey()))
                .forEach(entry -> dict.setItem(entry.getKey(), entry.getValue()));
        final PDOutlineItem copy = new PDOutlineItem(dict);
        item.children().forEach(child -> copy.addLast(copy(child)));
        // Adding children opens the copy; keep the original's open or closed state.
        if (!item.isNodeOpen()) {
            copy.closeNode();
        }
        return copy;
    }
}
