package com.fenrevia.image.tiff.options;

import com.fenrevia.image.ImageFormat;
import com.fenrevia.image.metadata.Metadata;
import com.fenrevia.image.metadata.ifd.IFDData;

import java.util.List;

/**
 * TIFF metadata holding a list of IFDData entries, tagged as TIFF_IMAGE.
 */
public class TiffMetadata extends Metadata {

    private List<IFDData> ifds;

    public TiffMetadata() {
        this.type = ImageFormat.TIFF_IMAGE;
    }

    public void setIFDs (final List<IFDData> ifds) {
        this.ifds = ifds;
    }

    public List<IFDData> getIfds() {
        return ifds;
    }

    @Override
    public String toString() {
        // ifds starts as null, so this gives "null" until setIFDs has been called.
        return String.valueOf(ifds);
    }
}
