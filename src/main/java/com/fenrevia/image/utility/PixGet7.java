package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;

/**
 * Adds nothing to PixGet6, so the same A, B, G, R byte reads apply.
 */
public class PixGet7 extends PixGet6{

    public PixGet7(BufferedImage image) {
        super(image);
    }
}
