/*
 * Holds one picture being decoded: its sample planes and metadata grids at minimum coding block,
 * CTB, minimum transform block and minimum prediction unit granularity. One of the allocateImage
 * overloads must run first, because it stores the Sps and Pps that later lookups read and sizes
 * every grid from them. Most setters take luma pixel coordinates, shift them down to unit indices
 * and fill every unit a square block covers, while getters read the single unit that holds a
 * point. availableZscan and checkCTBavailable combine the slice-address grid with Pps tables to
 * decide whether a neighbouring position may be used.
 */
package com.fenrevia.image.heic.common;

import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * Picture representation that will be decoded
 */
class HeicPicture {

    private Sps sps;
    private Pps pps;
    int[][] chromaOffsetL0;

    /**
     * Luma dimensions in samples, copied from the Sps by allocateImage.
     */
    int Width;
    int Height;
    /**
     * Chroma width derived from Width and the chroma format; for 4:2:0 a width of 1921 gives (1921
     * + 1) / 2 = 961, and monochrome gives 0.
     */
    int ChromaW;
    private int ChromaH;
    /**
     * Scan orders
     */
    final Scan scan = new Scan();

    //TODO put these in State?

    // set by slice_data when starting the block decoding
    int CtbAddrInRS;

    int CtbAddrInTS;
    int[] PocLsbLt;
    byte[] UsedByCurrPicLt;

    int CuQpDelta;
    boolean IsCuQpDeltaCoded;
    boolean IsCuChromaQpOffsetCoded;
    int CuQpOffsetCb;
    int CuQpOffsetCr;

    final int[] DeltaPocMsbCycleLt = new int[16];
    int ResScaleVal;
    /**
     * One entry per minimum prediction unit in row-major order, so the entry for (x, y) is at (x
     * >> LOG2UNIT) + (y >> LOG2UNIT) * WIDTHUNIT.
     */
    private int[] INTRA_PRED_MODES; //y and x axis are the same length

    private int INTRA_PRED_MODES_LOG2UNIT;
    private int INTRA_PRED_MODES_WIDTHUNIT;
    /** intra_chroma_pred_mode */
    private int[] INTRA_PRED_MODES_C;
    /**
     * Each entry of INTRA_PRED_MODES_C keeps the mode in its low 6 bits and a flag in bit 7 (128);
     * getIntraPredModeC and isIntraPredModeC_Mode4 read the two parts separately.
     */
    private int INTRA_PRED_MODES_C_LOG2UNIT;
    private int INTRA_PRED_MODES_C_WIDTHUNIT;
    /**
     * Strides equal the plane widths, so rows are stored back to back with no padding.
     */
    private int StrideY;
    private int StrideC;

    /**
     * w and h are counts of units, not pixels; the new array starts as all zeros.
     */
    private void initIntrPredModes(int w, int h, int log2) {
        INTRA_PRED_MODES_WIDTHUNIT = w;
        INTRA_PRED_MODES_LOG2UNIT = log2;
        INTRA_PRED_MODES = new int[w * h];
    }

    private void initIntrPredModesC(int w, int h, int log2) {
        INTRA_PRED_MODES_C_WIDTHUNIT = w;
        INTRA_PRED_MODES_C_LOG2UNIT = log2;
        INTRA_PRED_MODES_C = new int[w * h];
    }

    /**
     * 8 bit only
     */
    private int[][] planes;

    /**
     * Allocated only by the overload that takes a BufferedImage.
     */
    byte[][] planesBytes;
    int CtbX;
    int CtbY;
    final HashMap<Integer, CtxTbl> ctx_models = new HashMap<>();

    /**
     * Keys run 0, 1, 2 in insertion order because addSliceSegmentHeader uses the current size as
     * the key.
     */
    final HashMap<Integer, Ssh> slices = new HashMap<>();
    int PicState;

    private int chroma_format = 1;

    /**
     * One record per minimum coding block. The defaults matter: an unset predMode of 2 makes
     * getCuSkipFlag return true.
     */
    private static class InfoCB {

