/*
 * Gathers the shared AV1 decoding vocabulary for this package: a few bit helpers and clamps, then
 * groups of int codes for stream units, transforms, prediction modes, partitions, block sizes,
 * filters, color signaling and bit flags. The bit helpers build on one another: bitScanReverse
 * gives the highest set bit, clz and ulog2 are defined through it, and bitdepth_from_max and
 * get_intermediate_bits are defined through clz in turn. Every code is a plain int, so nothing in
 * the types keeps codes from different groups apart, and several groups derive their counts or
 * later members from earlier ones.
 */
package com.fenrevia.image.avif.data;

/**
 * Only static members and a private constructor, so the class cannot be instantiated from outside,
 * and being package-private it is reachable only from this package.
 */
final class Av1Codes {
    private Av1Codes() {
    }

    /**
     * Returns the index of the highest set bit, counting from 0 at the least significant end: 1
     * gives 0 and 0x80 gives 7. With no bit set, numberOfLeadingZeros is 64 and the result is -1.
     */
    static int bitScanReverse(final long bb) {
        return 63 - Long.numberOfLeadingZeros(bb);
    }

    /**
     * For a non-negative int, widening to long adds 32 leading zeros, and subtracting from 31
     * cancels them, so the result equals the int's own leading-zero count: 255 has its top bit at
     * index 7, giving 24, and 0 gives 31 - (-1) = 32.
     */
    static int clz(final int mask) {
        return 31 - bitScanReverse(mask);
    }

    /**
     * Gives the number of bits needed for the largest sample value: 255 gives 32 - 24 = 8, 1023
     * gives 10 and 4095 gives 12. BITDEPTH_MAX below is 255, so it maps to 8.
     */
    static final int bitdepth_from_max(final int bitdepth_max) {
        return 32 - clz(bitdepth_max);
    }

    /**
     * Gives the headroom left in a 14-bit intermediate: a maximum of 255 (8 bits) gives 6, 1023
     * gives 4 and 4095 gives 2.
     */
    static final int get_intermediate_bits(final int bitdepth_max) {
        return 14 - bitdepth_from_max(bitdepth_max);
    }

    /**
     * Clamps to 0..255: -5 gives 0, 300 gives 255 and 17 is kept.
     */
    static int clipU8(final int x) {
        return x < 0 ? 0 : Math.min(x, 255);
    }

    /**
     * Tests the lower bound first and the upper second: clip(70, 0, 63) is 63 and clip(-2, 0, 63)
     * is 0.
     */
    static int clip(final int x, final int mn, final int mx) {
        return x < mn ? mn : Math.min(x, mx);
    }

    /**
     * Only a strictly negative s flips v, so apply_sign(5, -1) is -5 while apply_sign(5, 0) stays
     * 5; apply_sign64 follows the same rule on longs.
     */
    static int apply_sign(final int v, final int s) { return s < 0 ? -v : v; }
    static long apply_sign64(final long v, final long s) { return s < 0 ? -v : v; }
    /**
     * Floor of log base 2 through the top-bit index: ulog2(8) and ulog2(15) are both 3, and an
     * input of 0 yields -1.
     */
    static int ulog2(final int v) { return 31 - clz(v); }

    static final int MAX_CDEF_STRENGTHS = 8;
    static final int MAX_OPERATING_POINTS = 32;

    static final int MAX_TILE_COLS = 64;
    static final int MAX_TILE_ROWS = 64;
    static final int MAX_SEGMENTS = 8;
    static final int NUM_REF_FRAMES = 8;
    /**
     * The value 7 lies just past the indices 0 to 6 of the REFS_PER_FRAME slots, so it can never
     * name a real reference.
     */
    static final int PRIMARY_REF_NONE = 7;
    static final int REFS_PER_FRAME = 7;
    /**
     * Evaluates to 8: the seven slots of REFS_PER_FRAME plus one.
     */
    static final int TOTAL_REFS_PER_FRAME = (REFS_PER_FRAME + 1);

