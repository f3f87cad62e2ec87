package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;

/**
 * Adds nothing to PixGet4ByteABGR, so the same A, B, G, R byte reads apply.
 */
public class PixGet4ByteABGRPre extends PixGet4ByteABGR{

    public PixGet4ByteABGRPre(BufferedImage image) {
        super(image);
    }
}