        byte log2 = 3;
        byte ctDepth = 2;
        byte predMode = 2; //MODE_INTRA = 0, MODE_INTER = 1, MODE_SKIP = 2 /* pred_mode_flag set to MODE_SKIP when skip_flag is 1*/
        byte partMode = 3;
        boolean pcmFlag;
        boolean cuTransquantBypass;
        byte qpY;
    }

    /**
     * One record per CTB. has_pcm_or_cu_transquant_bypass is set by setPcmFlag and
     * set_cu_transquant_bypass, so a CTB can be tested once instead of unit by unit.
     */
    private static class InfoCTB {
        int sliceAddrRS;
        int sliceHeaderIndex;
        InfoSAO infoSAO;
        boolean has_pcm_or_cu_transquant_bypass;
    }

    /**
     * Every record is created up front, so get returns a record for any coordinate inside the
     * picture. get has no bounds check, so callers must pass coordinates inside the picture.
     */
    private static class MetaCB {
        final int width_in_units;
        final int height_in_units;
        final int log2unitSize;
        final InfoCB[] CBS;

        MetaCB(int w, int h, int log2) {
            width_in_units = w;
            height_in_units = h;
            log2unitSize = log2;
            final int dim = w * h;
            CBS = new InfoCB[dim];
            for (int i = 0; i < dim; i++) {
                CBS[i] = new InfoCB();
            }
        }

        InfoCB get(int x, int y) {
            final int unitX = x >> log2unitSize;
            final int unitY = y >> log2unitSize;
            return CBS[unitX + unitY * width_in_units];
        }
    }

    /**
     * Same layout as MetaCB, but with one InfoCTB per CTB.
     */
    private static class MetaCTB {
        final int width_in_units;
        final int height_in_units;
        final int log2unitSize;
        final InfoCTB[] CTBS;


        MetaCTB(int w, int h, int log2) {
            width_in_units = w;
            height_in_units = h;
            log2unitSize = log2;
            final int dim = w * h;
            CTBS = new InfoCTB[dim];
            for (int i = 0; i < dim; i++) {
                CTBS[i] = new InfoCTB();
            }
        }

        InfoCTB get(int x, int y) {
            final int unitX = x >> log2unitSize;
            final int unitY = y >> log2unitSize;
            return CTBS[unitX + unitY * width_in_units];
        }
    }

    /**
     * One int per minimum transform block. Bit d holds the split-transform flag at trafoDepth d,
     * and bit 7 (0x80) marks nonzero coefficients.
     */
    private static class MetaTU {
        final int width_in_units;
        final int height_in_units;
        final int log2unitSize;
        final int[] TUS;

        MetaTU(int w, int h, int log2) {
            width_in_units = w;
            height_in_units = h;
            log2unitSize = log2;
            final int dim = w * h;
            TUS = new int[dim];
        }

        int get(int x, int y) {
            final int unitX = x >> log2unitSize;
            final int unitY = y >> log2unitSize;
            return TUS[unitX + unitY * width_in_units];
        }

        void set(int x, int y, int v) {
            final int unitX = x >> log2unitSize;
            final int unitY = y >> log2unitSize;
            TUS[unitX + unitY * width_in_units] = v;
        }

        /**
         * Zeroes a square of 1 << (log2BlkWidth - log2unitSize) units per side; a 32-pixel block
         * over 4-pixel units clears 8 x 8 = 64 entries. This needs log2BlkWidth >= log2unitSize.
         */
        void clearBlk(int x, int y, int log2BlkWidth) {
            final int tuX = x >> log2unitSize;
            final int tuY = y >> log2unitSize;
            final int width = 1 << (log2BlkWidth - log2unitSize);

            for (int tuy = tuY; tuy < tuY + width; tuy++) {
                for (int tux = tuX; tux < tuX + width; tux++) {
                    TUS[tux + tuy * width_in_units] = 0;
                }
            }
        }
    }

