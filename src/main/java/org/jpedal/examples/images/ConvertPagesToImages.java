/*
 * Renders selected pages of one PDF file, or of every PDF file in a folder, into image files. main
 * checks the arguments first: the count, the format, the scaling and the page range. It then
 * gathers the files and hands each one to convert with one output folder per file. convert opens
 * the file through ImageActions, renders the chosen pages with PDFBox and writes each image
 * through ImageActions. Problems are printed or logged rather than thrown, and a failure in one
 * file does not stop the files after it.
 */
package org.jpedal.examples.images;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import javax.print.attribute.standard.PageRanges;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.examples.JPedal;
import org.jpedal.utils.LogWriter;

/**
 * Renders the pages of a PDF file, or of each PDF file in a folder, as image files.
 */
public final class ConvertPagesToImages {

    private static final String USAGE = JPedal.Action.CONVERT.exampleUsage();

    private ConvertPagesToImages() {
    }

    /**
     * Writes each page in range as outputDir/&lt;pdf name&gt;/&lt;page number&gt;.&lt;format&gt;,
     * rendered at 72 dpi times the scaling.
     *
     * @param args inputDir-or-file outputDir [outputFormat, default png] [scalingAsFloat, default 1]
     *             [pageRange such as 1-3 or 2,5, default all pages]
     */
    public static void main(final String[] args) {
        if (args.length < 2 || args.length > 5) {
            System.out.println("Usage: " + USAGE);
            return;
        }
        final String format = args.length > 2 ? args[2] : "png";
        if (!ImageActions.isSupportedFormat(format)) {
            return;
        }
        final float scaling;
        final PageRanges range;
        // One catch covers both parses: NumberFormatException from parseFloat is an
        // IllegalArgumentException, and PageRanges throws that type for text it cannot parse.
        try {
            scaling = args.length > 3 ? Float.parseFloat(args[3]) : 1;
            range = args.length > 4 ? new PageRanges(args[4]) : null;
        } catch (final IllegalArgumentException e) {
            System.out.println("Scaling must be a number and the page range like 1-3 or 2,5: " + e.getMessage());
            return;
        }
        // Written as a negation so that NaN, which parseFloat accepts from "NaN", is rejected
        // along with 0 and negative values.
        if (!(scaling > 0)) {
            System.out.println("Scaling must be above 0");
            return;
        }

        final File input = new File(args[0]);
        File[] files = {input};
        if (input.isDirectory()) {
            // Matching on the lower-cased name picks up "A.PDF" as well as "a.pdf".
            files = input.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".pdf"));
            // Sorting by path makes the files convert in the same order on every run.
            Arrays.sort(files);
            // An empty folder only prints this message, because the loop below then runs zero
            // times.
            if (files.length == 0) {
                System.out.println("No PDF files in " + input);
            }
        }
        for (final File file : files) {
            // For example, report.pdf with args[1] "out" writes into out/report/.
            convert(file, new File(args[1], ImageActions.baseName(file)), format, scaling, range);
        }
    }

    private static void convert(final File file, final File outputDir, final String format, final float scaling,
                                final PageRanges range) {
        // open has already printed the reason when it returns null, and try-with-resources skips
        // close for a null resource.
        try (PDDocument document = ImageActions.open(file)) {
            if (document == null) {
                return;
            }
            final PDFRenderer renderer = new PDFRenderer(document);
            for (int page = 1; page <= document.getNumberOfPages(); page++) {
                // PageRanges counts pages from 1, and renderImage takes a 0-based index, hence
                // page - 1. Range numbers past the last page are never reached.
                if (range == null || range.contains(page)) {
                    ImageActions.write(renderer.renderImage(page - 1, scaling, ImageType.RGB), format,
                            new File(outputDir, page + "." + format));
                }
            }
        } catch (final IOException e) {
            // An IOException ends this file's remaining pages, but main goes on to the next file.
            LogWriter.writeLog(e);
        }
    }
}
