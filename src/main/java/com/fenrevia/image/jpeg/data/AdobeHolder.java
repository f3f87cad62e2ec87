package com.fenrevia.image.jpeg.data;

/**
 * Class to hold information on APP14 (AdobeMarkers)
 *
 */
public class AdobeHolder {

    public int version;
    public int flag0;
    public int flag1;
    /**
     * In Adobe APP14, 0 means no transform, 1 means YCbCr and 2 means YCCK.
     */
    public int transformCode;


    @Override
    public String toString() {
        return version + " " + flag0 + ' ' + flag1 + ' ' + transformCode;
    }

}
