package org.jpedal.examples.images;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDTransparencyGroup;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.PageDrawer;
import org.apache.pdfbox.rendering.PageDrawerParameters;
import org.jpedal.examples.JPedal;
import org.jpedal.utils.LogWriter;

/**
 * Writes each image of a PDF file as it appears on its page: placed, scaled, rotated and clipped
 * as the page draws it, without the page's other content and cut to its visible area.
 */
public final class ExtractClippedImages {

    private static final String USAGE = JPedal.Action.EXTRACTCLIPPEDIMAGES.exampleUsage();

    private ExtractClippedImages() {
    }

    /**
     * Writes, for each pair, every image drawn on each page at outputHeight pixels high (-1 keeps
     * the size drawn at 72 dpi) as outputDir/subDirectory/&lt;pdf name&gt;_&lt;page&gt;_&lt;n&gt;.&lt;format&gt;,
     * n counting the images drawn on that page from 1.
     *
     * @param args file.pdf outputDir outputFormat, then one or more pairs outputHeight subDirectory
     */
    public static void main(final String[] args) {
        if (args.length < 5 || (args.length - 3) % 2 != 0) {
            System.out.println("Usage: " + USAGE);
            return;
        }
        final String format = args[2];
        if (!ImageActions.isSupportedFormat(format)) {
            return;
        }
        final int[] heights = new int[(args.length - 3) / 2];
        for (int i = 0; i < heights.length; i++) {
            try {
                heights[i] = Integer.parseInt(args[3 + 2 * i]);
            } catch (final NumberFormatException e) {
                heights[i] = 0;
            }
            if (heights[i] < 1 && heights[i] != -1) {
                System.out.println("Output height must be -1 or a whole number above 0: " + args[3 + 2 * i]);
                return;
            }
        }

        final File file = new File(args[0]);
        try (PDDocument document = ImageActions.open(file)) {
            if (document == null) {
                return;
            }
            for (int page = 1; page <= document.getNumberOfPages(); page++) {
                final List<BufferedImage> images = getDrawnImages(document, page - 1);
                for (int n = 1; n <= images.size(); n++) {
                    for (int i = 0; i < heights.length; i++) {
                        ImageActions.write(scale(images.get(n - 1), heights[i]), format, new File(new File(args[1], args[4 + 2 * i]),
                                ImageActions.baseName(file) + '_' + page + '_' + n + '.' + format));
                    }
                }
            }
        } catch (final IOException e) {
            LogWriter.writeLog(e);
        }
    }

    /**
     * Renders the page at 72 dpi onto a transparent canvas, cutting out each image right after it
     * is drawn: the canvas is cleared before each image, so nothing else drawn shows in the cut.
     */
    private static List<BufferedImage> getDrawnImages(final PDDocument document, final int pageIndex) throws IOException {
        final PDPage page = document.getPage(pageIndex);
        final PDRectangle crop = page.getCropBox();
        final boolean turned = page.getRotation() % 180 != 0;
        final BufferedImage canvas = new BufferedImage(
                (int) Math.max(Math.floor(turned ? crop.getHeight() : crop.getWidth()), 1),
                (int) Math.max(Math.floor(turned ? crop.getWidth() : crop.getHeight()), 1), BufferedImage.TYPE_INT_ARGB);
        final int[] pixels = ((DataBufferInt) canvas.getRaster().getDataBuffer()).getData();
        final Graphics2D pageGraphics = canvas.createGraphics();
        final List<BufferedImage> images = new ArrayList<>();

        new PDFRenderer(document) {
            @Override
            protected PageDrawer createPageDrawer(final PageDrawerParameters parameters) throws IOException {
                return new PageDrawer(parameters) {
                    @Override
                    public void showTransparencyGroup(final PDTransparencyGroup form) throws IOException {
                        // drawn straight onto the canvas, so that its images are cut out too
                        showForm(form);
                    }

                    @Override
                    public void drawImage(final PDImage image) throws IOException {
                        // images of patterns and soft masks are drawn elsewhere, not on the page
                        if (getGraphics() != pageGraphics) {
                            super.drawImage(image);
                            return;
                        }
                        Arrays.fill(pixels, 0);
                        super.drawImage(image);
                        final AffineTransform device = getGraphics().getTransform();
                        final Area visible = new Area(device.createTransformedShape(getGraphicsState()
                                .getCurrentTransformationMatrix().createAffineTransform().createTransformedShape(new Rectangle(1, 1))));
                        visible.intersect(getGraphicsState().getCurrentClippingPath().createTransformedArea(device));
                        // edges rounded as Java2D fills the pixels whose centres are inside
                        final Rectangle2D bounds = visible.getBounds2D();
                        final int x = (int) Math.round(bounds.getMinX());
                        final int y = (int) Math.round(bounds.getMinY());
                        final Rectangle box = new Rectangle(x, y, (int) Math.round(bounds.getMaxX()) - x,
                                (int) Math.round(bounds.getMaxY()) - y).intersection(canvas.getRaster().getBounds());
                        if (!box.isEmpty()) {
                            final BufferedImage cut = new BufferedImage(box.width, box.height, BufferedImage.TYPE_INT_ARGB);
                            canvas.getSubimage(box.x, box.y, box.width, box.height).copyData(cut.getRaster());
                            images.add(cut);
                        }
                    }
                };
            }
        }.renderPageToGraphics(pageIndex, pageGraphics);
        pageGraphics.dispose();
        return images;
    }

    private static BufferedImage scale(final BufferedImage image, final int height) {
        if (height == -1) {
            return image;
        }
        final int width = (int) Math.max(1, Math.round(image.getWidth() * (double) height / image.getHeight()));
        final BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }
}