    /**
     * OBU type codes are sparse: nothing is defined for 0 or for 8 to 14, and padding sits at 15.
     */
    static final int OBU_SEQ_HDR = 1;
    static final int OBU_TD = 2;
    static final int OBU_FRAME_HDR = 3;
    static final int OBU_TILE_GRP = 4;
    static final int OBU_METADATA = 5;
    static final int OBU_FRAME = 6;
    static final int OBU_REDUNDANT_FRAME_HDR = 7;
    static final int OBU_PADDING = 15;

    /**
     * Three transform-size modes, with N_TX_MODES as the exclusive upper bound.
     */
    static final int TX_4X4_ONLY = 0;
    static final int TX_LARGEST = 1;
    static final int TX_SWITCHABLE = 2;
    static final int N_TX_MODES = 3;



    /**
     * The three switchable filters take 0 to 2, and bilinear takes 3, which equals
     * N_SWITCHABLE_FILTERS. N_FILTERS counts all four, and FILTER_SWITCHABLE takes 4, one past
     * every concrete filter, so marking the switchable choice cannot collide with a real filter.
     */
    static final int FILTER_8TAP_REGULAR = 0;
    static final int FILTER_8TAP_SMOOTH = 1;
    static final int FILTER_8TAP_SHARP = 2;
    static final int N_SWITCHABLE_FILTERS = 3;
    static final int FILTER_BILINEAR = N_SWITCHABLE_FILTERS;
    static final int N_FILTERS = (N_SWITCHABLE_FILTERS + 1);
    static final int FILTER_SWITCHABLE = N_FILTERS;

    static final int OFF = 0;
    static final int ON = 1;
    static final int ADAPTIVE = 2;

    /**
     * RESTORATION_SWITCHABLE takes 1, between none and the two concrete filter types, so only 2
     * and 3 name an actual restoration filter.
     */
    static final int RESTORATION_NONE = 0;
    static final int RESTORATION_SWITCHABLE = 1;
    static final int RESTORATION_WIENER = 2;
    static final int RESTORATION_SGRPROJ = 3;

    static final int WM_TYPE_IDENTITY = 0;
    static final int WM_TYPE_TRANSLATION = 1;
    static final int WM_TYPE_ROT_ZOOM = 2;
    static final int WM_TYPE_AFFINE = 3;

    static final int PIXEL_LAYOUT_I400 = 0;
    static final int PIXEL_LAYOUT_I420 = 1;
    static final int PIXEL_LAYOUT_I422 = 2;
    static final int PIXEL_LAYOUT_I444 = 3;

    static final int FRAME_TYPE_KEY = 0;
    static final int FRAME_TYPE_INTER = 1;
    static final int FRAME_TYPE_INTRA = 2;
    static final int FRAME_TYPE_SWITCH = 3;

    /**
     * Primaries codes are sparse: 3 and 13 to 21 have no constant, and 255 marks reserved.
     */
    static final int COLOR_PRI_BT709 = 1;
    static final int COLOR_PRI_UNKNOWN = 2;
    static final int COLOR_PRI_BT470M = 4;
    static final int COLOR_PRI_BT470BG = 5;
    static final int COLOR_PRI_BT601 = 6;
    static final int COLOR_PRI_SMPTE240 = 7;
    static final int COLOR_PRI_FILM = 8;
    static final int COLOR_PRI_BT2020 = 9;
    static final int COLOR_PRI_XYZ = 10;
    static final int COLOR_PRI_SMPTE431 = 11;
    static final int COLOR_PRI_SMPTE432 = 12;
    static final int COLOR_PRI_EBU3213 = 22;
    static final int COLOR_PRI_RESERVED = 255;

