package com.fenrevia.image.util;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * Allows you to convert between color spaces useful for JPEG2000 and TIFF conversion
 */
public final class ColorSpaceConversion {

    /**
     * Shared hint set. The static block below adds the remaining quality settings to it.
     */
    private static final RenderingHints hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

    static {
        hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }


    private ColorSpaceConversion() {
    }

    /**
     * Converts BufferedImage to required type
     *
     * @param img The image to convert
     * @param imageType The BufferedImage type to convert to
     * @return The converted image
     */
    public static BufferedImage convertBufferedImageToColorSpace(BufferedImage img, final int imageType) {

        // Returns img itself when it already has the requested type. Otherwise a new image of that
        // type is built.
        if (img.getType() != imageType) {

            // drawImage maps each colour onto the default palette that a new TYPE_BYTE_INDEXED
            // image is given.
            if (imageType == BufferedImage.TYPE_BYTE_INDEXED) {

                final BufferedImage source = img;
                img = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);

                //draw buffer to img
                img.getGraphics().drawImage(source, 0, 0, null);

            } else {
                final BufferedImage source = img;
                img = new BufferedImage(source.getWidth(), source.getHeight(), imageType);
                // Null hints leave rendering choices to the defaults.
                final CustomColorConvertOp xformOp =
                        new CustomColorConvertOp(null);

                xformOp.filter(source, img);
            }
        }

        return img;
    }

    /**
     * Converts an image to RGB format
     *
     * @param image The image to convert
     * @return The converted buffered image in the RGB color space
     */
    public static BufferedImage getBufferedImageAsRGB(BufferedImage image, final RenderingHints hints) {

        // TYPE_INT_RGB input is returned as is, not copied, so later changes to the result also
        // change the caller's image.
        switch (image.getType()) {

            case BufferedImage.TYPE_INT_RGB:
                return image;
            case BufferedImage.TYPE_INT_ARGB:
                // ARGB takes a direct int copy instead of a colour conversion.
                return convertARGBToRGB(image);
            default: {
                final BufferedImage source = image;
                image = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                final CustomColorConvertOp xformOp = new CustomColorConvertOp(hints);
                xformOp.filter(source, image);
                return image;
            }
        }
    }

    /**
     * Copies packed ARGB ints unchanged into an INT_RGB raster. The RGB colour model ignores the
     * top byte, so alpha is dropped without blending against any background. This assumes the
     * source pixels start at index 0 in row order.
     */
    private static BufferedImage convertARGBToRGB(final BufferedImage image) {

        final int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

        final BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);

        final int[] pixelsOut = ((DataBufferInt) result.getRaster().getDataBuffer()).getData();
        System.arraycopy(pixels, 0, pixelsOut, 0, pixels.length);

        return result;
    }

    /**
     * Converts an image to ARGB format
     *
     * @param image The image to convert
     * @return The converted buffered image in the ARGB color space
     */
    public static BufferedImage getBufferedImageAsARGB(BufferedImage image) {

        // An ARGB input is returned unchanged. Any other type is converted into a new ARGB image.
        if (image.getType() != BufferedImage.TYPE_INT_ARGB) {
            final BufferedImage source = image;
            image = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
            final CustomColorConvertOp xformOp =
                    new CustomColorConvertOp(null);
            xformOp.filter(source, image);
        }

        return image;
    }

}
