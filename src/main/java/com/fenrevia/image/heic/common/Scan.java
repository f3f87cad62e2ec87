/*
 * Builds static coefficient scan tables for HEVC-style transform blocks: diagonal, horizontal and
 * vertical orders for square sizes 1 to 32, and a reverse table from each coefficient coordinate
 * to its sub-block and position within that sub-block. Each instance also carries four sets of
 * scaling-factor matrices, for 4x4, 8x8, 16x16 and 32x32 blocks. initScalingFactor fills these
 * from the built-in default lists. scale then reads scaling lists from a bitstream and overwrites
 * the matrices in a picture's Scan, so it needs initScalingFactor to have allocated them first.
 */
package com.fenrevia.image.heic.common;

class Scan {

    /**
     * Default 4x4 list: a flat 16 at every position.
     */
    private static final int[] QP_4_YCBCR_INTRA_INTER = {16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16};

    /**
     * Default 8x8 intra and inter lists in up-right diagonal scan order; fillScalingFactor places
     * each value at the block position that scan visits.
     */
    private static final int[] QP_8_YCBCR_INTRA = {16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 17, 16, 17, 16, 17, 18, 17, 18, 18, 17, 18, 21, 19, 20, 21, 20, 19, 21, 24, 22, 22, 24, 24, 22, 22, 24, 25, 25, 27, 30, 27, 25, 25, 29, 31, 35, 35, 31, 29, 36, 41, 44, 41, 36, 47, 54, 54, 47, 65, 70, 65, 88, 88, 115};
    private static final int[] QP_8_YCBCR_INTER = {16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 17, 17, 17, 17, 17, 18, 18, 18, 18, 18, 18, 20, 20, 20, 20, 20, 20, 20, 24, 24, 24, 24, 24, 24, 24, 24, 25, 25, 25, 25, 25, 25, 25, 28, 28, 28, 28, 28, 28, 33, 33, 33, 33, 33, 41, 41, 41, 41, 54, 54, 54, 71, 71, 91};

    // Scan entries pack a coordinate as (x << 16) | y.
    private static final int[][] SCANH = new int[6][];
    private static final int[][] SCANV = new int[6][];
    private static final int[][] SCAND = new int[6][];

    /**
     * Reverse lookup indexed [scanIdx][log2 size - 2][y * size + x], for block sizes 4 to 32.
     */
    private static final int[][][] SCANPOS = new int[3][4][];

    static {
        // Size-0 tables are never filled, so their first entry is the packed coordinate (0,0).
        // That is the only sub-block a 4x4 block has, which fillScanPos relies on.
        SCANH[0] = new int[4 * 4];
        SCANV[0] = new int[4 * 4];
        SCAND[0] = new int[4 * 4];

        for (int log2size = 1; log2size <= 5; log2size++) {
            final int blk = 1 << log2size;
            SCANH[log2size] = new int[blk * blk];
            SCANV[log2size] = new int[blk * blk];
            SCAND[log2size] = new int[blk * blk];

            initScanH(SCANH[log2size], blk);
            initScanV(SCANV[log2size], blk);
            initScanD(SCAND[log2size], blk);
        }

        // Runs after the scan orders exist, because fillScanPos reads them.
        for (int log2size = 2; log2size <= 5; log2size++) {
            final int blkSize = 1 << log2size;

            for (int scanIdx = 0; scanIdx < 3; scanIdx++) {
                if (SCANPOS[scanIdx][log2size - 2] == null) {
                    SCANPOS[scanIdx][log2size - 2] = new int[blkSize * blkSize];
                }
                final int[] scanPos = SCANPOS[scanIdx][log2size - 2];
                for (int y = 0; y < blkSize; y++) {
                    for (int x = 0; x < blkSize; x++) {
                        // Each coordinate runs its own backward search, so this table is built
                        // once at class load.
                        fillScanPos(scanPos, y * blkSize + x, x, y, scanIdx, log2size);
                    }
                }
            }
        }
    }