    /**
     * Transfer codes: 3 has no constant, 4 to 18 are contiguous, and 255 marks reserved.
     */
    static final int TRC_BT709 = 1;
    static final int TRC_UNKNOWN = 2;
    static final int TRC_BT470M = 4;
    static final int TRC_BT470BG = 5;
    static final int TRC_BT601 = 6;
    static final int TRC_SMPTE240 = 7;
    static final int TRC_LINEAR = 8;
    static final int TRC_LOG100 = 9; // logarithmic (100 : 1 range)
    static final int TRC_LOG100_SQRT10 = 10; // logarithmic (100 * sqrt(10) : 1 range)
    static final int TRC_IEC61966 = 11;
    static final int TRC_BT1361 = 12;
    static final int TRC_SRGB = 13;
    static final int TRC_BT2020_10BIT = 14;
    static final int TRC_BT2020_12BIT = 15;
    static final int TRC_SMPTE2084 = 16; // PQ
    static final int TRC_SMPTE428 = 17;
    static final int TRC_HLG = 18; // hybrid log/gamma (BT.2100 / ARIB STD-B67)
    static final int TRC_RESERVED = 255;

    /**
     * Matrix codes begin with identity at 0; 3 and 15 to 254 have no constant, and 255 marks
     * reserved.
     */
    static final int MC_IDENTITY = 0;
    static final int MC_BT709 = 1;
    static final int MC_UNKNOWN = 2;
    static final int MC_FCC = 4; // FCC Title 47 Code of Federal Regulations 73.682 (a)(20)
    static final int MC_BT470BG = 5;
    static final int MC_BT601 = 6;
    static final int MC_SMPTE240 = 7;
    static final int MC_SMPTE_YCGCO = 8;
    static final int MC_BT2020_NCL = 9; // Non-constant luminance
    static final int MC_BT2020_CL = 10; // Constant luminance
    static final int MC_SMPTE2085 = 11;
    static final int MC_CHROMAT_NCL = 12; // Chromaticity-derived non-constant luminance
    static final int MC_CHROMAT_CL = 13; // Chromaticity-derived constant luminance
    static final int MC_ICTCP = 14; // BT.2100 ICtCp
    static final int MC_RESERVED = 255;

    static final int CHR_UNKNOWN = 0;
    static final int CHR_VERTICAL = 1;
    static final int CHR_COLOCATED = 2;

    static final int OBU_META_HDR_CLL = 1;
    static final int OBU_META_HDR_MDCV = 2;
    static final int OBU_META_SCALABILITY = 3;
    static final int OBU_META_ITUT_T35 = 4;
    static final int OBU_META_TIMECODE = 5;

    /**
     * Square transform sizes run from 0 to 4, each step doubling the side from 4 up to 64.
     */
    static final int TX_4X4 = 0;
    static final int TX_8X8 = 1;
    static final int TX_16X16 = 2;
    static final int TX_32X32 = 3;
    static final int TX_64X64 = 4;
    static final int N_TX_SIZES = 5;

    /**
     * Partition levels run from the largest block at 0 to 8x8 at 4, so adding 1 to a level moves
     * to blocks half as wide and half as tall; Edge walks its trees this way.
     */
    static final int BL_128X128 = 0;
    static final int BL_64X64 = 1;
    static final int BL_32X32 = 2;
    static final int BL_16X16 = 3;
    static final int BL_8X8 = 4;
    static final int N_BL_LEVELS = 5;

    /**
     * Rectangular sizes continue the numbering after the five square sizes, so both kinds share
     * one index range: RTX_4X8 is 5 and N_RECT_TX_SIZES is 19.
     */
    static final int RTX_4X8 = N_TX_SIZES;
    static final int RTX_8X4 = (N_TX_SIZES + 1);
    static final int RTX_8X16 = (N_TX_SIZES + 2);
    static final int RTX_16X8 = (N_TX_SIZES + 3);
    static final int RTX_16X32 = (N_TX_SIZES + 4);
    static final int RTX_32X16 = (N_TX_SIZES + 5);
    static final int RTX_32X64 = (N_TX_SIZES + 6);
    static final int RTX_64X32 = (N_TX_SIZES + 7);
    static final int RTX_4X16 = (N_TX_SIZES + 8);
    static final int RTX_16X4 = (N_TX_SIZES + 9);
    static final int RTX_8X32 = (N_TX_SIZES + 10);
    static final int RTX_32X8 = (N_TX_SIZES + 11);
    static final int RTX_16X64 = (N_TX_SIZES + 12);
    static final int RTX_64X16 = (N_TX_SIZES + 13);
    static final int N_RECT_TX_SIZES = (N_TX_SIZES + 14);

