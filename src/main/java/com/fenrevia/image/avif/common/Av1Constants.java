/*
 * Gathers AV1 codec numbers as package-private static final ints: status codes, frame and
 * image-format bit flags, OBU and metadata types, color descriptions, block, partition, transform
 * and prediction-mode enumerations, and fixed-point filter and transform coefficients. Many values
 * are built from others, such as sizes from their log2 and counts from first and last members, so
 * editing a base value moves every value derived from it. One two-tap filter table and a few small
 * static helpers sit at the end. The helpers unpack the packed chroma-from-luma alpha index and
 * joint sign, and turn reference frame codes into zero-based forward or backward offsets. There is
 * no mutable state beyond that table and no call order to keep.
 */
package com.fenrevia.image.avif.common;

/**
 * Every int field here is set from a constant expression, so Java treats it as a compile-time
 * constant and copies its value into each class that reads it. A changed value only reaches those
 * classes once they are recompiled too. bilinear_filters_2t and the helper methods are not inlined
 * this way.
 */
class Av1Constants {

    /**
     * Five consecutive control ids, 230 through 234, all below AOM_DECODER_CTRL_ID_START (256), so
     * they cannot collide with ids counted up from that start.
     */
    static final int AV1_GET_REFERENCE = 230;
    static final int AV1_SET_REFERENCE = 231;
    static final int AV1_COPY_REFERENCE = 232;
    static final int AV1_GET_NEW_FRAME_IMAGE = 233;
    static final int AV1_COPY_NEW_FRAME_IMAGE = 234;

    static final int AOM_DECODER_CTRL_ID_START = 256;

    /**
     * Status codes run consecutively from 0 to 9 with AOM_CODEC_OK as 0, so a zero result means
     * success and any nonzero value is one of the failure kinds below.
     */
    static final int AOM_CODEC_OK = 0;
    static final int AOM_CODEC_ERROR = 1;
    static final int AOM_CODEC_MEM_ERROR = 2;
    static final int AOM_CODEC_ABI_MISMATCH = 3;
    static final int AOM_CODEC_INCAPABLE = 4;
    static final int AOM_CODEC_UNSUP_BITSTREAM = 5;
    static final int AOM_CODEC_UNSUP_FEATURE = 6;
    static final int AOM_CODEC_CORRUPT_FRAME = 7;
    static final int AOM_CODEC_INVALID_PARAM = 8;
    static final int AOM_CODEC_LIST_END = 9;

    /**
     * Each frame flag is a single bit (0x1, 0x2, 0x10, 0x20, 0x40, 0x80), so flags combine with |
     * and are tested with &. For example, a key frame that is also error resilient carries 0x1 |
     * 0x40 = 0x41. Bits 0x4 and 0x8 have no name here.
     */
    static final int AOM_FRAME_IS_KEY = 0x1;
    static final int AOM_FRAME_IS_DROPPABLE = 0x2;
    static final int AOM_FRAME_IS_INTRAONLY = 0x10;
    static final int AOM_FRAME_IS_SWITCH = 0x20;
    static final int AOM_FRAME_IS_ERROR_RESILIENT = 0x40;
    static final int AOM_FRAME_IS_DELAYED_RANDOM_ACCESS_POINT = 0x80;

    /**
     * The bit-depth values are the real bit counts 8, 10 and 12, not indexes, so they can be used
     * directly in shifts. The superblock size selectors that follow are plain codes 0 to 2.
     */
    static final int AOM_BITS_8 = 8;
    static final int AOM_BITS_10 = 10;
    static final int AOM_BITS_12 = 12;
    static final int AOM_SUPERBLOCK_SIZE_64X64 = 0;
    static final int AOM_SUPERBLOCK_SIZE_128X128 = 1;
    static final int AOM_SUPERBLOCK_SIZE_DYNAMIC = 2;

    /**
     * OBU type codes; 9 through 14 have no name here, and padding is 15.
     */
    static final int OBU_SEQUENCE_HEADER = 1;
    static final int OBU_TEMPORAL_DELIMITER = 2;
    static final int OBU_FRAME_HEADER = 3;
    static final int OBU_TILE_GROUP = 4;
    static final int OBU_METADATA = 5;
    static final int OBU_FRAME = 6;
    static final int OBU_REDUNDANT_FRAME_HEADER = 7;
    static final int OBU_TILE_LIST = 8;
    static final int OBU_PADDING = 15;

    static final int OBU_METADATA_TYPE_AOM_RESERVED_0 = 0;
    static final int OBU_METADATA_TYPE_HDR_CLL = 1;
    static final int OBU_METADATA_TYPE_HDR_MDCV = 2;
    static final int OBU_METADATA_TYPE_SCALABILITY = 3;
    static final int OBU_METADATA_TYPE_ITUT_T35 = 4;
    static final int OBU_METADATA_TYPE_TIMECODE = 5;

    /**!\brief Number of work buffers */
    static final int AOM_MAXIMUM_WORK_BUFFERS = 8;
    /**!\brief Number of frame buffers */
    static final int AOM_MAXIMUM_REF_BUFFERS = 8;

    static final  int AOM_IMAGE_ABI_VERSION = 9;

    /**
     * Image formats are bit fields: 0x100 marks planar, 0x200 swapped chroma planes and 0x800
     * 16-bit samples, while the low byte holds a base format number from 1 to 7. For example, YV12
     * is 0x100 | 0x200 | 1 = 0x301, and I420 is 0x100 | 2 = 0x102.
     */
    static final  int AOM_IMG_FMT_PLANAR = 0x100;      /**< Image is a planar format.          */
    static final  int AOM_IMG_FMT_UV_FLIP = 0x200;   /**< V and U planes swapped (can be OR'd with YV12)*/
    static final  int AOM_IMG_FMT_HIGHBITDEPTH =
            0x800; /**< Image uses 16bit framebuffer.      */
    static final  int AOM_IMG_FMT_NONE = 0;
    static final  int AOM_IMG_FMT_YV12 = AOM_IMG_FMT_PLANAR | AOM_IMG_FMT_UV_FLIP | 1;
    static final  int AOM_IMG_FMT_I420 = AOM_IMG_FMT_PLANAR | 2;
    static final  int AOM_IMG_FMT_AOMYV12 = AOM_IMG_FMT_PLANAR | AOM_IMG_FMT_UV_FLIP | 3;
    static final  int AOM_IMG_FMT_AOMI420 = AOM_IMG_FMT_PLANAR | 4;
    static final  int AOM_IMG_FMT_I422 = AOM_IMG_FMT_PLANAR | 5;
    static final  int AOM_IMG_FMT_I444 = AOM_IMG_FMT_PLANAR | 6;
    /**
     * This is a 1/0 indicator, not a format code: it lacks the 0x100 planar bit that every
     * AOM_IMG_FMT_* value except NONE carries.
     */
    static final  int AOM_HAVE_IMG_FMT_NV12 = 1;
    static final  int AOM_IMG_FMT_NV12 = AOM_IMG_FMT_PLANAR | 7; /**< 4:2:0 with U and V interleaved */
    /**
     * Each 16-bit variant is its base format with 0x800 added. For example, I42016 = 0x102 | 0x800
     * = 0x902 and I44416 = 0x106 | 0x800 = 0x906, so (fmt & AOM_IMG_FMT_HIGHBITDEPTH) != 0 tells
     * the two apart while the low bits still name the layout.
     */
    static final  int AOM_IMG_FMT_I42016 = AOM_IMG_FMT_I420 | AOM_IMG_FMT_HIGHBITDEPTH;
    static final  int AOM_IMG_FMT_YV1216 = AOM_IMG_FMT_YV12 | AOM_IMG_FMT_HIGHBITDEPTH;
    static final  int AOM_IMG_FMT_I42216 = AOM_IMG_FMT_I422 | AOM_IMG_FMT_HIGHBITDEPTH;
    static final  int AOM_IMG_FMT_I44416 = AOM_IMG_FMT_I444 | AOM_IMG_FMT_HIGHBITDEPTH;


