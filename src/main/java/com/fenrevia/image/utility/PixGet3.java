package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;

/**
 * Adds nothing to PixGet2, so pixels come back exactly as stored.
 */
public class PixGet3 extends PixGet2{

    public PixGet3(BufferedImage image) {
        super(image);
    }
}