    /**
     * Row by row: x varies fastest.
     */
    private static void initScanH(final int[] scan, final int blkSize) {
        int i = 0;
        for (int y = 0; y < blkSize; y++) {
            for (int x = 0; x < blkSize; x++) {
                scan[i] = (x << 16) | y;
                i++;
            }
        }
    }

    /**
     * Column by column: y varies fastest.
     */
    private static void initScanV(final int[] scan, final int blkSize) {
        int i = 0;
        for (int x = 0; x < blkSize; x++) {
            for (int y = 0; y < blkSize; y++) {
                scan[i] = (x << 16) | y;
                i++;
            }
        }
    }


    /**
     * Walks each anti-diagonal from bottom-left to top-right, skipping coordinates outside the
     * block. Example for a 2x2 block: (0,0), (0,1), (1,0), (1,1).
     */
    private static void initScanD(final int[] scan, final int blkSize) {
        int x, y = 0, i = 0;
        x = 0;
        while (true) {
            while (y >= 0) {
                if (x < blkSize && y < blkSize) {
                    scan[i] = (x << 16) | y;
                    i++;
                }
                y--;
                x++;
            }

            // The next diagonal starts at the left edge, one row lower than the last start.
            y = x;
            x = 0;

            // Stops once every cell is written; diagonals past the corner only yield skipped
            // coordinates.
            if (i >= blkSize * blkSize) {
                break;
            }
        }
    }

    /**
     * scanIdx 0 is diagonal, 1 horizontal, 2 vertical; any other value yields an empty array.
     */
    static int[] get_scan_order(int log2BlockSize, int scanIdx) {
        switch (scanIdx) {
            case 0:
                return SCAND[log2BlockSize];
            case 1:
                return SCANH[log2BlockSize];
            case 2:
                return SCANV[log2BlockSize];
            default:
                return new int[0];
        }
    }

    // Stores (subBlock << 16) | posInSubBlock for the coefficient at (x, y).
    static void fillScanPos(int[] pos, int loc, int x, int y, int scanIdx, int log2TrafoSize) {
        int xC, yC;

        // Starting one past the last position lets the first pre-decrement land on position 15.
        int lastScanPos = 16;
        int lastSubBlock = (1 << (log2TrafoSize - 2)) * (1 << (log2TrafoSize - 2)) - 1;

        final int[] ScanOrderSub = get_scan_order(log2TrafoSize - 2, scanIdx);
        final int[] ScanOrderPos = get_scan_order(2, scanIdx);
        do {
            if (lastScanPos == 0) {
                lastScanPos = 16;
                lastSubBlock--;
            }
            lastScanPos--;
            // Absolute coordinate = sub-block origin times 4 plus the offset inside the 4x4
            // sub-block.
            int S = ScanOrderSub[lastSubBlock];
            xC = (S >> 16 << 2) + (ScanOrderPos[lastScanPos] >> 16);
            yC = ((S & 0xffff) << 2) + (ScanOrderPos[lastScanPos] & 0xffff);

        } while (xC != x || yC != y);

        pos[loc] = (lastSubBlock << 16) | lastScanPos;
    }

    /**
     * Reads the table built at class load. log2BlkSize must be 2 to 5 and x, y inside the block.
     */
    int getScanPos(int x, int y, int scanIdx, int log2BlkSize) {
        return SCANPOS[scanIdx][log2BlkSize - 2][y * (1 << log2BlkSize) + x];
    }

    /**
     * Indexed [matrixId][x + width * y]: 6 matrices per size, with 4x4, 8x8, 16x16 and 32x32
     * entries respectively.
     */
    int scaling0[][], scaling1[][], scaling2[][], scaling3[][];

