package com.fenrevia.image.jpeg2000.options;

import com.fenrevia.image.ImageFormat;
import com.fenrevia.image.metadata.Metadata;

/**
 * Contains metadata information about a Jpeg image
 */
public class JpegMetadata extends Metadata {

    /**
     * Fixes the reported format to JPEG for every instance.
     */
    public JpegMetadata() {
        type = ImageFormat.JPEG_IMAGE;
    }
}