    private MetaCB metaCB;
    private MetaCTB metaCTB;
    private MetaTU metaTU;

    /**
     * Allocates int sample planes and all metadata grids. The chroma size follows ChromaArrayType:
     * 0 gives no chroma, 1 halves both dimensions rounding up, 2 halves only the width, and any
     * other value keeps full size.
     */
    void allocateImage(Sps sps, Pps pps) {
        this.sps = sps;
        this.pps = pps;

        //------ alloc image ------

        chroma_format = sps.ChromaArrayType;

        Width = sps.pic_width_in_luma_samples;
        Height = sps.pic_height_in_luma_samples;

        ChromaW = Width;
        ChromaH = Height;

        switch (sps.ChromaArrayType) {
            case 0:
                ChromaW = ChromaH = 0;
                break;
            case 1: //TODO
                ChromaW = (ChromaW + 1) / 2;
                ChromaH = (ChromaH + 1) / 2;
                break;
            case 2:

                ChromaW = (ChromaW + 1) / 2;
                break;
        }

        // For monochrome, planes[1] and planes[2] stay null, so getImagePlane(1) returns null.
        planes = new int[3][];
        planes[0] = new int[Width * Height];

        StrideY = Width;
        StrideC = ChromaW;

        if (sps.ChromaArrayType != 0/*monochrome*/) { //TODO only YUV420 atm
            planes[1] = new int[ChromaW * ChromaH];
            planes[2] = new int[ChromaW * ChromaH];
        }

        //set metadata
        metaCB = new MetaCB(sps.PicWidthInMinCbsY, sps.PicHeightInMinCbsY, sps.Log2MinCbSizeY);
        metaCTB = new MetaCTB(sps.PicWidthInCtbsY, sps.PicHeightInCtbsY, sps.Log2CtbSizeY);
        // Luma and chroma intra-mode grids use the same Sps sizes. setIntraPredModeC relies on
        // this when it builds an index from Sps fields but steps rows by
        // INTRA_PRED_MODES_C_WIDTHUNIT.
        initIntrPredModes(sps.PicWidthInMinPus, sps.PicHeightInMinPus, sps.Log2MinPuSize);
        initIntrPredModesC(sps.PicWidthInMinPus, sps.PicHeightInMinPus, sps.Log2MinPuSize);
        metaTU = new MetaTU(sps.PicWidthInTbsY, sps.PicHeightInTbsY, sps.Log2MinTrafoSize);
    }

    /**
     * Does the same set-up as the other overload, but fills planesBytes from the image through
     * YuvDisplay.getAsYUV420 and leaves the int planes as they were.
     */
    void allocateImage(Sps sps, Pps pps, BufferedImage image) {
        this.sps = sps;
        this.pps = pps;

        //------ alloc image ------

        chroma_format = sps.ChromaArrayType;

        Width = sps.pic_width_in_luma_samples;
        Height = sps.pic_height_in_luma_samples;

        ChromaW = Width;
        ChromaH = Height;

        switch (sps.ChromaArrayType) {
            case 0:
                ChromaW = ChromaH = 0;
                break;
            case 1: //TODO
                ChromaW = (ChromaW + 1) / 2;
                ChromaH = (ChromaH + 1) / 2;
                break;
            case 2:

                ChromaW = (ChromaW + 1) / 2;
                break;
        }

        // All three byte planes get Width * Height bytes even when chroma is smaller, while
        // StrideC is still ChromaW.
        planesBytes = new byte[3][Width * Height];

        StrideY = Width;
        StrideC = ChromaW;

        //set metadata
        metaCB = new MetaCB(sps.PicWidthInMinCbsY, sps.PicHeightInMinCbsY, sps.Log2MinCbSizeY);
        metaCTB = new MetaCTB(sps.PicWidthInCtbsY, sps.PicHeightInCtbsY, sps.Log2CtbSizeY);
        initIntrPredModes(sps.PicWidthInMinPus, sps.PicHeightInMinPus, sps.Log2MinPuSize);
        initIntrPredModesC(sps.PicWidthInMinPus, sps.PicHeightInMinPus, sps.Log2MinPuSize);
        metaTU = new MetaTU(sps.PicWidthInTbsY, sps.PicHeightInTbsY, sps.Log2MinTrafoSize);

        //fill the byte planes from the image as YUV420
        YuvDisplay.getAsYUV420(image, this);
    }

