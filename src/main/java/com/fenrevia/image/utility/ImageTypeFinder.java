/*
 * Identifies an image format from the first bytes of a file by running a chain of private
 * signature tests and returning the format of the first test that matches. Each test reads fixed
 * offsets of the same array, some directly and some through DataByteBig or DataByteLittle, and
 * none keeps state. Because getImageType stops at the first match, the order of its checks decides
 * which format wins when a sample fits more than one test.
 */
package com.fenrevia.image.utility;

import com.fenrevia.image.ImageFormat;

/**
 * A utility class for determining the format of a file
 */
public final class ImageTypeFinder {

    /**
     * Needs at least 12 bytes: bytes 4 to 7 must spell ftyp and bytes 8 to 11 hold the brand. If
     * that brand is not accepted, the whole sample is decoded as text and searched, so an accepted
     * brand anywhere later also counts.
     */
    private static boolean isHeic(final byte[] data) {
        if (data[4] == 'f' && data[5] == 't' && data[6] == 'y' && data[7] == 'p') {
            final String brand = new String(data, 8, 4);
            if ("heic".equals(brand) || "heix".equals(brand) || "avif".equals(brand)) {
                return true;
            }

            final String value = new String(data);
            return value.contains("heic") || value.contains("heix") || value.contains("avif");
        }

        return false;
    }

    private ImageTypeFinder() {

    }

    private static boolean isPNG(final byte[] data) {
        final byte[] pngMark = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

        for (int i = 0; i < pngMark.length; i++) {
            if (data[i] != pngMark[i]) {
                return false;
            }
        }

        return true;
    }

    private static boolean isTiff(final byte[] data) {
        return (data[0] == 'I' && data[1] == 'I') || (data[0] == 'M' && data[1] == 'M');
    }

    private static boolean isJpeg(final byte[] data) {
        return (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8;
    }

    /**
     * A leading 0xFF 0x4F pair matches at once; otherwise the first two values from getU32 must
     * equal 0xC and the fixed type constant.
     */
    private static boolean isJpeg2000(final byte[] data) {
        //Look for SOC if j2c
        if ((data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0x4F) {
            return true;
        }

        //Check signature if JP2
        final DataByteBig buff = new DataByteBig(data);
        final int signLen = buff.getU32();
        final int signType = buff.getU32();
        if (signLen == 0xC && signType == 0x6a502020) {
            return true;
        }

        return false;
    }

    private static boolean isGif(final byte[] data) {
        return data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8' && (data[4] == '7' | data[4] == '9') && data[5] == 'a';
    }

    private static boolean isPsd(final byte[] data) {
        final DataByteBig buff = new DataByteBig(data);
        final int signature = buff.getU32();

        return signature == 0x38425053;
    }

    private static boolean isWebp(final byte[] data) {
        final String text = new String(data);
        return text.startsWith("RIFF") && text.contains("WEBP");
    }

    private static boolean isBmp(final byte[] data) {
        final int TYPE_BM = 0x4d42;
        // Joins the first two bytes little-endian: bytes 0x42 and 0x4D give 0x42 | 0x4D00 =
        // 0x4D42, which matches.
        final int type = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
        return type == TYPE_BM;
    }

    private static boolean isDicom(final byte[] data) {
        // The length test keeps the reads at offsets 128 to 131 inside the array.
        return data.length > 132 && data[128] == 'D' && data[129] == 'I' && data[130] == 'C' && data[131] == 'M';
    }

    private static boolean isSGI(final byte[] data) {
        // The first two bytes form a big-endian value, and the third byte must be 0 or 1.
        final int magic = (data[0] << 8) | (data[1] & 0xFF);
        final int format = data[2];
        return magic == 474 && (format == 0 || format == 1);
    }

    private static boolean isWMF(byte[] data) {
        final DataByteLittle buff = new DataByteLittle(data);
        final int signature = buff.getU32();

        return signature == 0x9AC6CDD7;
    }

    private static boolean isEMF(byte[] data) {
        final DataByteLittle buff = new DataByteLittle(data);
        final int recordType = buff.getU32();

        // Any sample whose first getU32 value is 1 is reported as EMF, even if a later check would
        // also match.
        return recordType == 1;
    }

    /**
     * Attempts to determine the type of supplied image data.
     *
     * @param test a byte array containing the first few bytes of the file.
     * @return The corresponding <code>ImageFormat</code> value if one can be
     * determined otherwise <code>UNSUPPORTED_IMAGE</code>
     */
    public static ImageFormat getImageType(final byte[] test) {
        // The indexing in isGif, isPNG and isHeic needs 6, 8 and 12 bytes; a shorter sample
        // reaching those checks throws ArrayIndexOutOfBoundsException instead of returning
        // UNSUPPORTED_IMAGE.
        if (isBmp(test)) {
            return ImageFormat.BMP_IMAGE;
        }

        if (isDicom(test)) {
            return ImageFormat.DICOM_IMAGE;
        }

        if (isEMF(test)) {
            return ImageFormat.EMF_IMAGE;
        }

        if (isGif(test)) {
            return ImageFormat.GIF_IMAGE;
        }

        if (isHeic(test)) {
            return ImageFormat.HEIC_IMAGE;
        }

        if (isJpeg(test)) {
            return ImageFormat.JPEG_IMAGE;
        }

        if (isJpeg2000(test)) {
            return ImageFormat.JPEG2000_IMAGE;
        }

        if (isPNG(test)) {
            return ImageFormat.PNG_IMAGE;
        }

        if (isPsd(test)) {
            return ImageFormat.PSD_IMAGE;
        }

        if (isTiff(test)) {
            return ImageFormat.TIFF_IMAGE;
        }

        if (isWebp(test)) {
            return ImageFormat.WEBP_IMAGE;
        }

        if (isSGI(test)) {
            return ImageFormat.SGI_IMAGE;
        }

        if (isWMF(test)) {
            return ImageFormat.WMF_IMAGE;
        }

        return ImageFormat.UNSUPPORTED_IMAGE;
    }
}