    static final int DCT_DCT = 0;
    static final int ADST_DCT = 1;
    static final int DCT_ADST = 2;
    static final int ADST_ADST = 3;
    static final int FLIPADST_DCT = 4;
    static final int DCT_FLIPADST = 5;
    static final int FLIPADST_FLIPADST = 6;
    static final int ADST_FLIPADST = 7;
    static final int FLIPADST_ADST = 8;
    static final int IDTX = 9;
    static final int V_DCT = 10;
    static final int H_DCT = 11;
    static final int V_ADST = 12;
    static final int H_ADST = 13;
    static final int V_FLIPADST = 14;
    static final int H_FLIPADST = 15;
    static final int N_TX_TYPES = 16;
    /**
     * WHT_WHT takes 16, equal to N_TX_TYPES, which puts it just outside the regular types;
     * N_TX_TYPES_PLUS_LL counts 17 with it included.
     */
    static final int WHT_WHT = 16;
    static final int N_TX_TYPES_PLUS_LL = 17;

    static final int CALL_DCT = 0;
    static final int CALL_ADST = 1;
    static final int CALL_FLIPADST = 2;
    static final int CALL_IDTX = 3;

    static final int TX_CLASS_2D = 0;
    static final int TX_CLASS_H = 1;
    static final int TX_CLASS_V = 2;

    /**
     * Luma intra modes run from 0 to 12. CFL_PRED takes the next slot, 13, so
     * N_UV_INTRA_PRED_MODES counts 14.
     */
    static final int DC_PRED = 0;
    static final int VERT_PRED = 1;
    static final int HOR_PRED = 2;
    static final int DIAG_DOWN_LEFT_PRED = 3;
    static final int DIAG_DOWN_RIGHT_PRED = 4;
    static final int VERT_RIGHT_PRED = 5;
    static final int HOR_DOWN_PRED = 6;
    static final int HOR_UP_PRED = 7;
    static final int VERT_LEFT_PRED = 8;
    static final int SMOOTH_PRED = 9;
    static final int SMOOTH_V_PRED = 10;
    static final int SMOOTH_H_PRED = 11;
    static final int PAETH_PRED = 12;
    static final int N_INTRA_PRED_MODES = 13;
    static final int CFL_PRED = N_INTRA_PRED_MODES;
    static final int N_UV_INTRA_PRED_MODES = (N_INTRA_PRED_MODES + 1);
    static final int N_IMPL_INTRA_PRED_MODES = (N_UV_INTRA_PRED_MODES + 0);
    static final int LEFT_DC_PRED = 3; // DIAG_DOWN_LEFT_PRED
    static final int TOP_DC_PRED = 15; // N_UV_INTRA_PRED_MODES + 1
    static final int DC_128_PRED = 16; // N_UV_INTRA_PRED_MODES + 2
    static final int Z1_PRED = 17; // N_UV_INTRA_PRED_MODES + 3
    static final int Z2_PRED = 18; // N_UV_INTRA_PRED_MODES + 4
    static final int Z3_PRED = 19; // N_UV_INTRA_PRED_MODES + 5
    /**
     * Resolves to 13, the same value as CFL_PRED, so the int alone cannot tell the two apart.
     */
    static final int FILTER_PRED = CFL_PRED + 0;

    static final int II_DC_PRED = 0;
    static final int II_VERT_PRED = 1;
    static final int II_HOR_PRED = 2;
    static final int II_SMOOTH_PRED = 3;
    static final int N_INTER_INTRA_PRED_MODES = 4;

