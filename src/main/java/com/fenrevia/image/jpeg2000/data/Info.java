/*
 * Carries the parameters and per-tile structures of a JPEG 2000 codestream, together with scratch
 * buffers reused by the coding passes. Once siz is set, generateTileMap splits the image into
 * tiles and tile components and stores them in tilesMap by raster-order index, which CPRL reads.
 * updateCodeBlocks then cuts a subband into code blocks and links each one to a precinct. The
 * static helpers convert a BufferedImage into packed ints with alpha in the top byte and red in
 * the bottom byte, and copy a rectangle out of a column-major float array.
 */
package com.fenrevia.image.jpeg2000.data;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the information of the jpeg2000 data
 */
public class Info {

    /* ColourSpecification Enum constants */
    public static final int CS_CMYK = 12;
    public static final int CS_GRAYSCALE = 17;
    public static final int CS_SRGB = 16;
    public static final int CS_SYCC = 18;

    public int imageWidth;
    public int imageHeight;
    
    public int nComp;
    public byte[] bitDepths;
    public int enumerateCS;

    public final List<Integer> contiguousCodeStreamBoxes = new ArrayList<>();
    
    public Tile tileProcess; //set to the Tile currently under processing for syntax purpose
    public boolean mainSOC; //set to true once the software has set up to decoding a tile

    public SIZ siz;
    public COD cod;

    public QCD qcd;
    public QCD[] qcc;
    public Palette palette;

    public final int[] ROI = new int[8];

    /**
     * Map for Tiles 
     */
    public final HashMap<Integer, Tile> tilesMap = new HashMap<>(); //indexes of tiles start at 0

    public final HashMap<Integer, Integer> cDef = new HashMap<>(); //number of entries in map may not be equal to number of components, indexes of components start at 0
    

    /**
     * Cached EBCOT data values
     */
    public int[] magnArray = new int[32 * 128];
    public byte[] nbrArray = new byte[32 * 128];
    public byte[] signArray = new byte[32 * 128];
    public byte[] curFlagArray = new byte[32 * 128];
    public byte[] bitsDecArray = new byte[32 * 128];
    public final byte[] a_Array = new byte[32 * 128];
    public final byte[] zArray = new byte[32 * 128];

    /**
     * Cached MQ data values
     */
    public final EntropyEncoder entropy = new EntropyEncoder();
    
    public void generateTileMap() {

        // Tile size and subsampling are checked first because both serve as divisors below.
        if (siz.XTsiz <= 0 || siz.YTsiz <= 0) {
            throw new IllegalArgumentException("Invalid SIZ tile size");
        }
        for (int i = 0; i < siz.Csiz; i++) {
            if (siz.precisionInfo[i][1] <= 0 || siz.precisionInfo[i][2] <= 0) {
                throw new IllegalArgumentException("Invalid SIZ component subsampling");
            }
        }

        // Tile counts are ceilings, so a partial tile at the right or bottom edge still counts.
        // Example: Xsiz 1000, XTOsiz 0 and XTsiz 256 give ceil(3.906) = 4 columns.
        final int numXTiles = (int) Math.ceil((1.0 * (siz.Xsiz - siz.XTOsiz)) / siz.XTsiz);
        final int numYTiles = (int) Math.ceil(1.0 * (siz.Ysiz - siz.YTOsiz) / siz.YTsiz);

        //tile indexes are 16 bit values in SOT (0 to 65534)
        if (numXTiles < 0 || numYTiles < 0 || (long) numXTiles * numYTiles > 65535L) {
            throw new IllegalArgumentException("Invalid SIZ tile count");
        }

        int index = 0;
        for (int q = 0; q < numYTiles; q++) {
            for (int p = 0; p < numXTiles; p++) {
                final Tile tile = new Tile();

                //tile Coordinate
                tile.x0 = Math.max(siz.XTOsiz + p * siz.XTsiz, siz.XOsiz);
                // Each tile is clipped to the image area: with the numbers above, the last column
                // spans 768 to min(1024, 1000) = 1000, and no tile starts before XOsiz or YOsiz.
                tile.y0 = Math.max(siz.YTOsiz + q * siz.YTsiz, siz.YOsiz);
                tile.x1 = Math.min(siz.XTOsiz + (p + 1) * siz.XTsiz, siz.Xsiz);
                tile.y1 = Math.min(siz.YTOsiz + (q + 1) * siz.YTsiz, siz.Ysiz);

                /*TILE COMPONENTS*/
                for (int i = 0; i < siz.Csiz; i++) {

                    final int XRsiz_ = siz.precisionInfo[i][1];
                    final int YRsiz_ = siz.precisionInfo[i][2];

                    final TileComponent tc = new TileComponent();

                    // Component bounds are the tile bounds divided by the subsampling and rounded
                    // up. For example, an x1 of 1000 with XRsiz 2 gives 500, and 999 also gives
                    // 500.
                    tc.x0 = (int) Math.ceil(1.0 * tile.x0 / XRsiz_);
                    tc.x1 = (int) Math.ceil(1.0 * tile.x1 / XRsiz_); //exclusive

                    tc.y0 = (int) Math.ceil(1.0 * tile.y0 / YRsiz_);
                    tc.y1 = (int) Math.ceil(1.0 * tile.y1 / YRsiz_); //exclusive

                    tile.components.add(tc);
                }
                // Indexes run row by row as q * numXTiles + p.
                this.tilesMap.put(index, tile);
                index++;
            }
        }
    }