    /**
     * cIdx 0 selects luma; any other value selects the shared chroma stride.
     */
    int getImageStride(int cIdx) {
        return cIdx == 0 ? StrideY : StrideC;
    }

    int getWidth(int cIdx) {
        return (cIdx == 0) ? Width : ChromaW;
    }

    int getHeight(int cIdx) {
        return (cIdx == 0) ? Height : ChromaH;
    }

    /**
     * Reads the stored Sps, so it works only after allocateImage.
     */
    int getBitDepth(int cIdx) {
        return cIdx == 0 ? sps.BitDepthY : sps.BitDepthC;
    }

    /**
     * The header's sliceIndex is the map size before insertion, so the first header gets 0 and its
     * index always equals its key.
     */
    void addSliceSegmentHeader(Ssh ssh) {
        ssh.sliceIndex = slices.size();
        slices.put(slices.size(), ssh);
    }

    /**
     * Fills a square of ww x ww units; with 8-pixel units, a 16x16 block gives ww = 2 and sets 4
     * records. x and y are expected to be the block's top-left corner.
     */
    void setPredMode(int x, int y, int log2BlkWidth, byte v) {
        int cbX = x >> metaCB.log2unitSize;
        int cbY = y >> metaCB.log2unitSize;
        int ww = 1 << (log2BlkWidth - metaCB.log2unitSize);

        for (int cby = cbY, yy = cbY + ww; cby < yy; cby++) {
            for (int cbx = cbX, xx = cbX + ww; cbx < xx; cbx++) {
                metaCB.CBS[cbx + cby * metaCB.width_in_units].predMode = v;
            }
        }
    }

    byte getPredMode(int x, int y) {
        return metaCB.get(x, y).predMode;
    }

    /**
     * Value 2 is read as skip; an untouched unit also reports true because of the InfoCB default.
     */
    boolean getCuSkipFlag(int x, int y) {
        return getPredMode(x, y) == 2;
    }

    /**
     * Flags every covered unit, plus only the CTB that contains (x, y).
     */
    void setPcmFlag(int x, int y, int log2BlkWidth) {
        int cbX = x >> metaCB.log2unitSize;
        int cbY = y >> metaCB.log2unitSize;
        int ww = 1 << (log2BlkWidth - metaCB.log2unitSize);

        for (int cby = cbY, yy = cbY + ww; cby < yy; cby++) {
            for (int cbx = cbX, xx = cbX + ww; cbx < xx; cbx++) {
                metaCB.CBS[cbx + cby * metaCB.width_in_units].pcmFlag = true;
            }
        }
        metaCTB.get(x, y).has_pcm_or_cu_transquant_bypass = true;
    }

    boolean getPcmFlag(int x, int y) {
        return metaCB.get(x, y).pcmFlag;
    }

    void set_cu_transquant_bypass(int x, int y, int log2BlkWidth) {
        int cbX = x >> metaCB.log2unitSize;
        int cbY = y >> metaCB.log2unitSize;
        int ww = 1 << (log2BlkWidth - metaCB.log2unitSize);

        for (int cby = cbY, yy = cbY + ww; cby < yy; cby++) {
            for (int cbx = cbX, xx = cbX + ww; cbx < xx; cbx++) {
                metaCB.CBS[cbx + cby * metaCB.width_in_units].cuTransquantBypass = true;
            }
        }
        metaCTB.get(x, y).has_pcm_or_cu_transquant_bypass = true;
    }

    boolean get_cu_transquant_bypass(int x, int y) {
        return metaCB.get(x, y).cuTransquantBypass;
    }