    /**
     * Color primaries codes are not contiguous: the reserved range starting at 13 runs up to 21,
     * so EBU_3213 jumps to 22. Code that treats these values as dense array indexes would need 24
     * slots.
     */
    static final int AOM_CICP_CP_RESERVED_0 = 0;      /**< For future use */
    static final int AOM_CICP_CP_BT_709 = 1;          /**< BT.709 */
    static final int AOM_CICP_CP_UNSPECIFIED = 2;     /**< Unspecified */
    static final int AOM_CICP_CP_RESERVED_3 = 3;      /**< For future use */
    static final int AOM_CICP_CP_BT_470_M = 4;        /**< BT.470 System M (historical)  */
    static final int AOM_CICP_CP_BT_470_B_G = 5;      /**< BT.470 System B, G (historical) */
    static final int AOM_CICP_CP_BT_601 = 6;          /**< BT.601 */
    static final int AOM_CICP_CP_SMPTE_240 = 7;       /**< SMPTE 240 */
    static final int AOM_CICP_CP_GENERIC_FILM = 8;    /**< Generic film (color filters using
                                                     illuminant C) */
    static final int AOM_CICP_CP_BT_2020 = 9;         /**< BT.2020, BT.2100 */
    static final int AOM_CICP_CP_XYZ = 10;            /**< SMPTE 428 (CIE 1921 XYZ) */
    static final int AOM_CICP_CP_SMPTE_431 = 11;      /**< SMPTE RP 431-2 */
    static final int AOM_CICP_CP_SMPTE_432 = 12;      /**< SMPTE EG 432-1  */
    static final int AOM_CICP_CP_RESERVED_13 = 13;    /**< For future use (values 13 - 21)  */
    static final int AOM_CICP_CP_EBU_3213 = 22;       /**< EBU Tech. 3213-E */
    static final int AOM_CICP_CP_RESERVED_23 = 23;    /**< For future use */

    /**
     * Transfer characteristic codes are contiguous from 0 to 18, with 19 as the first reserved
     * value.
     */
    static final int AOM_CICP_TC_RESERVED_0 = 0;      /**< For future use */
    static final int AOM_CICP_TC_BT_709 = 1;          /**< BT.709 */
    static final int AOM_CICP_TC_UNSPECIFIED = 2;     /**< Unspecified */
    static final int AOM_CICP_TC_RESERVED_3 = 3;      /**< For future use */
    static final int AOM_CICP_TC_BT_470_M = 4;        /**< BT.470 System M (historical)  */
    static final int AOM_CICP_TC_BT_470_B_G = 5;      /**< BT.470 System B, G (historical) */
    static final int AOM_CICP_TC_BT_601 = 6;          /**< BT.601 */
    static final int AOM_CICP_TC_SMPTE_240 = 7;       /**< SMPTE 240 M */
    static final int AOM_CICP_TC_LINEAR = 8;          /**< Linear */
    static final int AOM_CICP_TC_LOG_100 = 9;         /**< Logarithmic (100 : 1 range) */
    static final int AOM_CICP_TC_LOG_100_SQRT10 = 10; /**< Logarithmic (100 * Sqrt(10) : 1 range) */
    static final int AOM_CICP_TC_IEC_61966 = 11;      /**< IEC 61966-2-4 */
    static final int AOM_CICP_TC_BT_1361 = 12;        /**< BT.1361 */
    static final int AOM_CICP_TC_SRGB = 13;           /**< sRGB or sYCC*/
    static final int AOM_CICP_TC_BT_2020_10_BIT = 14; /**< BT.2020 10-bit systems */
    static final int AOM_CICP_TC_BT_2020_12_BIT = 15; /**< BT.2020 12-bit systems */
    static final int AOM_CICP_TC_SMPTE_2084 = 16;     /**< SMPTE ST 2084, ITU BT.2100 PQ */
    static final int AOM_CICP_TC_SMPTE_428 = 17;      /**< SMPTE ST 428 */
    static final int AOM_CICP_TC_HLG = 18;            /**< BT.2100 HLG, ARIB STD-B67 */
    static final int AOM_CICP_TC_RESERVED_19 = 19;    /**< For future use (values 19-255)*/

    /**
     * Matrix coefficient codes run contiguously from 0 (identity) to 14, with 15 reserved.
     */
    static final int AOM_CICP_MC_IDENTITY = 0;        /**< Identity matrix */
    static final int AOM_CICP_MC_BT_709 = 1;          /**< BT.709 */
    static final int AOM_CICP_MC_UNSPECIFIED = 2;     /**< Unspecified */
    static final int AOM_CICP_MC_RESERVED_3 = 3;      /**< For future use */
    static final int AOM_CICP_MC_FCC = 4;             /**< US FCC 73.628 */
    static final int AOM_CICP_MC_BT_470_B_G = 5;      /**< BT.470 System B, G (historical) */
    static final int AOM_CICP_MC_BT_601 = 6;          /**< BT.601 */
    static final int AOM_CICP_MC_SMPTE_240 = 7;       /**< SMPTE 240 M */
    static final int AOM_CICP_MC_SMPTE_YCGCO = 8;     /**< YCgCo */
    static final int AOM_CICP_MC_BT_2020_NCL = 9;     /**< BT.2020 non-constant luminance, BT.2100 YCbCr  */
    static final int AOM_CICP_MC_BT_2020_CL = 10;     /**< BT.2020 constant luminance */
    static final int AOM_CICP_MC_SMPTE_2085 = 11;     /**< SMPTE ST 2085 YDzDx */
    static final int AOM_CICP_MC_CHROMAT_NCL = 12;    /**< Chromaticity-derived non-constant luminance */
    static final int AOM_CICP_MC_CHROMAT_CL = 13;     /**< Chromaticity-derived constant luminance */
    static final int AOM_CICP_MC_ICTCP = 14;          /**< BT.2100 ICtCp */
    static final int AOM_CICP_MC_RESERVED_15 = 15;    /**< For future use */

    static final int AOM_CR_STUDIO_RANGE = 0;         /**< Y [16..235], UV [16..240] */
    static final int AOM_CR_FULL_RANGE = 1;           /**< YUV/RGB [0..255] */



    /**
     * Chroma sample position codes 0 to 3; only VERTICAL and COLOCATED name an actual position.
     */
    static final int AOM_CSP_UNKNOWN = 0;             /**< Unknown */
    static final int AOM_CSP_VERTICAL = 1;            /**< Horizontally co-located with luma(0, 0)
                                                         sample, between two vertical samples */
    static final int AOM_CSP_COLOCATED = 2;           /**< Co-located with luma(0, 0) sample */
    static final int AOM_CSP_RESERVED = 3;            /**< Reserved */

    static final int AOM_MIF_NON_KEY_FRAME = 0; ///< Not key frame
    static final int AOM_MIF_KEY_FRAME = 1;     ///< Key frame
    static final int AOM_MIF_ANY_FRAME = 2;     ///< All frames

