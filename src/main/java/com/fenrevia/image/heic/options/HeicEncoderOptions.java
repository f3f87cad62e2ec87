/*
 * Supplies encoder options that set nothing beyond naming HEIC as the format to write.
 */
package com.fenrevia.image.heic.options;

import com.fenrevia.image.encoder.OutputFormat;
import com.fenrevia.image.encoder.options.EncoderOptions;

/**
 * Options class for HEIC Image Encoders
 */
public class HeicEncoderOptions implements EncoderOptions {

    @Override
    public OutputFormat getOutputFormat() {
        return OutputFormat.HEIC;
    }
}
