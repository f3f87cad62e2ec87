/*
 * Holds the TIFF encoder settings: compression format, XMP metadata string, X/Y resolution and
 * resolution unit. Defaults are set in the field initialisers, then the constructor reads the
 * image.tiff.compression and image.tiff.dpi system properties, which may override them. Setters
 * called after construction override both. Callers read the result back through the getters, and
 * getOutputFormat always reports TIFF.
 */
package com.fenrevia.image.tiff.options;

import com.fenrevia.image.encoder.OutputFormat;
import com.fenrevia.image.encoder.options.EncoderOptions;

import java.util.Arrays;
import java.util.Locale;

/**
 * Defines options for TIFF encoder
 */
public class TiffEncoderOptions implements EncoderOptions {

    private String xmpMetaData;

    /**
     * The value -1 means no resolution was given; it stays -1 unless the dpi property or a setter
     * supplies one.
     */
    private int xresolution=-1;
    private int yresolution=-1;

    private TiffResolutionUnit resolutionUnit=TiffResolutionUnit.NONE;

    private TiffCompressionFormat tiffCompression=TiffCompressionFormat.DEFLATE_BETTER_COMPRESSION;

    public TiffEncoderOptions() {
        // Properties are read only here, at construction, so a later change to a system property
        // does not affect an existing instance.
        setJVMparams();
    }

    private void setJVMparams() {
        final String tiffCompression = System.getProperty("image.tiff.compression");

        String errorMessage = "";
        try {
            if (tiffCompression != null) {

                // The message is prepared before parsing, so that if parsing throws, the catch
                // block reports the property that failed.
                errorMessage = '\''+tiffCompression+"' for 'image.tiff.compression'." +
                        " The following arguments are accepted : "+ Arrays.toString(TiffCompressionFormat.values());
                // Upper-casing with Locale.ROOT makes the match case-insensitive and independent
                // of the default locale; for example "lzw" gives LZW, while an unknown name makes
                // valueOf throw.
                this.tiffCompression = TiffCompressionFormat.valueOf(tiffCompression.toUpperCase(Locale.ROOT));

            }

            final String dpi = System.getProperty("image.tiff.dpi");
            if (dpi != null) {

                errorMessage = '\''+dpi+"' for 'image.tiff.dpi'." +
                        " The following arguments are accepted : Any positive number.  ";
                // One dpi value fills both axes and fixes the unit to INCH; for example
                // -Dimage.tiff.dpi=300 gives 300 by 300 per inch.
                this.resolutionUnit = TiffResolutionUnit.INCH;

                this.xresolution = Integer.parseInt(dpi);
                this.yresolution = Integer.parseInt(dpi);

            }
        } catch (final Exception ex) {
            // Any parse failure becomes a RuntimeException that carries only the prepared message,
            // so the original exception is not attached as a cause.
            throw new RuntimeException("Invalid argument passed : " + errorMessage);
        }
    }

    @Override
    public OutputFormat getOutputFormat() {
        return OutputFormat.TIFF;
    }

    /**
     * Set a {@link TiffCompressionFormat}
     *
     * @param tiffCompression the {@link TiffCompressionFormat} to use with the TIFF.
     */
    public void setCompressionFormat(final TiffCompressionFormat tiffCompression) {
        this.tiffCompression = tiffCompression;
    }

    /**
     * Get the {@link TiffCompressionFormat} used.
     *
     * @return the {@link TiffCompressionFormat} used.
     */
    public TiffCompressionFormat getCompressionFormat() {
        return this.tiffCompression;
    }

    public void setXmpMetaData(final String xmpMetaData) {
        this.xmpMetaData = xmpMetaData;
    }

    public String getXmpMetaData() {
        return xmpMetaData;
    }

    public int getYResolution() {
        return yresolution;
    }

    public int getXResolution() {
        return xresolution;
    }

    public void setResolutionUnit(final TiffResolutionUnit resolutionUnit) {
        this.resolutionUnit = resolutionUnit;
    }

    public TiffResolutionUnit getResolutionUnit() {
        return resolutionUnit;
    }

    public void setXResolution(final int xresolution) {
        this.xresolution = xresolution;
    }

    public void setYResolution(final int yresolution) {
        this.yresolution = yresolution;
    }
}