    /**
     * First zeroes every covered unit, then writes the size only into the top-left unit, so a
     * nonzero value marks a block origin. A 16x16 block at (16, 0) with 8-pixel units puts 4 in
     * unit (2, 0) and 0 in (3, 0), (2, 1) and (3, 1).
     */
    void setLog2CbSize(int x, int y, int log2CbSize) {
        int cbX = x >> metaCB.log2unitSize;
        int cbY = y >> metaCB.log2unitSize;
        int ww = 1 << (log2CbSize - metaCB.log2unitSize);

        for (int cby = cbY, yy = cbY + ww; cby < yy; cby++) {
            for (int cbx = cbX, xx = cbX + ww; cbx < xx; cbx++) {
                metaCB.CBS[cbx + cby * metaCB.width_in_units].log2 = 0;
            }
        }

        metaCB.get(x, y).log2 = (byte) log2CbSize;
    }

    int getLog2CbSize(int x, int y) {
        return metaCB.get(x, y).log2;
    }

    /**
     * Unlike the other setters, this writes only the one unit that contains (x, y).
     */
    void setPartMode(int x, int y, /*PartMode*/int v) {
        metaCB.get(x, y).partMode = (byte) v;
    }

    byte getPartMode(int x, int y) {
        return metaCB.get(x, y).partMode;
    }

    void setCTDepth(int x, int y, int log2BlkWidth, int v) {
        int cbX = x >> metaCB.log2unitSize;
        int cbY = y >> metaCB.log2unitSize;
        int ww = 1 << (log2BlkWidth - metaCB.log2unitSize);

        for (int cby = cbY, yy = cbY + ww; cby < yy; cby++) {
            for (int cbx = cbX, xx = cbX + ww; cbx < xx; cbx++) {
                metaCB.CBS[cbx + cby * metaCB.width_in_units].ctDepth = (byte) v;
            }
        }
    }

    byte getCTDepth(int x, int y) {
        return metaCB.get(x, y).ctDepth;
    }

    void setQPY(int x, int y, int log2BlkWidth, int qpy) {
        int cbX = x >> metaCB.log2unitSize;
        int cbY = y >> metaCB.log2unitSize;
        int ww = 1 << (log2BlkWidth - metaCB.log2unitSize);

        for (int cby = cbY, yy = cbY + ww; cby < yy; cby++) {
            for (int cbx = cbX, xx = cbX + ww; cbx < xx; cbx++) {
                metaCB.CBS[cbx + cby * metaCB.width_in_units].qpY = (byte) qpy;
            }
        }
    }

    byte getQPY(int x, int y) {
        return metaCB.get(x, y).qpY;
    }

    /**
     * ORs bit trafoDepth into the unit at (x, y); depth 2 sets bit 4. Bits build up until
     * clearSplitTransformFlags zeroes the block.
     */
    void setSplitTransformFlag(int x, int y, int trafoDepth) {
        int v = metaTU.get(x, y);
        metaTU.set(x, y, v | (1 << trafoDepth));
    }

    void clearSplitTransformFlags(int x, int y, int log2BlkWidth) {
        metaTU.clearBlk(x, y, log2BlkWidth);
    }

    /**
     * Sets 0x80 on every covered unit with OR, so the split-flag bits stay intact.
     */
    void set_nonzero_coefficient(int x, int y, int log2TrafoSize) {
        int tuX = x >> metaTU.log2unitSize;
        int tuY = y >> metaTU.log2unitSize;
        int ww = 1 << (log2TrafoSize - metaTU.log2unitSize);

        for (int tuy = tuY, yy = tuY + ww; tuy < yy; tuy++) {
            for (int tux = tuX, xx = tuX + ww; tux < xx; tux++) {
                metaTU.TUS[tux + tuy * metaTU.width_in_units] |= 0x80;
            }
        }
    }

    int getIntraPredMode(int x, int y) {
        int unitX = x >> INTRA_PRED_MODES_LOG2UNIT;
        int unitY = y >> INTRA_PRED_MODES_LOG2UNIT;
        return INTRA_PRED_MODES[unitX + unitY * INTRA_PRED_MODES_WIDTHUNIT];
    }

