/*
 * Decodes ICO and CUR data by reading the 6-byte header and the 16-byte directory entries, then
 * decoding only the first entry's image. That entry's offset and length are checked against the
 * source size before its bytes are copied out. Data recognised as PNG goes to PngDecoder. Anything
 * else is given a 14-byte BMP file header and patched info-header fields, then passed to
 * BmpDecoder. The readDimension methods parse only the header and the first entry's size bytes.
 */
package com.fenrevia.image.ico;

import com.fenrevia.image.Decoder;
import com.fenrevia.image.ImageFormat;
import com.fenrevia.image.ImageTypeFinder;
import com.fenrevia.image.JDeliImage;
import com.fenrevia.image.bmp.BmpDecoder;
import com.fenrevia.image.png.PngDecoder;
import com.fenrevia.image.utility.DataByteLittle;
import com.fenrevia.image.utility.DataFileLittle;
import com.fenrevia.image.utility.DataReader;
import com.fenrevia.image.utility.IcoInfo;
import com.fenrevia.image.utility.WriterByteLittle;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ICO decoder class.
 */
public class IcoDecoder extends JDeliImage implements Decoder {

    @Override
    public BufferedImage read(final byte[] icoData) throws Exception {
        final DataReader reader = new DataByteLittle(icoData);
        final List<IcoInfo> infos = IcoDecoder.grabIcoInfos(reader);
        // Every directory entry is read, but only the first is used. With an image count of zero
        // the list is empty and get(0) throws IndexOutOfBoundsException.
        checkEntryBounds(infos.get(0), icoData.length);
        final BufferedImage img = grabImage(infos.get(0), reader);
        reader.close();
        return optimiseImage(img);
    }

    @Override
    public BufferedImage read(final File icoFile) throws Exception {
        final DataReader reader = new DataFileLittle(icoFile);
        final BufferedImage img;
        // Bounds are checked before grabImage allocates dataLen bytes, and the file reader is
        // closed however the read ends.
        try {
            final List<IcoInfo> infos = IcoDecoder.grabIcoInfos(reader);
            // Here the file length is the bound, where the byte version uses the array length.
            checkEntryBounds(infos.get(0), icoFile.length());
            img = grabImage(infos.get(0), reader);
        } finally {
            reader.close();
        }
        return optimiseImage(img);
    }

    @Override
    public Rectangle readDimension(final File file) throws Exception {
        final DataReader reader = new DataFileLittle(file);

        try {
            final int reserved = reader.getU16();
            final int type = reader.getU16();

            final boolean valid = (reserved == 0) && (type == 1 || type == 2);
            if (!valid) {
                throw new IOException("Not a valid ICO image");
            }

            final int imageCount = reader.getU16();
            // A zero image count leaves both values at 0, so an empty rectangle is returned rather
            // than an error.
            int iw = 0;
            int ih = 0;
            // Only the first entry's size bytes are read. A stored 0 means 256, as in grabImage.
            if (imageCount > 0) {
                iw = reader.getU8();
                ih = reader.getU8();
                iw = iw == 0 ? 256 : iw;
                ih = ih == 0 ? 256 : ih;
            }

            return new Rectangle(iw, ih);
        } finally {
            reader.close();
        }
    }

    @Override
    public Rectangle readDimension(final byte[] icoRawData) throws Exception {
        final DataReader reader = new DataByteLittle(icoRawData);

        final int reserved = reader.getU16();
        final int type = reader.getU16();

        final boolean valid = (reserved == 0) && (type == 1 || type == 2);
        if (!valid) {
            throw new IOException("Not a valid ICO image");
        }

        final int imageCount = reader.getU16();
        int iw = 0;
        int ih = 0;
        if (imageCount > 0) {
            iw = reader.getU8();
            ih = reader.getU8();
            iw = iw == 0 ? 256 : iw;
            ih = ih == 0 ? 256 : ih;
        }

        return new Rectangle(iw, ih);

    }