    /**
     * Worked values: MAX_SB_SIZE = 1 << 7 = 128 pixels and MAX_SB_SQUARE = 128 * 128 = 16384. The
     * smallest superblock side is 1 << 6 = 64.
     */
    static final int MAX_SB_SIZE_LOG2 = 7;
    static final int MAX_SB_SIZE = 1 << MAX_SB_SIZE_LOG2;
    static final int MAX_SB_SQUARE = MAX_SB_SIZE * MAX_SB_SIZE;
    static final int MIN_SB_SIZE_LOG2 = 6;
    static final int MI_SIZE_LOG2 = 2;
    /**
     * MI_SIZE = 1 << 2 = 4 pixels, so pixel counts convert to mi units by >> MI_SIZE_LOG2.
     */
    static final int MI_SIZE = 1 << MI_SIZE_LOG2; // "mi" is 4x4 block size unit
    /**
     * MAX_MIB_SIZE_LOG2 = 7 - 2 = 5, so a 128-pixel superblock spans MAX_MIB_SIZE = 32 mi units.
     * MIN_MIB_SIZE_LOG2 = 6 - 2 = 4, giving 16 mi units for a 64-pixel superblock.
     */
    static final int MAX_MIB_SIZE_LOG2 = (MAX_SB_SIZE_LOG2 - MI_SIZE_LOG2);
    static final int MAX_MIB_SIZE = 1 << MAX_MIB_SIZE_LOG2;   // superblock size in "mi" blocks
    static final int MIN_MIB_SIZE_LOG2 = (MIN_SB_SIZE_LOG2 - MI_SIZE_LOG2);
    /**
     * MAX_MIB_MASK = 31 keeps the offset of an mi position inside a largest superblock: mi column
     * 70 & 31 = 6.
     */
    static final int MAX_MIB_MASK = MAX_MIB_SIZE - 1;
    static final int MAX_TILE_ROWS = 64;
    static final int MAX_TILE_COLS = 64;
    static final int MAX_VARTX_DEPTH = 2;
    /**
     * Superblock sides in mi units: 64 >> 2 = 16 and 128 >> 2 = 32.
     */
    static final int MI_SIZE_64X64 = 64 >> MI_SIZE_LOG2;
    static final int MI_SIZE_128X128 = 128 >> MI_SIZE_LOG2;
    static final int MAX_PALETTE_SQUARE = 64 * 64;
    static final int PALETTE_MAX_SIZE = 8;
    static final int PALETTE_MIN_SIZE = 2;
    /**
     * MAX_FRAME_DISTANCE = (1 << 5) - 1 = 31, the largest value that fits in FRAME_OFFSET_BITS
     * bits.
     */
    static final int FRAME_OFFSET_BITS = 5;
    static final int MAX_FRAME_DISTANCE = (1 << FRAME_OFFSET_BITS) - 1;
    static final int FRAME_LF_COUNT = 4;
    static final int DEFAULT_DELTA_LF_MULTI = 0;
    static final int MAX_MODE_LF_DELTAS = 2;
    /**
     * DIST_PRECISION = 1 << 4 = 16.
     */
    static final int DIST_PRECISION_BITS = 4;
    static final int DIST_PRECISION = 1 << DIST_PRECISION_BITS;
    /*!\brief Stream profiles
     *
     * Profiles determine bit depth, mono or color, and subsampling style.
     */
    static final int PROFILE_BITS = 3;
    /* profile 0. 8-bit and 10-bit 4:2:0 and 4:0:0 only. */
    static final int PROFILE_0 = 0;
    /* profile 1. 8-bit and 10-bit 4:4:4 */
    static final int PROFILE_1 = 1;
    /* profile 2. 8-bit and 10-bit 4:2:2
     * 12-bit 4:0:0, 4:2:2 and 4:4:4
     */
    static final int PROFILE_2 = 2;
    static final int MAX_PROFILES = 3;
    /*!\brief Number of bits sent in a scalable bitstream to specify the number of operating points  */
    static final int OP_POINTS_CNT_MINUS_1_BITS = 5;
    /*!\brief Number of bits sent in a scalable bitstream for each operating point index  */
    static final int OP_POINTS_IDC_BITS = 12;
    /**
     * Codes 0 to 15 cover the square and 2:1 shapes from 4x4 up to 128x128 (BLOCK_SIZES = 16).
     * Codes 16 to 21 add the 4:1 shapes, giving BLOCK_SIZES_ALL = 22. BLOCK_INVALID is 255,
     * outside both ranges, and BLOCK_LARGEST is 15, the same code as BLOCK_128X128.
     */
    static final int BLOCK_4X4 = 0;
    static final int BLOCK_4X8 = 1;
    static final int BLOCK_8X4 = 2;
    static final int BLOCK_8X8 = 3;
    static final int BLOCK_8X16 = 4;
    static final int BLOCK_16X8 = 5;
    static final int BLOCK_16X16 = 6;
    static final int BLOCK_16X32 = 7;
    static final int BLOCK_32X16 = 8;
    static final int BLOCK_32X32 = 9;
    static final int BLOCK_32X64 = 10;
    static final int BLOCK_64X32 = 11;
    static final int BLOCK_64X64 = 12;
    static final int BLOCK_64X128 = 13;
    static final int BLOCK_128X64 = 14;
    static final int BLOCK_128X128 = 15;
    static final int BLOCK_4X16 = 16;
    static final int BLOCK_16X4 = 17;
    static final int BLOCK_8X32 = 18;
    static final int BLOCK_32X8 = 19;
    static final int BLOCK_16X64 = 20;
    static final int BLOCK_64X16 = 21;
    static final int BLOCK_SIZES_ALL = 22;
    static final int BLOCK_SIZES = 16;
    static final int BLOCK_INVALID = 255;
    /*!\brief Biggest block size.  */
    static final int BLOCK_LARGEST = 15;
    /*!\brief Square block sizes. */
    static final int SQR_BLOCK_SIZES = 6;
    /**
     * PARTITION_TYPES = 3 + 1 = 4 counts only NONE through SPLIT, while EXT_PARTITION_TYPES = 10
     * also counts the A/B and four-way splits, codes 4 to 9.
     */
    static final int PARTITION_NONE = 0;
    static final int PARTITION_HORZ = 1;
    static final int PARTITION_VERT = 2;
    static final int PARTITION_SPLIT = 3;
    static final int PARTITION_HORZ_A = 4;
    static final int PARTITION_HORZ_B = 5;
    static final int PARTITION_VERT_A = 6;
    static final int PARTITION_VERT_B = 7;
    static final int PARTITION_HORZ_4 = 8;
    static final int PARTITION_VERT_4 = 9;
    static final int EXT_PARTITION_TYPES = 10;
    static final int PARTITION_TYPES = PARTITION_SPLIT + 1;
    static final int PARTITION_INVALID = 255;
    static final int PARTITION_PLOFFSET = 4;
    /**
     * PARTITION_CONTEXTS = (4 + 1) * 4 = 20.
     */
    static final int PARTITION_BLOCK_SIZES = 4 + 1;
    static final int PARTITION_CONTEXTS = PARTITION_BLOCK_SIZES *
            PARTITION_PLOFFSET;
    /*!\brief Minimum transform block size */
    static final int TX_SIZE_LUMA_MIN = 0;
    /*!\brief Min transform size minus 1 */
    static final int TX_SIZE_CTX_MIN = TX_SIZE_LUMA_MIN + 1;
    /*!\brief Maximum number of allowed transform partitions */
    static final int MAX_TX_CATS = 4;
    /*!\brief Maximum number of allowed transform block partition split depth */
    static final int MAX_TX_DEPTH = 2;
    // Maximum transform size. This value is defined as a log2 value.
    static final int MAX_TX_SIZE_LOG2 = 6;
    // Allowed transform block size in pixels
    static final int MAX_TX_SIZE = 1 << MAX_TX_SIZE_LOG2;
    // Minimum transform block size. This value is defined as a log2 value.
    static final int MIN_TX_SIZE_LOG2 = 2;
    // Allowed transform block size in pixels
    static final int MIN_TX_SIZE = 1 << MIN_TX_SIZE_LOG2;
    /**
     * With MAX_TX_SIZE = 64 and MIN_TX_SIZE = 4, MAX_TX_SQUARE = 64 * 64 = 4096 samples.
     */
    static final int MAX_TX_SQUARE = MAX_TX_SIZE * MAX_TX_SIZE;
    static final int TX_PAD_HOR_LOG2 = 2;
    static final int TX_PAD_HOR = 4;
    static final int TX_PAD_TOP = 0;
    static final int TX_PAD_BOTTOM = 4;
    /**
     * TX_PAD_VER = 0 + 4 = 4, so all vertical padding sits below the block.
     */
    static final int TX_PAD_VER = TX_PAD_TOP + TX_PAD_BOTTOM;
    static final int TX_PAD_END = 16;
    /**
     * TX_PAD_2D = (32 + 4) * (32 + 4) + 16 = 36 * 36 + 16 = 1312.
     */
    static final int TX_PAD_2D = ((32 + TX_PAD_HOR) *
            (32 + TX_PAD_VER) + TX_PAD_END);
    // Number of maximum size transform blocks in the maximum size superblock
    static final int MAX_TX_BLOCKS_IN_MAX_SB_LOG2 = ((MAX_SB_SIZE_LOG2 -
            MAX_TX_SIZE_LOG2) *
            2);
    static final int MAX_TX_BLOCKS_IN_MAX_SB =
            (1 << MAX_TX_BLOCKS_IN_MAX_SB_LOG2);
    /**
     * Transform modes 0 to 2, with TX_MODES = 3 as their count.
     */
    static final int ONLY_4X4 = 0;  // Only 4x4 transform used
    static final int TX_MODE_LARGEST = 1;  // Transform size is the largest possible
    static final int TX_MODE_SELECT = 2;  // Transform specified for each block
    static final int TX_MODES = 3;
    // 1D tx types
    static final int DCT_1D = 0;
    static final int ADST_1D = 1;
    static final int FLIPADST_1D = 2;
    static final int IDTX_1D = 3;
    static final int TX_TYPES_1D = 4;
    // Interpolation filter combinations
    static final int REG_REG = 0;
    static final int REG_SMOOTH = 1;
    static final int REG_SHARP = 2;
    static final int SMOOTH_REG = 3;
    static final int SMOOTH_SMOOTH = 4;
    static final int SMOOTH_SHARP = 5;
    static final int SHARP_REG = 6;
    static final int SHARP_SMOOTH = 7;
    static final int SHARP_SHARP = 8;
    /**
     * The flag for reference r in LAST_FRAME..ALTREF_FRAME is 1 << (r - LAST_FRAME): LAST_FRAME
     * (1) gives bit 0 and ALTREF_FRAME (7) gives bit 6. AOM_REFFRAME_ALL = (1 << 7) - 1 = 127 sets
     * all seven.
     */
    static final int AOM_LAST_FLAG = 1 << 0;
    static final int AOM_LAST2_FLAG = 1 << 1;
    static final int AOM_LAST3_FLAG = 1 << 2;
    static final int AOM_GOLD_FLAG = 1 << 3;
    static final int AOM_BWD_FLAG = 1 << 4;
    static final int AOM_ALT2_FLAG = 1 << 5;
    static final int AOM_ALT_FLAG = 1 << 6;
    static final int AOM_REFFRAME_ALL = (1 << 7) - 1;
    static final int UNIDIR_COMP_REFERENCE = 0;
    static final int BIDIR_COMP_REFERENCE = 1;
    static final int COMP_REFERENCE_TYPES = 2;
    static final int PLANE_TYPE_Y = 0;
    static final int PLANE_TYPE_UV = 1;
    static final int PLANE_TYPES = 2;
    /**
     * CFL_ALPHABET_SIZE = 1 << 4 = 16 and CFL_MAGS_SIZE = (2 << 4) + 1 = 33. CFL_INDEX_ZERO = 16
     * sits at the middle of a 33-entry range, with 16 entries on each side.
     */
    static final int CFL_ALPHABET_SIZE_LOG2 = 4;
    static final int CFL_ALPHABET_SIZE = (1 << CFL_ALPHABET_SIZE_LOG2);
    static final int CFL_MAGS_SIZE = ((2 << CFL_ALPHABET_SIZE_LOG2) + 1);
    static final int CFL_INDEX_ZERO = CFL_ALPHABET_SIZE;
    /**
     * Per-plane signs take 3 values (zero, negative, positive), which CFL_SIGN_U and CFL_SIGN_V
     * below recover from a joint sign.
     */
    static final int CFL_SIGN_ZERO = 0;
    static final int CFL_SIGN_NEG = 1;
    static final int CFL_SIGN_POS = 2;
    static final int CFL_SIGNS = 3;
    static final int CFL_DISALLOWED = 0;
    static final int CFL_ALLOWED = 1;
    static final int CFL_ALLOWED_TYPES = 2;
    /**
     * CFL_JOINT_SIGNS = 3 * 3 - 1 = 8: the nine (U, V) sign pairs minus the pair where both are
     * zero. A joint sign js in 0..7 stands for the pair with 3 * signU + signV = js + 1.
     */
    static final int CFL_JOINT_SIGNS = (CFL_SIGNS * CFL_SIGNS - 1);
    // There is no context when the alpha for a given plane is zero.
    // So there are 2 fewer contexts than joint signs.
    static final int CFL_ALPHA_CONTEXTS =
            (CFL_JOINT_SIGNS + 1 - CFL_SIGNS);
    /**
     * PALETTE_SIZES = 6 - 0 + 1 = 7 size classes, TWO_COLORS through EIGHT_COLORS, matching
     * PALETTE_MIN_SIZE 2 to PALETTE_MAX_SIZE 8. Code n - 2 stands for n colors.
     */
    static final int PALETTE_MAP = 0;
    static final int COLOR_MAP_TYPES = PALETTE_MAP + 1;
    static final int TWO_COLORS = 0;
    static final int THREE_COLORS = TWO_COLORS + 1;
    static final int FOUR_COLORS = THREE_COLORS + 1;
    static final int FIVE_COLORS = FOUR_COLORS + 1;
    static final int SIX_COLORS = FIVE_COLORS + 1;
    static final int SEVEN_COLORS = SIX_COLORS + 1;
    static final int EIGHT_COLORS = SEVEN_COLORS + 1;
    static final int PALETTE_SIZES = EIGHT_COLORS - TWO_COLORS + 1;
    /**
     * Prediction modes share one numbering: intra modes 0 to 12, single-reference inter modes 13
     * to 16, compound modes 17 to 24, and MB_MODE_COUNT = 25 counts them all.
     */
    static final int DC_PRED = 0;
    static final int V_PRED = 1;
    static final int H_PRED = 2;
    static final int D45_PRED = 3;  /**< Directional 45  deg = round(arctan(1/1) *
                                         180/pi)*/
    static final int D135_PRED = 4;  /**< Directional 135 deg = 180 - 45 */
    static final int D113_PRED = 5;  /**< Directional 113 deg = 180 - 67 */
    static final int D157_PRED = 6;  /**< Directional 157 deg = 180 - 23 */
    static final int D203_PRED = 7;  /**< Directional 203 deg = 180 + 23 */
    static final int D67_PRED = 8;    /**< Directional 67  deg = round(arctan(256/105)
                                         * 180/pi)*/
    static final int SMOOTH_PRED = 9;  /**< Combination of horizontal and vertical
                                          interpolation */
    static final int SMOOTH_V_PRED = 10;  /**< Vertical interpolation */
    static final int SMOOTH_H_PRED = 11;  /**< Horizontal interpolation */
    static final int PAETH_PRED = 12;
    static final int NEARESTMV = 13;
    static final int NEARMV = 14;
    static final int GLOBALMV = 15;
    static final int NEWMV = 16;
    static final int NEAREST_NEARESTMV = 17;
    static final int NEAR_NEARMV = 18;
    static final int NEAREST_NEWMV = 19;
    static final int NEW_NEARESTMV = 20;
    static final int NEAR_NEWMV = 21;
    static final int NEW_NEARMV = 22;
    static final int GLOBAL_GLOBALMV = 23;
    static final int NEW_NEWMV = 24;
    static final int MB_MODE_COUNT = 25;
    /**
     * PRED_MODE_INVALID and INTRA_INVALID are both 25, one past the last real mode, so they never
     * match a valid mode.
     */
    static final int PRED_MODE_INVALID = MB_MODE_COUNT;
    static final int INTRA_MODE_START = DC_PRED;
    static final int INTRA_MODE_END = NEARESTMV;
    static final int DIR_MODE_START = V_PRED;
    /**
     * DIR_MODE_END = 8 + 1 = 9 is exclusive, so the directional modes are 1 to 8, eight in all,
     * the same as DIRECTIONAL_MODES.
     */
    static final int DIR_MODE_END = D67_PRED + 1;
    /**
     * INTRA_MODE_NUM = 13 - 0 = 13, SINGLE_INTER_MODE_NUM = 17 - 13 = 4 and COMP_INTER_MODE_NUM =
     * 25 - 17 = 8. Each range uses an exclusive end.
     */
    static final int INTRA_MODE_NUM = INTRA_MODE_END - INTRA_MODE_START;
    static final int SINGLE_INTER_MODE_START = NEARESTMV;
    static final int SINGLE_INTER_MODE_END = NEWMV + 1;
    static final int SINGLE_INTER_MODE_NUM =
            SINGLE_INTER_MODE_END - SINGLE_INTER_MODE_START;
    static final int COMP_INTER_MODE_START = NEAREST_NEARESTMV;
    static final int COMP_INTER_MODE_END = NEW_NEWMV + 1;
    static final int COMP_INTER_MODE_NUM =
            COMP_INTER_MODE_END - COMP_INTER_MODE_START;
    static final int INTER_MODE_START = NEARESTMV;
    static final int INTER_MODE_END =
            NEW_NEWMV + 1;
    static final int INTRA_MODES = INTRA_MODE_END;
    static final int INTRA_INVALID = 25; // For uv_mode in inter blocks
    /**
     * UV modes repeat the intra codes 0 to 12 with the same numbers, then add UV_CFL_PRED = 13.
     * That makes UV_INTRA_MODES = 14, and UV_MODE_INVALID = 15 lies outside the range.
     */
    static final int UV_DC_PRED = 0;
    static final int UV_V_PRED = 1;
    static final int UV_H_PRED = 2;
    static final int UV_D45_PRED = 3;
    static final int UV_D135_PRED = 4;
    static final int UV_D113_PRED = 5;
    static final int UV_D157_PRED = 6;
    static final int UV_D203_PRED = 7;
    static final int UV_D67_PRED = 8;
    static final int UV_SMOOTH_PRED = 9;
    static final int UV_SMOOTH_V_PRED = 10;
    static final int UV_SMOOTH_H_PRED = 11;
    static final int UV_PAETH_PRED = 12;
    static final int UV_CFL_PRED = 13;
    static final int UV_INTRA_MODES = UV_CFL_PRED + 1;
    static final int UV_MODE_INVALID = 15;
    static final int SIMPLE_TRANSLATION = 0;
    static final int OBMC_CAUSAL = 1;
    static final int WARPED_CAUSAL = 2;
    static final int MOTION_MODES = 3;
    /**
     * INTERINTRA_MODES = 3 - 0 + 1 = 4.
     */
    static final int II_DC_PRED = 0;
    static final int II_V_PRED = 1;
    static final int II_H_PRED = 2;
    static final int II_SMOOTH_PRED = 3;
    static final int INTERINTRA_MODES = (II_SMOOTH_PRED - II_DC_PRED + 1);
    /**
     * Compound types count up from 0 by one each, so COMPOUND_TYPES ends as 4.
     */
    static final int COMPOUND_AVERAGE = 0;
    static final int COMPOUND_DISTWTD = COMPOUND_AVERAGE + 1;
    static final int COMPOUND_WEDGE = COMPOUND_DISTWTD + 1;
    static final int COMPOUND_DIFFWTD = COMPOUND_WEDGE + 1;
    static final int COMPOUND_TYPES = COMPOUND_DIFFWTD + 1;
    static final int MASKED_COMPOUND_TYPES = 2;
    /**
     * Filter intra modes are numbered 0 to 4 by chained + 1, so FILTER_INTRA_MODES = 5.
     */
    static final int FILTER_DC_PRED = 0;
    static final int FILTER_V_PRED = FILTER_DC_PRED + 1;
    static final int FILTER_H_PRED = FILTER_V_PRED + 1;
    static final int FILTER_D157_PRED = FILTER_H_PRED + 1;
    static final int FILTER_PAETH_PRED = FILTER_D157_PRED + 1;
    static final int FILTER_INTRA_MODES = FILTER_PAETH_PRED + 1;
    /**
     * Level X.Y is coded (X - 2) * 4 + Y: 5.1 gives 3 * 4 + 1 = 13. SEQ_LEVELS = 28 counts 2.0
     * through 8.3.
     */
    static final int SEQ_LEVEL_2_0 = 0;
    static final int SEQ_LEVEL_2_1 = 1;
    static final int SEQ_LEVEL_2_2 = 2;
    static final int SEQ_LEVEL_2_3 = 3;
    static final int SEQ_LEVEL_3_0 = 4;
    static final int SEQ_LEVEL_3_1 = 5;
    static final int SEQ_LEVEL_3_2 = 6;
    static final int SEQ_LEVEL_3_3 = 7;
    static final int SEQ_LEVEL_4_0 = 8;
    static final int SEQ_LEVEL_4_1 = 9;
    static final int SEQ_LEVEL_4_2 = 10;
    static final int SEQ_LEVEL_4_3 = 11;
    static final int SEQ_LEVEL_5_0 = 12;
    static final int SEQ_LEVEL_5_1 = 13;
    static final int SEQ_LEVEL_5_2 = 14;
    static final int SEQ_LEVEL_5_3 = 15;
    static final int SEQ_LEVEL_6_0 = 16;
    static final int SEQ_LEVEL_6_1 = 17;
    static final int SEQ_LEVEL_6_2 = 18;
    static final int SEQ_LEVEL_6_3 = 19;
    static final int SEQ_LEVEL_7_0 = 20;
    static final int SEQ_LEVEL_7_1 = 21;
    static final int SEQ_LEVEL_7_2 = 22;
    static final int SEQ_LEVEL_7_3 = 23;
    static final int SEQ_LEVEL_8_0 = 24;
    static final int SEQ_LEVEL_8_1 = 25;
    static final int SEQ_LEVEL_8_2 = 26;
    static final int SEQ_LEVEL_8_3 = 27;
    static final int SEQ_LEVELS = 28;
    /**
     * SEQ_LEVEL_MAX = 31 is the largest value that fits LEVEL_BITS = 5 bits, while
     * SEQ_LEVEL_KEEP_STATS = 32 does not fit in 5 bits.
     */
    static final int SEQ_LEVEL_MAX = 31;
    static final int SEQ_LEVEL_KEEP_STATS = 32;
    static final int LEVEL_BITS = 5;
    static final int DIRECTIONAL_MODES = 8;
    static final int MAX_ANGLE_DELTA = 3;
    static final int ANGLE_STEP = 3;
    /**
     * INTER_MODES = 1 + 16 - 13 = 4 and INTER_COMPOUND_MODES = 1 + 24 - 17 = 8, the same counts as
     * SINGLE_INTER_MODE_NUM and COMP_INTER_MODE_NUM.
     */
    static final int INTER_MODES = (1 + NEWMV - NEARESTMV);
    static final int INTER_COMPOUND_MODES =
            (1 + NEW_NEWMV - NEAREST_NEARESTMV);
    static final int SKIP_CONTEXTS = 3;
    static final int SKIP_MODE_CONTEXTS = 3;
    static final int COMP_INDEX_CONTEXTS = 6;
    static final int COMP_GROUP_IDX_CONTEXTS = 6;
    static final int NMV_CONTEXTS = 3;
    static final int NEWMV_MODE_CONTEXTS = 6;
    static final int GLOBALMV_MODE_CONTEXTS = 2;
    static final int REFMV_MODE_CONTEXTS = 6;
    static final int DRL_MODE_CONTEXTS = 3;
    /**
     * The offsets and masks fit together as adjacent bit fields: NEWMV_CTX_MASK 7 spans bits 0 to
     * 2, ending where GLOBALMV_OFFSET 3 begins. GLOBALMV_CTX_MASK 1 takes a single bit, so 3 + 1
     * reaches REFMV_OFFSET 4, and REFMV_CTX_MASK 15 spans the next four bits.
     */
    static final int GLOBALMV_OFFSET = 3;
    static final int REFMV_OFFSET = 4;
    static final int NEWMV_CTX_MASK = 7;
    static final int GLOBALMV_CTX_MASK = 1;
    static final int REFMV_CTX_MASK = 15;
    static final int COMP_NEWMV_CTXS = 5;
    static final int INTER_MODE_CONTEXTS = 8;
    static final int DELTA_Q_SMALL = 3;
    static final int DELTA_Q_PROBS = 3;
    static final int DEFAULT_DELTA_Q_RES_PERCEPTUAL = 4;
    static final int DEFAULT_DELTA_Q_RES_OBJECTIVE = 4;
    static final int DEFAULT_DELTA_Q_RES_DUCKY_ENCODE = 4;
    static final int DELTA_LF_SMALL = 3;
    static final int DELTA_LF_PROBS = 3;
    static final int DEFAULT_DELTA_LF_RES = 2;
    static final int MAX_MV_REF_CANDIDATES = 2;
    static final int MAX_REF_MV_STACK_SIZE = 8;
    static final int USABLE_REF_MV_STACK_SIZE = 4;
    static final int REF_CAT_LEVEL = 640;
    static final int INTRA_INTER_CONTEXTS = 4;
    static final int COMP_INTER_CONTEXTS = 5;
    static final int REF_CONTEXTS = 3;
    static final int COMP_REF_TYPE_CONTEXTS = 5;
    static final int UNI_COMP_REF_CONTEXTS = 3;
    /**
     * NONE_FRAME = -1 is the only negative code. INTRA_FRAME is 0 and the seven inter references
     * are 1 to 7, split as FWD_REFS 4 (LAST_FRAME to GOLDEN_FRAME) and BWD_REFS 3 (BWDREF_FRAME to
     * ALTREF_FRAME). EXTREF_FRAME shares the value 8 with REF_FRAMES.
     */
    static final int NONE_FRAME = -1;
    static final int INTRA_FRAME = 0;
    static final int LAST_FRAME = 1;
    static final int LAST2_FRAME = 2;
    static final int LAST3_FRAME = 3;
    static final int GOLDEN_FRAME = 4;
    static final int BWDREF_FRAME = 5;
    static final int ALTREF2_FRAME = 6;
    static final int ALTREF_FRAME = 7;
    static final int REF_FRAMES = 8;
    static final int EXTREF_FRAME = 8;
    static final int INTER_REFS_PER_FRAME = 7;
    static final int FWD_REFS = 4;
    static final int BWD_REFS = 3;
    static final int SINGLE_REFS = 7;
    static final int REF_FRAMES_LOG2 = 3;
    /**
     * FRAME_BUFFERS = 7 + 9 = 16.
     */
    static final int FRAME_BUFFERS = (INTER_REFS_PER_FRAME + 9);
    static final int FRAME_BUFFERS_ALLINTRA = 2;
    static final int SELECT_ALL_BUF_SLOTS = 0xFF;
    /**
     * Same-direction reference pairs are numbered 0 to 8 by chained + 1, so TOTAL_UNIDIR_COMP_REFS
     * = 9. UNIDIR_COMP_REFS = 3 + 1 = 4 counts only the first four, up to BWDREF_ALTREF_FRAMES.
     */
    static final int LAST_LAST2_FRAMES = 0;
    static final int LAST_LAST3_FRAMES = LAST_LAST2_FRAMES + 1;
    static final int LAST_GOLDEN_FRAMES = LAST_LAST3_FRAMES + 1;
    static final int BWDREF_ALTREF_FRAMES = LAST_GOLDEN_FRAMES + 1;
    static final int LAST2_LAST3_FRAMES = BWDREF_ALTREF_FRAMES + 1;
    static final int LAST2_GOLDEN_FRAMES = LAST2_LAST3_FRAMES + 1;
    static final int LAST3_GOLDEN_FRAMES = LAST2_GOLDEN_FRAMES + 1;
    static final int BWDREF_ALTREF2_FRAMES = LAST3_GOLDEN_FRAMES + 1;
    static final int ALTREF2_ALTREF_FRAMES = BWDREF_ALTREF2_FRAMES + 1;
    static final int TOTAL_UNIDIR_COMP_REFS = ALTREF2_ALTREF_FRAMES + 1;
    static final int UNIDIR_COMP_REFS = BWDREF_ALTREF_FRAMES + 1;
    /**
     * TOTAL_COMP_REFS = 4 * 3 + 9 = 21 and COMP_REFS = 4 * 3 + 4 = 16. The product 4 * 3 counts
     * every forward and backward pair.
     */
    static final int TOTAL_COMP_REFS = FWD_REFS * BWD_REFS +
            TOTAL_UNIDIR_COMP_REFS;
    static final int COMP_REFS = FWD_REFS * BWD_REFS + UNIDIR_COMP_REFS;
    /**
     * MODE_CTX_REF_FRAMES = 8 + 21 = 29.
     */
    static final int MODE_CTX_REF_FRAMES = REF_FRAMES + TOTAL_COMP_REFS;
    /**
     * RESTORE_SWITCHABLE_TYPES = 3 counts NONE, WIENER and SGRPROJ, while RESTORE_TYPES = 4 also
     * includes SWITCHABLE.
     */
    static final int RESTORE_NONE = 0;
    static final int RESTORE_WIENER = 1;
    static final int RESTORE_SGRPROJ = 2;
    static final int RESTORE_SWITCHABLE = 3;
    static final int RESTORE_SWITCHABLE_TYPES = 3;
    static final int RESTORE_TYPES = 4;
    static final int SCALABILITY_L1T2 = 0;
    static final int SCALABILITY_L1T3 = 1;
    static final int SCALABILITY_L2T1 = 2;
    static final int SCALABILITY_L2T2 = 3;
    static final int SCALABILITY_L2T3 = 4;
    static final int SCALABILITY_S2T1 = 5;
    static final int SCALABILITY_S2T2 = 6;
    static final int SCALABILITY_S2T3 = 7;
    static final int SCALABILITY_L2T1h = 8;
    static final int SCALABILITY_L2T2h = 9;
    static final int SCALABILITY_L2T3h = 10;
    static final int SCALABILITY_S2T1h = 11;
    static final int SCALABILITY_S2T2h = 12;
    static final int SCALABILITY_S2T3h = 13;
    static final int SCALABILITY_SS = 14;
    static final int SUPERRES_SCALE_BITS = 3;
    static final int MAX_EXTERNAL_REFERENCES = 128;
    static final int MAX_TILES = 512;
    static final int FILTER_BITS = 7;
    // Subpel precision bits for mv
    static final int SUBPEL_BITS = 4;
    static final int SUBPEL_MASK = ((1 << SUBPEL_BITS) - 1);
    static final int SUBPEL_SHIFTS = (1 << SUBPEL_BITS);
    static final int SUBPEL_TAPS = 8;
    /**
     * SCALE_SUBPEL_SHIFTS = 1024 and SCALE_SUBPEL_MASK = 1023. SCALE_EXTRA_BITS = 10 - 4 = 6, and
     * SCALE_EXTRA_OFF = 64 / 2 = 32 is half of one step after dropping those 6 bits, which suits
     * round-to-nearest.
     */
    static final int SCALE_SUBPEL_BITS = 10;
    static final int SCALE_SUBPEL_SHIFTS = (1 << SCALE_SUBPEL_BITS);
    static final int SCALE_SUBPEL_MASK = ((1 << SCALE_SUBPEL_BITS) - 1);
    static final int SCALE_EXTRA_BITS = (SCALE_SUBPEL_BITS - SUBPEL_BITS);
    static final int SCALE_EXTRA_OFF = ((1 << SCALE_EXTRA_BITS) / 2);
    /**
     * RS_SUBPEL_MASK = 63 and RS_SCALE_SUBPEL_MASK = 16383. RS_SCALE_EXTRA_BITS = 14 - 6 = 8, and
     * RS_SCALE_EXTRA_OFF = 256 / 2 = 128 is its half step.
     */
    static final int RS_SUBPEL_BITS = 6;
    static final int RS_SUBPEL_MASK = ((1 << RS_SUBPEL_BITS) - 1);
    static final int RS_SCALE_SUBPEL_BITS = 14;
    static final int RS_SCALE_SUBPEL_MASK =
            ((1 << RS_SCALE_SUBPEL_BITS) - 1);
    static final int RS_SCALE_EXTRA_BITS =
            (RS_SCALE_SUBPEL_BITS - RS_SUBPEL_BITS);
    static final int RS_SCALE_EXTRA_OFF = ((1 << RS_SCALE_EXTRA_BITS) / 2);
    /* 2 tap filters */
    static final int BIL_SUBPEL_BITS = 3;
    /**
     * BIL_SUBPEL_SHIFTS = 1 << 3 = 8, the same as the number of rows in bilinear_filters_2t.
     */
    static final int BIL_SUBPEL_SHIFTS = (1 << BIL_SUBPEL_BITS);