       static final int PARTITION_NONE = 0;       // [ ] <-.
       static final int PARTITION_H = 1;          // [-] |
       static final int PARTITION_V = 2;          // [|] |
       static final int PARTITION_SPLIT = 3;      // [+] --'
       static final int PARTITION_T_TOP_SPLIT = 4;        // [⊥] i.e. split top, H bottom
       static final int PARTITION_T_BOTTOM_SPLIT = 5;     // [т] i.e. H top, split bottom
       static final int PARTITION_T_LEFT_SPLIT = 6;       // [-|] i.e. split left, V right
       static final int PARTITION_T_RIGHT_SPLIT = 7;      // [|-] i.e. V left, split right
       static final int PARTITION_H4 = 8;         // [Ⲷ]
       static final int PARTITION_V4 = 9;         // [Ⲽ]
       /**
        * Counts the ten codes 0 to 9.
        */
       static final int N_PARTITIONS = 10;
       /**
        * Counts 4, the same as the number of partition codes 0 to 3.
        */
       static final int N_SUB8X8_PARTITIONS = 4;

    /**
     * Block sizes run from 128x128 at 0 down to 4x4 at 21, and N_BS_SIZES counts all 22.
     */
    static final int BS_128x128 = 0;
    static final int BS_128x64 = 1;
    static final int BS_64x128 = 2;
    static final int BS_64x64 = 3;
    static final int BS_64x32 = 4;
    static final int BS_64x16 = 5;
    static final int BS_32x64 = 6;
    static final int BS_32x32 = 7;
    static final int BS_32x16 = 8;
    static final int BS_32x8 = 9;
    static final int BS_16x64 = 10;
    static final int BS_16x32 = 11;
    static final int BS_16x16 = 12;
    static final int BS_16x8 = 13;
    static final int BS_16x4 = 14;
    static final int BS_8x32 = 15;
    static final int BS_8x16 = 16;
    static final int BS_8x8 = 17;
    static final int BS_8x4 = 18;
    static final int BS_4x16 = 19;
    static final int BS_4x8 = 20;
    static final int BS_4x4 = 21;
    static final int N_BS_SIZES = 22;

    /**
     * Each name pairs two switchable filters, but the code is not 3 times one FILTER_8TAP_* value
     * plus the other: regular-smooth is 1 and regular-sharp is 2, yet code 3 is sharp-regular
     * where that formula would give smooth-regular.
     */
    static final int FILTER_2D_8TAP_REGULAR = 0;
    static final int FILTER_2D_8TAP_REGULAR_SMOOTH = 1;
    static final int FILTER_2D_8TAP_REGULAR_SHARP = 2;
    static final int FILTER_2D_8TAP_SHARP_REGULAR = 3;
    static final int FILTER_2D_8TAP_SHARP_SMOOTH = 4;
    static final int FILTER_2D_8TAP_SHARP = 5;
    static final int FILTER_2D_8TAP_SMOOTH_REGULAR = 6;
    static final int FILTER_2D_8TAP_SMOOTH = 7;
    static final int FILTER_2D_8TAP_SMOOTH_SHARP = 8;
    static final int FILTER_2D_BILINEAR = 9;
    static final int N_2D_FILTERS = 10;

    /**
     * As numbers, H is bit 0 and V is bit 1, so HV (3) equals H | V.
     */
    static final int MV_JOINT_ZERO = 0;
    static final int MV_JOINT_H = 1;
    static final int MV_JOINT_V = 2;
    static final int MV_JOINT_HV = 3;
    static final int N_MV_JOINTS = 4;

    static final int NEARESTMV = 0;
    static final int NEARMV = 1;
    static final int GLOBALMV = 2;
    static final int NEWMV = 3;
    static final int N_INTER_PRED_MODES = 4;

    static final int NEAREST_DRL = 0;
    static final int NEARER_DRL = 1;
    static final int NEAR_DRL = 2;
    static final int NEARISH_DRL = 3;

