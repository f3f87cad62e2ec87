package com.fenrevia.image.utility;

import java.awt.image.BufferedImage;

/**
 * Adds nothing to PixGetIntARGB, so pixels come back exactly as stored.
 */
public class PixGetIntARGBPre extends PixGetIntARGB{

    public PixGetIntARGBPre(BufferedImage image) {
        super(image);
    }
}