    /**
     * idx is a raw grid index in the same layout that setIntraPredMode uses for PUidx.
     */
    int getIntraPredModeAtIndex(int idx) {
        return INTRA_PRED_MODES[idx];
    }

    /**
     * PUidx is the caller's grid index of the block's top-left unit; the loop fills pbSize x
     * pbSize entries from there, stepping rows by the grid width.
     */
    void setIntraPredMode(int PUidx, int log2blkSize, int mode) {
        int pbSize = 1 << (log2blkSize - INTRA_PRED_MODES_LOG2UNIT);

        for (int y = 0; y < pbSize; y++) {
            for (int x = 0; x < pbSize; x++) {
                INTRA_PRED_MODES[PUidx + x + y * INTRA_PRED_MODES_WIDTHUNIT] = mode;
            }
        }
    }

    int getIntraPredModeC(int x, int y) {
        int unitX = x >> INTRA_PRED_MODES_C_LOG2UNIT;
        int unitY = y >> INTRA_PRED_MODES_C_LOG2UNIT;
        int vv = INTRA_PRED_MODES_C[unitX + unitY * INTRA_PRED_MODES_C_WIDTHUNIT];

        return vv & 63; //remove 'is mode4' flag
    }

    /**
     * Is intra pred mode 4?
     *
     * @return True: mode is 4, False: mode is not 4
     */
    boolean isIntraPredModeC_Mode4(int x, int y) {
        int unitX = x >> INTRA_PRED_MODES_C_LOG2UNIT;
        int unitY = y >> INTRA_PRED_MODES_C_LOG2UNIT;
        int vv = INTRA_PRED_MODES_C[unitX + unitY * INTRA_PRED_MODES_C_WIDTHUNIT];

        return (vv & 128) != 0;
    }

    /**
     * The mode must fit in 6 bits, because readers mask with 63. Mode 4 with isMode4 stores 132:
     * getIntraPredModeC returns 4 and isIntraPredModeC_Mode4 returns true.
     */
    void setIntraPredModeC(int x0, int y0, int log2blkSize, int mode,  boolean isMode4) {
        int combinedValue = mode;

        //We are only using mode values of 0-4, so use the remaining space to store a
        //flag for when mode is 4 to save calculating for every part of the loop below.
        if(isMode4){
            combinedValue |= 128;
        }

        int pbSize = 1 << (log2blkSize - INTRA_PRED_MODES_C_LOG2UNIT);
        // This index matches the grid layout because initIntrPredModesC was sized from the same
        // Sps fields.
        int PUidx = (x0 >> sps.Log2MinPuSize) + (y0 >> sps.Log2MinPuSize) * sps.PicWidthInMinPus;

        for (int y = 0; y < pbSize; y++) {
            for (int x = 0; x < pbSize; x++) {
                int idx = PUidx + x + y * INTRA_PRED_MODES_C_WIDTHUNIT;
                INTRA_PRED_MODES_C[idx] = combinedValue;
            }
        }
    }

    /**
     * Takes CTB indices, unlike setSliceHeaderIndex, which takes pixel coordinates through
     * metaCTB.get.
     */
    void setSliceAddrRS(int x, int y, int v) {
        int idx = x + y * metaCTB.width_in_units;
        metaCTB.CTBS[idx].sliceAddrRS = v;
    }

    int getSliceAddrRS(int x, int y) {
        return metaCTB.CTBS[x + y * metaCTB.width_in_units].sliceAddrRS;
    }

    private int getSliceAddrRsAtCtbRS(int ctbRS) {
        return metaCTB.CTBS[ctbRS].sliceAddrRS;
    }

    void setSliceHeaderIndex(int x, int y, int v) {
        metaCTB.get(x, y).sliceHeaderIndex = v;
    }

    int getSliceHeaderIndexAtIndex(int ctb) {
        return metaCTB.CTBS[ctb].sliceHeaderIndex;
    }