    /**
     * Reads the upper 4-bit field of a packed alpha index: idx 0x35 gives 0x35 >> 4 = 3. CFL_IDX_V
     * reads the lower field of the same value.
     */
    static final int CFL_IDX_U(int idx) {
        return idx >> CFL_ALPHABET_SIZE_LOG2;
    }

    static final int CFL_IDX_V(int idx) {
        // Masks with 16 - 1 = 15 to keep the low 4 bits: idx 0x35 gives 5.
        return idx & (CFL_ALPHABET_SIZE - 1);
    }

    // Sign of the U alpha encoded in a joint sign
    static final int CFL_SIGN_U(int js) {
        // Multiplying by 11 and shifting right by 5 gives the same result as (js + 1) / 3 for
        // every js in 0..7. For js = 5: 6 * 11 = 66, and 66 >> 5 = 2. For js = 7: 8 * 11 = 88, and
        // 88 >> 5 = 2.
        return (js + 1) * 11 >> 5;
    }

    static final int CFL_SIGN_V(int js) {
        // Subtracts three times the U sign from js + 1, which leaves (js + 1) mod 3. For js = 5: 6
        // - 3 * 2 = 0, so V has sign zero and U is positive.
        return js + 1 - CFL_SIGNS * CFL_SIGN_U(js);
    }

