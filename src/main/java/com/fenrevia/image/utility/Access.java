/*
 * Chooses a PixGet implementation for a BufferedImage by its type constant, and hands the image to
 * that implementation's constructor. Each listed type constant has its own class, so callers get a
 * reader suited to that layout without checking the type themselves.
 */
package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;

/**
 * Provides static constructor for PixGet
 */
public final class Access {

    /**
     * The constructor is private because the class only offers the static factory.
     */
    private Access() {
    }

    /**
     * Returns the PixGet class matched to the image type constant. TYPE_CUSTOM and any unlisted
     * type share PixGetCustom. A new case here needs its own PixGet class.
     */
    public static PixGet getPixGet(final BufferedImage image) {
        // A new object is built on every call and nothing is cached, so callers that read many
        // pixels should keep the returned instance.
        switch (image.getType()) {
            case BufferedImage.TYPE_CUSTOM:
                return new PixGetCustom(image);
            case BufferedImage.TYPE_INT_RGB:
                return new PixGetIntRGB(image);
            case BufferedImage.TYPE_INT_ARGB:
                return new PixGetIntARGB(image);
            case BufferedImage.TYPE_INT_ARGB_PRE:
                return new PixGetIntARGBPre(image);
            case BufferedImage.TYPE_INT_BGR:
                return new PixGetIntBGR(image);
            case BufferedImage.TYPE_3BYTE_BGR:
                return new PixGet3ByteBGR(image);
            case BufferedImage.TYPE_4BYTE_ABGR:
                return new PixGet4ByteABGR(image);
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                return new PixGet4ByteABGRPre(image);
            case BufferedImage.TYPE_USHORT_565_RGB:
                return new PixGetUShort565RGB(image);
            case BufferedImage.TYPE_USHORT_555_RGB:
                return new PixGetUShort555RGB(image);
            case BufferedImage.TYPE_BYTE_GRAY:
                return new PixGetByteGray(image);
            case BufferedImage.TYPE_USHORT_GRAY:
                return new PixGetUShortGray(image);
            case BufferedImage.TYPE_BYTE_BINARY:
                return new PixGetByteBinary(image);
            case BufferedImage.TYPE_BYTE_INDEXED:
                return new PixGetByteIndexed(image);
            default:
                return new PixGetCustom(image);
        }
    }
}