    /**
     * Builds the code blocks of one subband on a grid of 2^xcb_ by 2^ycb_ anchored at 0. It clips
     * each block to the band and gives it a precinct number from the resolution's precinct layout.
     * Blocks and new precincts are appended to tb.codeBlocks and tb.precincts, so a second call
     * for the same band adds them again.
     */
    public static void updateCodeBlocks(TileResolution tr, TileBand tb, int xcb_, int ycb_) {
        final int NOMCBLKSIZEX = 1 << xcb_;
        final int NOMCBLKSIZEY = 1 << ycb_;

        /*Compute code-block index bounds in each direction*/
        final int cbx0 = tb.x0 >> xcb_;
        final int cby0 = tb.y0 >> ycb_;

        // The index range runs from floor(x0 / size) up to ceil(x1 / size), exclusive. Example:
        // band x0 10, x1 100 and xcb_ 5 give blocks 0 to 3, with the first clipped to 10..32 and
        // the last to 96..100.
        final int cbx1 = (tb.x1 + NOMCBLKSIZEX - 1) >> xcb_;
        final int cby1 = (tb.y1 + NOMCBLKSIZEY - 1) >> ycb_;

        final PrecinctInfo precinctInfo = tr.precinctInfo;
        final List<CodeBlock> codeblocks = tb.codeBlocks;
        final List<Precinct> precincts = tb.precincts;

        for (int j = cby0; j < cby1; j++) {

            for (int i = cbx0; i < cbx1; i++) {
                final CodeBlock cblk = new CodeBlock();

                cblk.x = i;
                cblk.y = j;

                cblk.tbx0 = NOMCBLKSIZEX * i;
                cblk.tby0 = NOMCBLKSIZEY * j;
                cblk.tbx1 = NOMCBLKSIZEX * (i + 1);
                cblk.tby1 = NOMCBLKSIZEY * (j + 1);

                cblk.tbx0_ = Math.max(tb.x0, cblk.tbx0);
                cblk.tby0_ = Math.max(tb.y0, cblk.tby0);
                cblk.tbx1_ = Math.min(tb.x1, cblk.tbx1);
                cblk.tby1_ = Math.min(tb.y1, cblk.tby1);

                /*PRECINCTS*/
                final int pi = (int) Math.floor((cblk.tbx0_ - tb.x0) / (precinctInfo.precinctWidthInSubband * 1.0));
                final int pj = (int) Math.floor((cblk.tby0_ - tb.y0) / (precinctInfo.precinctHeightInSubband * 1.0));

                final int precinctNumber = pi + pj * precinctInfo.numPrecinctsWide;

                cblk.precinctNumber = precinctNumber;
                cblk.subbandType = tb.type;

                /*L block default 3*/
                cblk.Lblock = 3;

                // Blocks with zero width or height after clipping are dropped and get no precinct.
                if (cblk.tbx1_ > cblk.tbx0_ && cblk.tby1_ > cblk.tby0_) {

                    codeblocks.add(cblk);

                    Precinct precinct;
                    // An existing precinct has its index bounds updated from i and j; otherwise a
                    // new precinct covering only this block is appended.
                    if (precincts.size() > precinctNumber) {
                        precinct = precincts.get(precinctNumber);

                        if (i < precinct.cbx0) {
                            precinct.cbx0 = i;
                        } else if (i > precinct.cbx1) {
                            precinct.cbx1 = i;
                        }

                        if (j < precinct.cby0) {
                            precinct.cbx0 = j;
                        } else if (j > precinct.cby1) {
                            precinct.cby1 = j;
                        }
                    } else {
                        precinct = new Precinct();
                        precinct.cby0 = j;
                        precinct.cby1 = j;
                        precinct.cbx0 = i;
                        precinct.cbx1 = i;
                        precincts.add(precinct);
                    }

                    cblk.precinct = precinct;
                }
            }
        }
    }
    
    /**
     * Copies the pixels of the image into the given array as ABGR values
     * 
     * @param image     BufferedImage to read the pixels from
     * @param pix       Array receiving the pixels
     */
    public static void getComponentAsABGR(BufferedImage image, int[] pix) {
        // Dispatches on the raster layout, and any type not listed falls back to getRGB per pixel.
        // pix must hold at least one int per pixel.
        switch (image.getType()) {
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
                updateRGB(image, pix);
                break;
            case BufferedImage.TYPE_INT_BGR:
                updateBGR_INT(image, pix);
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                updateBGR(image, pix);
                break;
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                updateABGR(image, pix);
                break;
            case BufferedImage.TYPE_BYTE_GRAY:
                updateGray(image, pix);
                break;
            case BufferedImage.TYPE_USHORT_GRAY:
                updateGray16(image, pix);
                break;
            case BufferedImage.TYPE_BYTE_INDEXED:
                updateIndexed(image, pix);
                break;
            default:
                updateCustom(image, pix);
                break;
        }
    }

