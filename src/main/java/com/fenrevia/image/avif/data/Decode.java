/*
 * Provides decode helpers that share no state: per-segment dequantizer tables, a mapping that
 * unfolds a coded difference around a reference, a scan over a byte buffer, and the starting
 * sub-pixel offset for horizontal upscaling.
 */
package com.fenrevia.image.avif.data;

public class Decode {
    static int clipU8(final int x) {
        return x < 0 ? 0 : Math.min(x, 255);
    }

    static void init_quant_tables(final Sequence.Header seq_hdr,
                                  final Frame.Header frame_hdr, final int qidx, final int[][][] dq)
    {
        // With segmentation on, all eight segments are filled; with it off, only dq[0] is written.
        // The plane DC and AC deltas are added to the already clipped yac rather than to qidx, and
        // every table index is clipped to 0..255, so qidx 250 with delta_q 10 gives a yac of 255.
        for (int i = 0; i < (frame_hdr.segmentation_enabled != 0 ? 8 : 1); i++) {
            int yac = frame_hdr.segmentation_enabled != 0 ? clipU8( qidx + frame_hdr.segmentation_seg_data.d[i].delta_q) : qidx;
            final int ydc = clipU8(yac + frame_hdr.quant_ydc_delta);
            final int uac = clipU8(yac + frame_hdr.quant_uac_delta);
            final int udc = clipU8(yac + frame_hdr.quant_udc_delta);
            final int vac = clipU8(yac + frame_hdr.quant_vac_delta);
            final int vdc = clipU8(yac + frame_hdr.quant_vdc_delta);

            dq[i][0][0] = Tables.dq_tbl[seq_hdr.hbd][ydc][0];
            dq[i][0][1] = Tables.dq_tbl[seq_hdr.hbd][yac][1] ;
            dq[i][1][0] = Tables.dq_tbl[seq_hdr.hbd][udc][0] ;
            dq[i][1][1] = Tables.dq_tbl[seq_hdr.hbd][uac][1] ;
            dq[i][2][0] = Tables.dq_tbl[seq_hdr.hbd][vdc][0] ;
            dq[i][2][1] = Tables.dq_tbl[seq_hdr.hbd][vac][1] ;

        }
    }

    /**
     * Unfolds diff around ref: with ref 3 and max 10, diff 1 gives 4, diff 2 gives 2 and diff 6
     * gives 0, and diff 7, being above 2*ref, is returned as is.
     */
    static int neg_deinterleave(final int diff, final int ref, final int max) {
        if (ref == 0) {
            return diff;
        }
        if (ref >= max - 1) return max - diff - 1;
        if (2 * ref < max) {
            if (diff <= 2 * ref) {
                if ((diff & 1) != 0) {
                    return ref + (diff + 1 >> 1);
                } else {
                    return ref - (diff >> 1);
                }
            }
            return diff;
        } else {
            if (diff <= 2 * (max - ref - 1)) {
                if ((diff & 1) != 0) {
                    return  ref + (diff + 1 >> 1);
                } else {
                    return ref - (diff >> 1);
                }
            }
            return  max - (diff + 1);
        }

    }

    static int findoddzero(final byte[] buf, final int len) {
        // Returns 1 at the first zero among bytes 0, 2, ..., 2*(len-1), so buf must hold at least
        // 2*len-1 bytes.
        for (int n = 0; n < len; n++)
            if (buf[n * 2] == 0) return 1;
        return 0;
    }


    static final int[][] ss_size_mul = { { 4, 4 }, { 6, 5 }, {8,6 },{12,8}};

    static int get_upscale_x0(final int in_w, final int out_w, final int step) {
        final int err = out_w * step - (in_w << 14);
        // Subtraction binds tighter than <<, so the term is (out_w - in_w) << 13. With equal
        // widths and a step of 1<<14, err is 0 and x0 is 128; the mask then keeps the low 14 bits.
        final int x0 = (-(out_w - in_w << 13) + (out_w >> 1)) / out_w + 128 - (err/2);
        return x0 & 0x3FFF;
    }

}