    /**
     * Fills all six matrices for sizes 4 to 16 but only rows 0 and 3 for 32x32.
     */
    void initScalingFactor() {
        scaling0 = new int[6][4 * 4];
        scaling1 = new int[6][8 * 8];
        scaling2 = new int[6][16 * 16];
        scaling3 = new int[6][32 * 32];

        for (int matrixId = 0; matrixId < 6; matrixId++) {
            fillScalingFactor(scaling0[matrixId], QP_4_YCBCR_INTRA_INTER, 0);
        }

        for (int matrixId = 0; matrixId < 3; matrixId++) {
            fillScalingFactor(scaling1[matrixId + 0], QP_8_YCBCR_INTRA, 1);
            fillScalingFactor(scaling1[matrixId + 3], QP_8_YCBCR_INTER, 1);
        }

        for (int matrixId = 0; matrixId < 3; matrixId++) {
            fillScalingFactor(scaling2[matrixId + 0], QP_8_YCBCR_INTRA, 2);
            fillScalingFactor(scaling2[matrixId + 3], QP_8_YCBCR_INTER, 2);
        }

        fillScalingFactor(scaling3[0], QP_8_YCBCR_INTRA, 3);
        fillScalingFactor(scaling3[3], QP_8_YCBCR_INTER, 3);
    }