    /**
     * Only the gray level is stored, in the low byte; alpha and the other bytes are 0.
     */
    private static void updateGray(BufferedImage image, int[] pix) {
        final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int i = 0; i < data.length; i++) {
            final int g = (data[i] & 0xff);
            pix[i] = g;
        }
    }

    private static void updateGray16(BufferedImage image, int[] pix) {
        final short[] data = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();

        for (int i = 0; i < data.length; i++) {
            // Keeps the top 8 of the 16 bits, so 0x1234 becomes 0x12.
            final int g = (data[i] & 0xffff) >> 8;
            pix[i] = g;
        }
    }

    private static void updateBGR(BufferedImage image, int[] pix) {
        final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int p = 0;
        // Bytes arrive in blue, green, red order, and the output alpha is 0.
        for (int i = 0; i < data.length; i += 3) {
            final int b = data[i] & 0xff;
            final int g = data[i + 1] & 0xff;
            final int r = data[i + 2] & 0xff;

            pix[p++] = b << 16 | g << 8 | r;
        }
    }

    private static void updateABGR(BufferedImage image, int[] pix) {
        final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int p = 0;
        for (int i = 0; i < data.length; i += 4) {
            final int a = data[i] & 0xff;
            final int b = data[i + 1] & 0xff;
            final int g = data[i + 2] & 0xff;
            final int r = data[i + 3] & 0xff;
            
            pix[p++] = a << 24 | b << 16 | g << 8 | r;
        }
    }

    private static void updateRGB(BufferedImage image, int[] pix) {
        final int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

        // Swaps red and blue and keeps the top byte as stored; for ARGB_PRE the colour stays
        // premultiplied.
        for (int i = 0; i < pixels.length; i++) {
            final int v = pixels[i];
            final int a = (v >> 24) & 0xff;
            final int r = (v >> 16) & 0xff;
            final int g = (v >> 8) & 0xff;
            final int b = (v) & 0xff;
            pix[i] = a << 24 | b << 16 | g << 8 | r;
        }
    }

    private static void updateBGR_INT(BufferedImage image, int[] pix) {
        final int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        // TYPE_INT_BGR already keeps red low and blue in bits 16 to 23, so the ints are copied
        // unchanged. The copy reads pix.length ints, so pix must not be longer than the raster.
        System.arraycopy(pixels, 0, pix, 0, pix.length);
    }

    private static void updateIndexed(BufferedImage image, int[] pix) {
        // The array has 256 entries to cover every byte index; entries past the colour map's size
        // stay 0.
        final int[] argb = new int[256];
        final IndexColorModel icm = (IndexColorModel) image.getColorModel();
        icm.getRGBs(argb);

        final byte[] indices = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        for (int i = 0; i < indices.length; i++) {
            final int v = argb[indices[i] & 0xff];
            final int a = (v >> 24) & 0xff;
            final int r = (v >> 16) & 0xff;
            final int g = (v >> 8) & 0xff;
            final int b = (v) & 0xff;

            pix[i] = a << 24 | b << 16 | g << 8 | r;
        }
    }

    private static void updateCustom(BufferedImage image, int[] pix) {
        int i = 0;
        // getRGB returns default sRGB ARGB, so this path handles any image type at the cost of one
        // call per pixel, row by row.
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                final int v = image.getRGB(x, y);
                final int a = (v >> 24) & 0xff;
                final int r = (v >> 16) & 0xff;
                final int g = (v >> 8) & 0xff;
                final int b = (v) & 0xff;
                pix[i++] = a << 24 | b << 16 | g << 8 | r;
            }
        }
    }

    /**
     * Copies the values of a rectangular region of data into a new array
     */
    @Deprecated
    public static float[] getBoundary(int x, int y, int x2, int y2, int iw, int ih, float[] data) {
        // iw is not used; this form delegates to the six-argument form.
        return getBoundary(x, y, x2, y2, ih, data);
    }

    /**
     * Copies the values of a rectangular region of data into a new array
     */
    public static float[] getBoundary(int x, int y, int x2, int y2, int ih, float[] data) {
        // data is read as column-major with column height ih, and the result is written column by
        // column. Example: x 1..3, y 0..2 and ih 4 read data[4], data[5], data[8], data[9].
        final float[] result = new float[(x2 - x) * (y2 - y)];
        int p = 0;
        for (int i = x; i < x2; i++) {
            for (int j = y; j < y2; j++) {
                result[p++] = data[i * ih + j];
            }
        }
        return result;
    }

}