    private static List<IcoInfo> grabIcoInfos(final DataReader reader) throws IOException {
        final int reserved = reader.getU16();
        final int type = reader.getU16();

        // Reserved must be 0 and the type must be 1 (icon) or 2 (cursor). Anything else is
        // rejected before any entry is read.
        final boolean valid = (reserved == 0) && (type == 1 || type == 2);
        if (!valid) {
            throw new IOException("Not a valid ICO image");
        }

        final int imageCount = reader.getU16();
        final List<IcoInfo> infoList = new ArrayList<>();

        // Each entry takes 16 bytes: width, height, palette count, a reserved byte, planes, bits
        // per pixel, data length and data offset.
        for (int i = 0; i < imageCount; i++) {
            final IcoInfo info = new IcoInfo();
            info.iw = reader.getU8();
            info.ih = reader.getU8();
            info.nPalColor = reader.getU8();

            reader.skip(1);

            info.colorPlanes = reader.getU16();
            info.bpp = reader.getU16();
            info.dataLen = reader.getU32();
            info.offset = reader.getU32();

            infoList.add(info);
        }

        return infoList;
    }

    private static void checkEntryBounds(final IcoInfo info, final long sourceLength) throws IOException {
        final long offset = info.offset;
        final long dataLen = info.dataLen;
        // Summing as long keeps offset + dataLen from wrapping. For example, offset 100 with
        // dataLen 200 in a 250-byte source gives 300 > 250 and is rejected. Negative values are
        // refused because dataLen sizes the array that grabImage allocates.
        if (offset < 0 || dataLen < 0 || offset + dataLen > sourceLength) {
            throw new IOException("Not a valid ICO image");
        }
    }

    private static BufferedImage grabImage(final IcoInfo info, final DataReader reader) throws Exception {
        // Jumps to the entry's data and copies dataLen bytes, then picks the decoder by the data's
        // own signature rather than by the entry's bit depth.
        reader.moveTo(info.offset);

        final byte[] imgData = new byte[info.dataLen];
        for (int i = 0; i < imgData.length; i++) {
            imgData[i] = (byte) reader.getU8();
        }
        final ImageFormat type = ImageTypeFinder.getImageType(imgData);

        if (type == ImageFormat.PNG_IMAGE) {
            final PngDecoder decoder = new PngDecoder();
            return decoder.read(imgData);
        } else {
            // Dealing with a BMP!
            final BmpDecoder decoder = new BmpDecoder();
            // The non-PNG data is treated as BMP without its 14-byte file header, so room is made
            // to prepend one. The file size field counts the whole buffer.
            final byte[] bmpData = new byte[imgData.length + 14];
            final WriterByteLittle buffer = new WriterByteLittle(bmpData);
            // Bitmap File Header (14 bytes)
            buffer.putU8(0x42); // type
            buffer.putU8(0x4D); // type
            buffer.putU32(bmpData.length); // file size
            buffer.putU32(0); // reserved (2x2 bytes)
            // 54 = 14-byte file header + 40-byte info header, then 4 bytes per palette colour at
            // 8 bits per pixel or fewer.
            buffer.putU32(54 + (info.bpp <= 8 ? 4 * (info.nPalColor != 0 ? info.nPalColor : 1 << info.bpp) : 0)); // position of the first pixel
            // Device Independant Bitmap (BITMAPINFOHEADER - 40 bytes)
            int position = buffer.getPosition();// the actual data
            // The entry data goes in after the file header. Seeking back to offset 14 lets the
            // writes below overwrite its leading header size, width, height, planes and bit depth
            // with the directory's values.
            buffer.write(imgData);
            buffer.seek(position);
            buffer.putU32(40); // length of the header
            // A value of 0 means 256!
            buffer.putU32(info.iw == 0 ? 256 : info.iw);
            buffer.putU32(info.ih == 0 ? 256 : info.ih);
            buffer.putU16(info.colorPlanes);
            buffer.putU16(info.bpp);

            // Add color palette if needed!
            if (info.nPalColor != 0) {
                // After the bit depth the position is 30. Skipping compression, image size and
                // both resolution fields lands on the colours-used field at 46.
                position = buffer.getPosition() + 16; // 16 bytes from here to the colours used field
                buffer.seek(position);
                buffer.putU32(info.nPalColor); // number of colours in Palette
            }

            return decoder.read(bmpData);
        }
    }

}