    /**
     * Gives js - 2, which falls in 0..5 (CFL_ALPHA_CONTEXTS) exactly when the U sign is nonzero,
     * that is when js >= 2. For js = 5 the result is 3.
     */
    static final int CFL_CONTEXT_U(int js) {
        return js + 1 - CFL_SIGNS;
    }

    static final int CFL_CONTEXT_V(int js) {
        // Swaps the roles of the two signs and subtracts 3. With a nonzero V sign the result is
        // 0..2 for V sign 1 and 3..5 for V sign 2. For js = 3 (U sign 1, V sign 1): 1 * 3 + 1 - 3
        // = 1.
        return CFL_SIGN_V(js) * CFL_SIGNS + CFL_SIGN_U(js) - 3;
    }

    static final int FWD_RF_OFFSET(int ref) {
        // Maps LAST_FRAME..GOLDEN_FRAME to 0..3, an index below FWD_REFS. A backward reference
        // would give 4 or more.
        return ref - LAST_FRAME;
    }

    static final int BWD_RF_OFFSET(int ref) {
        // Maps BWDREF_FRAME..ALTREF_FRAME to 0..2, an index below BWD_REFS. A forward reference
        // would give a negative result.
        return ref - BWDREF_FRAME;
    }

    /**
     * Row i is {128 - 16 * i, 16 * i}, so every pair sums to 128 = 1 << FILTER_BITS and the
     * weighting shifts toward the second sample in steps of 16. There is one row for each of the 8
     * BIL_SUBPEL_SHIFTS positions.
     */
    static final int[][] bilinear_filters_2t = {{128, 0}, {112, 16}, {96, 32}, {80, 48}, {64, 64}, {48, 80}, {32, 96},
            {16, 112}};
    static final int MINQ = 0;
    static final int MAXQ = 255;
    /**
     * QINDEX_RANGE = 255 - 0 + 1 = 256, exactly the number of values that QINDEX_BITS = 8 bits can
     * hold.
     */
    static final int QINDEX_RANGE = (MAXQ - MINQ + 1);
    static final int QINDEX_BITS = 8;
    /*!\brief The quantizer matrix level
     *
     * Each of the QM levels corresponds to a different quantization matrix set.
     */
    static final int QM_LEVEL_BITS = 4;
    /**
     * NUM_QM_LEVELS = 1 << 4 = 16. The DEFAULT_QM_* values below all fall inside 0..15.
     */
    static final int NUM_QM_LEVELS = (1 << QM_LEVEL_BITS);
    static final int DEFAULT_QM_Y = 10;
    static final int DEFAULT_QM_U = 11;
    static final int DEFAULT_QM_V = 12;
    static final int DEFAULT_QM_FIRST = 5;
    static final int DEFAULT_QM_LAST = 9;
    static final int LOSSLESS_Q_STEP = 4;
    static final int EC_PROB_SHIFT = 6;
    static final int EC_MIN_PROB = 4;
    // Reference frame scaling constants
    static final int SCALE_NUMERATOR = 8;
    /**
     * REF_NO_SCALE = 1 << 14 = 16384 is the value 1.0 in a format with REF_SCALE_SHIFT fractional
     * bits. REF_INVALID_SCALE = -1 cannot occur as a positive scale.
     */
    static final int REF_SCALE_SHIFT = 14;
    static final int REF_NO_SCALE = (1 << REF_SCALE_SHIFT);
    static final int REF_INVALID_SCALE = -1;
    /**
     * Scan modes are numbered 0 to 4 by chained + 1, so SCAN_MODES = 5.
     */
    static final int SCAN_MODE_ZIG_ZAG = 0;
    static final int SCAN_MODE_COL_DIAG = SCAN_MODE_ZIG_ZAG + 1;
    static final int SCAN_MODE_ROW_DIAG = SCAN_MODE_COL_DIAG + 1;
    static final int SCAN_MODE_COL_1D = SCAN_MODE_ROW_DIAG + 1;
    static final int SCAN_MODE_ROW_1D = SCAN_MODE_COL_1D + 1;
    static final int SCAN_MODES = SCAN_MODE_ROW_1D + 1;
    /**
     * Segment feature indexes run 0 to 7, and SEG_LVL_MAX = 8 is their count.
     */
    static final int SEG_LVL_ALT_Q = 0;
    static final int SEG_LVL_ALT_LF_Y_V = 1;
    static final int SEG_LVL_ALT_LF_Y_H = 2;
    static final int SEG_LVL_ALT_LF_U = 3;
    static final int SEG_LVL_ALT_LF_V = 4;
    static final int SEG_LVL_REF_FRAME = 5;
    static final int SEG_LVL_SKIP = 6;
    static final int SEG_LVL_GLOBALMV = 7;
    static final int SEG_LVL_MAX = 8;
    /**
     * Codes 0 to 4 are the square transform sizes (TX_SIZES = 5, TX_SIZES_LARGEST = TX_64X64), and
     * 5 to 18 are rectangular (TX_SIZES_ALL = 19). TX_INVALID = 255 lies outside both ranges.
     */
    static final int TX_4X4 = 0;
    static final int TX_8X8 = 1;
    static final int TX_16X16 = 2;
    static final int TX_32X32 = 3;
    static final int TX_64X64 = 4;
    static final int TX_4X8 = 5;
    static final int TX_8X4 = 6;
    static final int TX_8X16 = 7;
    static final int TX_16X8 = 8;
    static final int TX_16X32 = 9;
    static final int TX_32X16 = 10;
    static final int TX_32X64 = 11;
    static final int TX_64X32 = 12;
    static final int TX_4X16 = 13;
    static final int TX_16X4 = 14;
    static final int TX_8X32 = 15;
    static final int TX_32X8 = 16;
    static final int TX_16X64 = 17;
    static final int TX_64X16 = 18;
    static final int TX_SIZES_ALL = 19;  // Includes rectangular transforms
    static final int TX_SIZES = TX_64X64 + 1;
    static final int TX_SIZES_LARGEST = TX_64X64;
    static final int TX_INVALID = 255;
    static final int DCT_DCT = 0;  // DCT in both horizontal and vertical
    static final int ADST_DCT = 1;  // DCT  in horizontal, ADST in vertical
    static final int DCT_ADST = 2;  // ADST in horizontal, DCT in vertical
    static final int ADST_ADST = 3;  // ADST in both directions
    static final int FLIPADST_DCT = 4;
    static final int DCT_FLIPADST = 5;
    static final int FLIPADST_FLIPADST = 6;  // FLIPADST in both directions
    static final int ADST_FLIPADST = 7;  // ADST  in vertical, FLIPADST in horizontal
    static final int FLIPADST_ADST = 8;  // FLIPADST in vertical, ADST in horizontal
    static final int IDTX = 9;           // Identity in both directions
    static final int V_DCT = 10;          // DCT  in vertical, identity in horizontal
    static final int H_DCT = 11;          // Identity in vertical, DCT  in horizontal
    static final int V_ADST = 12;         // ADST in vertical, identity in horizontal
    static final int H_ADST = 13;         // Identity in vertical, ADST in horizontal
    static final int V_FLIPADST = 14;     // FLIPADST in vertical, identity in horizontal
    static final int H_FLIPADST = 15;     // Identity in vertical, FLIPADST in horizontal
    static final int TX_TYPES = 16;
    static final int DCT_ADST_TX_MASK = 0x000F;
    static final int TX_TYPE_INVALID = 255;
    /**
     * Extended transform sets are coded 0 to 5, and EXT_TX_SET_TYPES = 6 is their count.
     */
    static final int EXT_TX_SET_DCTONLY = 0;
    static final int EXT_TX_SET_DCT_IDTX = 1;
    static final int EXT_TX_SET_DTT4_IDTX = 2;
    static final int EXT_TX_SET_DTT4_IDTX_1DDCT = 3;
    static final int EXT_TX_SET_DTT9_IDTX_1DDCT = 4;
    static final int EXT_TX_SET_ALL16 = 5;
    static final int EXT_TX_SET_TYPES = 6;
    // round(16384 * cos(n * pi / 64))
    static final int cospi_1_64 = 16364;
    static final int cospi_2_64 = 16305;
    static final int cospi_3_64 = 16207;
    static final int cospi_4_64 = 16069;
    static final int cospi_5_64 = 15893;
    static final int cospi_6_64 = 15679;
    static final int cospi_7_64 = 15426;
    static final int cospi_8_64 = 15137;
    static final int cospi_9_64 = 14811;
    static final int cospi_10_64 = 14449;
    static final int cospi_11_64 = 14053;
    static final int cospi_12_64 = 13623;
    static final int cospi_13_64 = 13160;
    static final int cospi_14_64 = 12665;
    static final int cospi_15_64 = 12140;
    /**
     * cospi_16_64 and InvSqrt2 hold the same 11585, since cos(16 * pi / 64) = cos(pi / 4) = 1 /
     * sqrt(2), and 16384 * 0.70711 rounds to 11585.
     */
    static final int cospi_16_64 = 11585;
    static final int cospi_17_64 = 11003;
    static final int cospi_18_64 = 10394;
    static final int cospi_19_64 = 9760;
    static final int cospi_20_64 = 9102;
    static final int cospi_21_64 = 8423;
    static final int cospi_22_64 = 7723;
    static final int cospi_23_64 = 7005;
    static final int cospi_24_64 = 6270;
    static final int cospi_25_64 = 5520;
    static final int cospi_26_64 = 4756;
    static final int cospi_27_64 = 3981;
    static final int cospi_28_64 = 3196;
    static final int cospi_29_64 = 2404;
    static final int cospi_30_64 = 1606;
    static final int cospi_31_64 = 804;
    static final int sinpi_1_9 = 5283;
    static final int sinpi_2_9 = 9929;
    static final int sinpi_3_9 = 13377;
    static final int sinpi_4_9 = 15212;
    /**
     * Both values use the same 16384 scale as the cospi table: 16384 * 1.41421 rounds to 23170 and
     * 16384 / 1.41421 rounds to 11585.
     */
    static final int Sqrt2 = 23170;
    static final int InvSqrt2 = 11585;
    /**
     * LEAST_SQUARES_SAMPLES_MAX = 1 << 3 = 8, and SAMPLES_ARRAY_SIZE = 8 * 2 = 16, two ints per
     * sample.
     */
    static final int LEAST_SQUARES_SAMPLES_MAX_BITS = 3;
    static final int LEAST_SQUARES_SAMPLES_MAX = (1 << LEAST_SQUARES_SAMPLES_MAX_BITS);
    static final int SAMPLES_ARRAY_SIZE = (LEAST_SQUARES_SAMPLES_MAX * 2);
    static final int WARPED_MOTION_DEBUG = 0;
    static final int DEFAULT_WMTYPE = 3;
    static final int WARP_ERROR_BLOCK_LOG = 5;
    /**
     * WARP_ERROR_BLOCK = 1 << 5 = 32.
     */
    static final int WARP_ERROR_BLOCK = (1 << WARP_ERROR_BLOCK_LOG);
}