    static final int NEARESTMV_NEARESTMV = 0;
    static final int NEARMV_NEARMV = 1;
    static final int NEARESTMV_NEWMV = 2;
    static final int NEWMV_NEARESTMV = 3;
    static final int NEARMV_NEWMV = 4;
    static final int NEWMV_NEARMV = 5;
    static final int GLOBALMV_GLOBALMV = 6;
    static final int NEWMV_NEWMV = 7;
    static final int N_COMP_INTER_PRED_MODES = 8;

    static final int COMP_INTER_NONE = 0;
    static final int COMP_INTER_WEIGHTED_AVG = 1;
    static final int COMP_INTER_AVG = 2;
    static final int COMP_INTER_SEG = 3;
    static final int COMP_INTER_WEDGE = 4;

    static final int INTER_INTRA_NONE = 0;
    static final int INTER_INTRA_BLEND = 1;
    static final int INTER_INTRA_WEDGE = 2;

    /**
     * Each edge flag takes its own bit: bits 0 to 2 carry top-has-right for the I444, I422 and
     * I420 layouts, and bits 3 to 5 carry left-has-bottom, so the ALL masks below evaluate to 7,
     * 56 and 63.
     */
    static final int EDGE_I444_TOP_HAS_RIGHT = 1 << 0;
    static final int EDGE_I422_TOP_HAS_RIGHT = 1 << 1;
    static final int EDGE_I420_TOP_HAS_RIGHT = 1 << 2;
    static final int EDGE_I444_LEFT_HAS_BOTTOM = 1 << 3;
    static final int EDGE_I422_LEFT_HAS_BOTTOM = 1 << 4;
    static final int EDGE_I420_LEFT_HAS_BOTTOM = 1 << 5;
    static final int EDGE_ALL_TOP_HAS_RIGHT = (EDGE_I444_TOP_HAS_RIGHT | EDGE_I422_TOP_HAS_RIGHT | EDGE_I420_TOP_HAS_RIGHT);
    static final int EDGE_ALL_LEFT_HAS_BOTTOM = (EDGE_I444_LEFT_HAS_BOTTOM | EDGE_I422_LEFT_HAS_BOTTOM | EDGE_I420_LEFT_HAS_BOTTOM);
    static final int EDGE_ALL_TR_AND_BL = (EDGE_ALL_TOP_HAS_RIGHT | EDGE_ALL_LEFT_HAS_BOTTOM);

    static final int TASK_TYPE_INIT = 0;
    static final int TASK_TYPE_INIT_CDF = 1;
    static final int TASK_TYPE_TILE_ENTROPY = 2;
    static final int TASK_TYPE_ENTROPY_PROGRESS = 3;
    static final int TASK_TYPE_TILE_RECONSTRUCTION = 4;
    static final int TASK_TYPE_DEBLOCK_COLS = 5;
    static final int TASK_TYPE_DEBLOCK_ROWS = 6;
    static final int TASK_TYPE_CDEF = 7;
    static final int TASK_TYPE_SUPER_RESOLUTION = 8;
    static final int TASK_TYPE_LOOP_RESTORATION = 9;
    static final int TASK_TYPE_RECONSTRUCTION_PROGRESS = 10;
    static final int TASK_TYPE_FG_PREP = 11;
    static final int TASK_TYPE_FG_APPLY = 12;

    static final int SUB_GRAIN_WIDTH = 44;
    static final int SUB_GRAIN_HEIGHT = 38;
    static final int GRAIN_WIDTH = 82;
    static final int GRAIN_HEIGHT = 73;
    static final int FG_BLOCK_SIZE = 32;

    static final int BITDEPTH_MAX = 255;
    /**
     * These are single-bit flags that can be OR-ed together; the CDEF_HAVE_* flags below use bits
     * 0 to 3 the same way.
     */
    static final int BACKUP_2X8_Y = 1 << 0;
    static final int BACKUP_2X8_UV = 1 << 1;

    static final int CDEF_HAVE_LEFT = 1 << 0;
    static final int CDEF_HAVE_RIGHT = 1 << 1;
    static final int CDEF_HAVE_TOP = 1 << 2;
    static final int CDEF_HAVE_BOTTOM = 1 << 3;
}