    /**
     * Takes CTB indices, like setSliceAddrRS.
     */
    void setSaoInfo(int x, int y, InfoSAO is) {
        metaCTB.CTBS[x + y * metaCTB.width_in_units].infoSAO = is;
    }

    InfoSAO getSaoInfo(int x, int y) {
        return metaCTB.CTBS[x + y * metaCTB.width_in_units].infoSAO;
    }

    /**
     * Rejects positions outside the picture. It also rejects a neighbour whose minimum-block
     * z-scan address is above the current one, which means it comes later in decode order.
     * Otherwise the neighbour counts only if both CTBs have the same slice address and the same
     * tile id.
     */
    boolean availableZscan(int xCurr, int yCurr, int xN, int yN) { //z scan neighbour availability check
        if (xN < 0 || yN < 0 || xN >= Width || yN >= Height) {
            return false;
        }

        int minBlockAddrN = pps.MinTbAddrZS[(xN >> sps.Log2MinTrafoSize) + (yN >> sps.Log2MinTrafoSize) * sps.PicWidthInTbsY];
        int minBlockAddrCurr = pps.MinTbAddrZS[(xCurr >> sps.Log2MinTrafoSize) + (yCurr >> sps.Log2MinTrafoSize) * sps.PicWidthInTbsY];

        if (minBlockAddrN > minBlockAddrCurr) {
            return false;
        }

        int xCurrCtb = xCurr >> sps.Log2CtbSizeY;
        int yCurrCtb = yCurr >> sps.Log2CtbSizeY;
        int xNCtb = xN >> sps.Log2CtbSizeY;
        int yNCtb = yN >> sps.Log2CtbSizeY;

        return getSliceAddrRS(xCurrCtb, yCurrCtb) == getSliceAddrRS(xNCtb, yNCtb) &&
            pps.TileIdRS[xCurrCtb + yCurrCtb * sps.PicWidthInCtbsY] == pps.TileIdRS[xNCtb + yNCtb * sps.PicWidthInCtbsY];
    }

    /**
     * Applies the slice and tile test of availableZscan without the z-scan order check, so an
     * in-picture position that comes later in the same slice and tile still counts.
     */
    boolean checkCTBavailable(int xC, int yC, int xN, int yN) {

        if (xN < 0 || yN < 0 || xN >= Width || yN >= Height)
            return false;

        int current_ctbAddrRS = lumaPosToCtbAddrRS(xC, yC);
        int neighbor_ctbAddrRS = lumaPosToCtbAddrRS(xN, yN);

        return getSliceAddrRsAtCtbRS(current_ctbAddrRS) == getSliceAddrRsAtCtbRS(neighbor_ctbAddrRS) &&
            pps.TileIdRS[current_ctbAddrRS] == pps.TileIdRS[neighbor_ctbAddrRS];
    }

    /**
     * With 64-pixel CTBs and PicWidthInCtbsY = 30, point (130, 70) maps to CTB (2, 1), giving
     * address 1 * 30 + 2 = 32.
     */
    private int lumaPosToCtbAddrRS(int x, int y) {
        int ctbX = x >> sps.Log2CtbSizeY;
        int ctbY = y >> sps.Log2CtbSizeY;

        return ctbY * sps.PicWidthInCtbsY + ctbX;
    }

    /**
     * SubWidthC 2 gives a shift of 1 and SubWidthC 1 gives 0; luma always gives 0.
     */
    int getChromaShiftW(int cIdx) {
        return cIdx != 0 ? sps.SubWidthC - 1 : 0;
    }

    int getChromaShiftH(int cIdx) {
        return cIdx != 0 ? sps.SubHeightC - 1 : 0;
    }

    int[] getImagePlane(int cIdx) {
        return planes[cIdx];
    }

    byte[] getImagePlaneByte(int cIdx) {
        return planesBytes[cIdx];
    }

    int getChromaFormat() {
        return chroma_format;
    }
}
