package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;

/**
 * Provides static constructor for PixGet
 */
public final class Access {

    private Access() {
    }

    /**
     * Returns the PixGet class matched to the image type constant. TYPE_CUSTOM and any unlisted
     * type share PixGet0. A new case here needs its own PixGet class.
     */
    public static PixGet getPixGet(final BufferedImage image) {
        switch (image.getType()) {
            case BufferedImage.TYPE_CUSTOM:
                return new PixGet0(image);
            case BufferedImage.TYPE_INT_RGB:
                return new PixGet1(image);
            case BufferedImage.TYPE_INT_ARGB:
                return new PixGet2(image);
            case BufferedImage.TYPE_INT_ARGB_PRE:
                return new PixGet3(image);
            case BufferedImage.TYPE_INT_BGR:
                return new PixGet4(image);
            case BufferedImage.TYPE_3BYTE_BGR:
                return new PixGet5(image);
            case BufferedImage.TYPE_4BYTE_ABGR:
                return new PixGet6(image);
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                return new PixGet7(image);
            case BufferedImage.TYPE_USHORT_565_RGB:
                return new PixGet8(image);
            case BufferedImage.TYPE_USHORT_555_RGB:
                return new PixGet9(image);
            case BufferedImage.TYPE_BYTE_GRAY:
                return new PixGet10(image);
            case BufferedImage.TYPE_USHORT_GRAY:
                return new PixGet11(image);
            case BufferedImage.TYPE_BYTE_BINARY:
                return new PixGet12(image);
            case BufferedImage.TYPE_BYTE_INDEXED:
                return new PixGet13(image);
            default:
                return new PixGet0(image);
        }
    }
}
