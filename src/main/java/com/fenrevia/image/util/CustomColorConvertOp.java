/*
 * Converts a source BufferedImage into a destination of another type. The filter method picks a
 * path by the two image types: a direct raster copy, a threshold to black and white, a gray
 * expansion, or else the standard ColorConvertOp with the stored hints. createCompatibleDestImage
 * supplies a destination when none is given. The geometry is never changed.
 */
package com.fenrevia.image.util;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;

/**
 * A custom color convert op class which can handle several formats that java does not handle well
 */
class CustomColorConvertOp implements BufferedImageOp {

    private final RenderingHints hints;

    /**
     * hints can be null for internal use
     */
    public CustomColorConvertOp(final RenderingHints hints) {
        this.hints = hints;
    }

    @Override
    public BufferedImage filter(final BufferedImage src, BufferedImage dest) {

        if (dest == null) {
            // With no destination supplied, the destination gets the source colour model and a
            // raster of the same layout.
            dest = createCompatibleDestImage(src, null);
        }

        if (src.getType() == dest.getType()) {
            // When the types are equal, the samples are copied raster to raster, with no colour
            // conversion.
            dest.getRaster().setRect(src.getRaster());
        } else if (dest.getType() == BufferedImage.TYPE_BYTE_BINARY) {
            for (int i = 0; i < src.getHeight(); i++) {
                for (int j = 0; j < src.getWidth(); j++) {
                    final int px = src.getRGB(j, i);
                    final int r = (px >> 16) & 0xFF, g = (px >> 8) & 0xFF, b = px & 0xFF;
                    // The sum of the three channels ranges from 0 to 765, and 383 is about half of
                    // that; for example, 200+200+0=400 turns white, while 100+100+100=300 turns
                    // black.
                    final int m = r + g + b;

                    if (m >= 383) {
                        dest.setRGB(j, i, Color.WHITE.getRGB());
                    } else {

                        dest.setRGB(j, i, 0);
                    }
                }
            }

        } else if (src.getType() == BufferedImage.TYPE_BYTE_GRAY) {
            final int srcWidth = src.getWidth();
            final byte[] srcPixels = ((DataBufferByte) src.getRaster().getDataBuffer()).getData();
            final int len = srcPixels.length;
            for (int i = 0; i < len; i++) {
                final int px = srcPixels[i] & 0xFF;
                // The flat index is split into coordinates by the source width; for example, with
                // width 4, i=6 gives x=2, y=1. The gray byte is then repeated into opaque R, G and
                // B.
                dest.setRGB(i % srcWidth, i / srcWidth, 0xFF << 24 | px << 16 | px << 8 | px);
            }
        } else {
            try {
                final ColorConvertOp xformOp = new ColorConvertOp(hints);
                xformOp.filter(src, dest);
            } catch (final Exception e) {
                // The failure is rethrown with only its text in the message and without the cause.
                throw new RuntimeException("Exception " + e + " creating argb image");
            }
        }

        return dest;
    }

    @Override
    public Rectangle2D getBounds2D(final BufferedImage src) {
        return new Rectangle2D.Float(0, 0, src.getWidth(), src.getHeight());
    }

    @Override
    public BufferedImage createCompatibleDestImage(final BufferedImage src, ColorModel destCM) {

        if (destCM == null) {
            destCM = src.getColorModel();
        }

        // The supplied colour model is paired with a new raster shaped like the source raster. The
        // source alpha-premultiplied flag is kept.
        return new BufferedImage(destCM, src.getRaster().createCompatibleWritableRaster(), src.isAlphaPremultiplied(), null);
    }

    @Override
    public Point2D getPoint2D(final Point2D srcPt, final Point2D dstPt) {
        // The geometry is unchanged, so the source point is returned as it is and dstPt is
        // ignored.
        return srcPt;
    }

    @Override
    public RenderingHints getRenderingHints() {
        return hints;
    }
}