    /**
     * sclist is in diagonal scan order. sizeId 0 and 1 map one-to-one. Sizes 2 and 3 still take
     * the 8x8 list and spread each value over a 2x2 or 4x4 patch.
     */
    void fillScalingFactor(int[] scalingFactors, int[] sclist, int sizeId) {

        switch (sizeId) {
            case 0: {
                int width = 1 << 2;
                int[] scan = get_scan_order(2, 0);

                for (int i = 0; i < 16; i++) {
                    int x = scan[i] >> 16;
                    int y = scan[i] & 0xffff;
                    scalingFactors[x + width * y] = sclist[i];
                }
            }
            break;
            case 1: {
                int width = 1 << 3;
                int[] scan = get_scan_order(3, 0);

                for (int i = 0; i < 64; i++) {
                    int x = scan[i] >> 16;
                    int y = scan[i] & 0xffff;
                    scalingFactors[x + width * y] = sclist[i];
                }
            }
            break;
            case 2: {
                int width = 1 << 3;
                int subWidth = 1 << 1;
                int[] scan = get_scan_order(3, 0);

                for (int i = 0; i < 64; i++) {
                    for (int dy = 0; dy < 2; dy++) {
                        for (int dx = 0; dx < 2; dx++) {
                            int x = scan[i] >> 16;
                            int y = scan[i] & 0xffff;
                            x = 2 * x + dx;
                            y = 2 * y + dy;
                            // The row stride is width * subWidth, which is 16. Example: list entry
                            // at (1,0) fills (2,0), (3,0), (2,1) and (3,1).
                            scalingFactors[x + width * subWidth * y] = sclist[i];
                        }
                    }
                }
            }
            break;
            case 3: {
                int width = 1 << 3;
                int subWidth = 1 << 2;
                int[] scan = get_scan_order(3, 0);

                for (int i = 0; i < 64; i++) {
                    for (int dy = 0; dy < 4; dy++) {
                        for (int dx = 0; dx < 4; dx++) {
                            int x = scan[i] >> 16;
                            int y = scan[i] & 0xffff;
                            x = 4 * x + dx;
                            y = 4 * y + dy;
                            // Row stride 8 * 4 = 32, matching the 32x32 matrix.
                            scalingFactors[x + width * subWidth * y] = sclist[i];
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Reads scaling lists for every size and matrix and writes them into img.scan, whose matrices
     * must already be allocated. dc_coeff keeps each list's DC value so a later list copied from
     * it inherits that value too.
     */
    static void scale(Bitstream reader, HeicPicture img) {
        int[][] dc_coeff = new int[4][6];

        for (int sizeId = 0; sizeId < 4; sizeId++) {
            // Fresh per size, so prediction can only copy from a list of the same size read
            // earlier in this call.
            int[][] scaling_list = new int[6][1024];

            // The 32x32 size codes only matrices 0 and 3, hence the step of 3.
            for (int matrixId = 0; matrixId < 6; matrixId += (sizeId == 3) ? 3 : 1) {
                int canonicalId = (sizeId == 3 && matrixId == 1) ? 3 : matrixId;
                int len = (sizeId == 0) ? 16 : 64;
                int[] factor = (sizeId == 0) ? QP_4_YCBCR_INTRA_INTER : ((canonicalId < 3) ? QP_8_YCBCR_INTRA : QP_8_YCBCR_INTER);
                int[] curList = scaling_list[matrixId];
                byte scaling_list_pred_mode_flag = reader.readBit();
                int scaling_list_dc = 16;

                // Flag 0 means the list is not coded: a delta of 0 selects the default list, any
                // other delta copies an earlier list.
                if (scaling_list_pred_mode_flag == 0) {
                    int scaling_list_pred_matrix_id_delta = reader.ue();

                    dc_coeff[sizeId][matrixId] = 16;

                    if (scaling_list_pred_matrix_id_delta == 0) {
                        if (sizeId == 0) {
                            System.arraycopy(QP_4_YCBCR_INTRA_INTER, 0, curList, 0, 16);
                        } else {
                            if (canonicalId < 3) {
                                System.arraycopy(QP_8_YCBCR_INTRA, 0, curList, 0, 64);
                            } else {
                                System.arraycopy(QP_8_YCBCR_INTER, 0, curList, 0, 64);
                            }

                            System.arraycopy(factor, 0, curList, 0, len);
                        }

                    } else {
                        // Example: sizeId 1, matrixId 4, delta 2 copies list 2. For 32x32 the
                        // delta counts in steps of 3.
                        final int mID = matrixId - scaling_list_pred_matrix_id_delta * ((sizeId == 3) ? 3 : 1);
                        System.arraycopy(scaling_list[mID], 0, curList, 0, len);

                        scaling_list_dc = dc_coeff[sizeId][mID];
                        dc_coeff[sizeId][matrixId] = dc_coeff[sizeId][mID];
                    }
                } else {
                    // Coded list: each coefficient is a signed step from the previous one,
                    // starting from 8, or from the DC value for 16x16 and 32x32.
                    int nextCoef = 8;
                    int coefNum = (sizeId == 0) ? 16 : 64;

                    if (sizeId > 1) {
                        scaling_list_dc = reader.se();
                        // The DC value is coded relative to 8.
                        scaling_list_dc += 8;
                        nextCoef = scaling_list_dc;
                        dc_coeff[sizeId][matrixId] = scaling_list_dc;
                    }

                    for (int i = 0; i < coefNum; i++) {
                        int slist_delta_coef = reader.se();

                        // Example: nextCoef 8 and delta 8 give 16; nextCoef 8 and delta -10 give
                        // 254, as adding 256 keeps small negative sums in range.
                        nextCoef = (nextCoef + slist_delta_coef + 256) % 256;
                        curList[i] = nextCoef;
                    }
                }

                // Spreads the finished list into the picture's matrix through the same layout as
                // the defaults.
                switch (sizeId) {
                    case 0:
                        img.scan.fillScalingFactor(img.scan.scaling0[matrixId], curList, 0);
                        break;
                    case 1:
                        img.scan.fillScalingFactor(img.scan.scaling1[matrixId], curList, 1);
                        break;
                    case 2:
                        img.scan.fillScalingFactor(img.scan.scaling2[matrixId], curList, 2);
                        // After the 8x8 list is spread out, the top-left (DC) factor is replaced
                        // by the separate DC value, which is 16 for a default list.
                        img.scan.scaling2[matrixId][0] = scaling_list_dc;
                        break;
                    case 3:
                        img.scan.fillScalingFactor(img.scan.scaling3[matrixId], curList, 3);
                        img.scan.scaling3[matrixId][0] = scaling_list_dc;
                        break;
                }
            }
        }
    }
}
