/*
 * Holds one short-term reference picture set of an HEVC-style stream: how many earlier-offset (S0)
 * and later-offset (S1) pictures it lists, their signed offsets from the current picture, and
 * whether each is used by the current picture. read fills a set from the bitstream, either
 * explicitly or by shifting an earlier set from the caller's list, and finishes by calling
 * compute_derived_values. A later predicted read depends on those derived totals in the earlier
 * set. On malformed input, read only zeroes the counts through clear and returns.
 */
package com.fenrevia.image.heic.common;

import java.util.List;

class Rps {

    /**
     * Number of valid leading entries in the S0 and S1 arrays; read keeps each within the 16-entry
     * capacity.
     */
    int NumNegativePics;
    int NumPositivePics;

    /**
     * S0 offsets are negative and S1 offsets positive. The explicit path stores them with
     * magnitude growing by at least one per entry.
     */
    final int[] DeltaPocS0 = new int[16];
    final int[] DeltaPocS1 = new int[16];

    /**
     * Nonzero marks a picture the current picture may reference; zero marks one only kept for
     * later pictures.
     */
    final int[] UsedByCurrPicS0 = new int[16];
    final int[] UsedByCurrPicS1 = new int[16];

    // Intermediate values.
    int NumDeltaPocs;
    /**
     * NumDeltaPocs is read by a later predicted read to size its flag arrays, so it must be
     * current before this set is used as a reference.
     */
    int NumPocTotalCurr_shortterm_only;

    /**
     * Unlike clear, this also zeroes all four arrays.
     */
    void reset() {
        NumNegativePics = 0;
        NumPositivePics = 0;

        NumDeltaPocs = 0;
        NumPocTotalCurr_shortterm_only = 0;

        for (int i = 0; i < 16; i++) {
            DeltaPocS0[i] = 0;
            DeltaPocS1[i] = 0;
            UsedByCurrPicS0[i] = 0;
            UsedByCurrPicS1[i] = 0;
        }
    }

    /**
     * Example: S0 flags {1,0} and S1 flags {1} give a used total of 2 and NumDeltaPocs of 3; only
     * entries below the counts are examined.
     */
    void compute_derived_values() {
        NumPocTotalCurr_shortterm_only = 0;
        for (int i = 0; i < NumNegativePics; i++)
            if (UsedByCurrPicS0[i] != 0)
                NumPocTotalCurr_shortterm_only++;
        for (int i = 0; i < NumPositivePics; i++)
            if (UsedByCurrPicS1[i] != 0)
                NumPocTotalCurr_shortterm_only++;
        NumDeltaPocs = NumNegativePics + NumPositivePics;
    }

    /**
     * Leaves the arrays untouched; stale entries lie beyond the zeroed counts and are not read
     * through them.
     */
    private static void clear(Rps set) {
        set.NumNegativePics = 0;
        set.NumPositivePics = 0;
        set.NumDeltaPocs = 0;
        set.NumPocTotalCurr_shortterm_only = 0;
    }

    /**
     * idxRps is this set's index among the sets; sets must already hold the earlier sets, each
     * with derived values computed. sliceRefPicSet selects the slice-header form, where the
     * reference distance is coded.
     */
    static void read(Bitstream br, Sps sps, Rps out_set, int idxRps, List<Rps> sets, boolean sliceRefPicSet) {
        byte inter_ref_pic_set_prediction_flag = 0;
        // The first set has nothing earlier to predict from, so the flag is absent and taken as
        // zero.
        if (idxRps != 0) {
            inter_ref_pic_set_prediction_flag = br.readBit();
        }

        if (inter_ref_pic_set_prediction_flag != 0) {
            // The set is predicted from an earlier reference set shifted by DeltaRPS.
            int delta_idx;
            // The distance is coded minus one. Outside a slice header the set always predicts from
            // the one just before it.
            if (sliceRefPicSet) {
                delta_idx = br.ue();
                delta_idx++;
            } else {
                delta_idx = 1;
            }

            final int RIdx = idxRps - delta_idx;

            // A reference index outside the list gives an empty set and no further bits are read.
            if (RIdx < 0 || RIdx >= sets.size()) {
                clear(out_set);
                return;
            }
            final int delta_rps_sign = br.readBit();
            int abs_delta_rps = br.ue();
            abs_delta_rps++;

            // Example: sign bit 1 and a coded magnitude of 0 give abs_delta_rps 1 and DeltaRPS -1.
            final int DeltaRPS = ((delta_rps_sign != 0) ? (-abs_delta_rps) : abs_delta_rps);

            final int nDeltaPocsRIdx = sets.get(RIdx).NumDeltaPocs;

            // Flag layout: index j belongs to the reference's S0[j], index nNegativeRIdx+j to its
            // S1[j], and the extra last index to the reference picture itself, offset by DeltaRPS.
            int[] used_by_curr_pic_flag = new int[nDeltaPocsRIdx + 1];
            int[] use_delta_flag = new int[nDeltaPocsRIdx + 1];

            for (int j = 0; j <= nDeltaPocsRIdx; j++) {
                used_by_curr_pic_flag[j] = br.readBit();
                // A used picture is always kept, so its keep flag is not coded and is inferred as
                // 1.
                if (used_by_curr_pic_flag[j] != 0) {
                    use_delta_flag[j] = 1;
                } else {
                    use_delta_flag[j] = br.readBit();
                }
            }

            int i = 0;

            final int nNegativeRIdx = sets.get(RIdx).NumNegativePics;
            final int nPositiveRIdx = sets.get(RIdx).NumPositivePics;

            // Negative pictures
            for (int j = nPositiveRIdx - 1; j >= 0; j--) {
                int dPoc = sets.get(RIdx).DeltaPocS1[j] + DeltaRPS;
                if (dPoc < 0 && use_delta_flag[nNegativeRIdx + j] != 0) {
                    // More than 16 results would overrun the fixed arrays, so the set is emptied
                    // instead.
                    if (i >= out_set.DeltaPocS0.length) {
                        clear(out_set);
                        return;
                    }
                    out_set.DeltaPocS0[i] = dPoc;
                    out_set.UsedByCurrPicS0[i] = used_by_curr_pic_flag[nNegativeRIdx + j];
                    i++;
                }
            }

            // The reference picture itself sits at offset DeltaRPS and becomes a negative entry
            // when that shift is negative.
            if (DeltaRPS < 0 && use_delta_flag[nDeltaPocsRIdx] != 0) {
                if (i >= out_set.DeltaPocS0.length) {
                    clear(out_set);
                    return;
                }
                out_set.DeltaPocS0[i] = DeltaRPS;
                out_set.UsedByCurrPicS0[i] = used_by_curr_pic_flag[nDeltaPocsRIdx];
                i++;
            }

            for (int j = 0; j < nNegativeRIdx; j++) {
                int dPoc = sets.get(RIdx).DeltaPocS0[j] + DeltaRPS;
                if (dPoc < 0 && use_delta_flag[j] != 0) {
                    if (i >= out_set.DeltaPocS0.length) {
                        clear(out_set);
                        return;
                    }
                    out_set.DeltaPocS0[i] = dPoc;
                    out_set.UsedByCurrPicS0[i] = used_by_curr_pic_flag[j];
                    i++;
                }
            }

            // Recorded before i is reused for the positive list.
            out_set.NumNegativePics = i;

            i = 0;

            // Positive pictures
            for (int j = nNegativeRIdx - 1; j >= 0; j--) {
                int dPoc = sets.get(RIdx).DeltaPocS0[j] + DeltaRPS;
                if (dPoc > 0 && use_delta_flag[j] != 0) {
                    if (i >= out_set.DeltaPocS1.length) {
                        clear(out_set);
                        return;
                    }
                    out_set.DeltaPocS1[i] = dPoc;
                    out_set.UsedByCurrPicS1[i] = used_by_curr_pic_flag[j];
                    i++;
                }
            }

            if (DeltaRPS > 0 && use_delta_flag[nDeltaPocsRIdx] != 0) {
                if (i >= out_set.DeltaPocS1.length) {
                    clear(out_set);
                    return;
                }
                out_set.DeltaPocS1[i] = DeltaRPS;
                out_set.UsedByCurrPicS1[i] = used_by_curr_pic_flag[nDeltaPocsRIdx];
                i++;
            }

            for (int j = 0; j < nPositiveRIdx; j++) {
                int dPoc = sets.get(RIdx).DeltaPocS1[j] + DeltaRPS;
                if (dPoc > 0 && use_delta_flag[nNegativeRIdx + j] != 0) {
                    if (i >= out_set.DeltaPocS1.length) {
                        clear(out_set);
                        return;
                    }
                    out_set.DeltaPocS1[i] = dPoc;
                    out_set.UsedByCurrPicS1[i] = used_by_curr_pic_flag[nNegativeRIdx + j];
                    i++;
                }
            }

            out_set.NumPositivePics = i;
        } else {
            // Explicit form: two counts, then per entry a distance coded minus one and a used
            // flag.
            int num_negative_pics = br.ue();
            int num_positive_pics = br.ue();

            // Counts are rejected if negative, larger than 16, or if their sum exceeds the
            // decoded-picture buffer size of the highest sub-layer.
            if (num_negative_pics < 0 || num_positive_pics < 0
                    || num_negative_pics > out_set.DeltaPocS0.length
                    || num_positive_pics > out_set.DeltaPocS1.length
                    || num_negative_pics + num_positive_pics > sps.sps_max_dec_pic_buffering[sps.max_sub_layers - 1]) {
                clear(out_set);

                return;
            }

            out_set.NumNegativePics = num_negative_pics;
            out_set.NumPositivePics = num_positive_pics;

            // Offsets accumulate from zero. Example: coded S0 deltas 0 and 2 become distances 1
            // and 3, storing -1 then -4.
            int lastPocS = 0;
            for (int i = 0; i < num_negative_pics; i++) {
                int delta_poc_s0 = br.ue();
                delta_poc_s0++;
                byte used_by_curr_pic_s0_flag = br.readBit();

                out_set.DeltaPocS0[i] = lastPocS - delta_poc_s0;
                out_set.UsedByCurrPicS0[i] = used_by_curr_pic_s0_flag;

                lastPocS = out_set.DeltaPocS0[i];
            }

            lastPocS = 0;
            for (int i = 0; i < num_positive_pics; i++) {
                int delta_poc_s1 = br.ue();
                delta_poc_s1++;
                byte used_by_curr_pic_s1_flag = br.readBit();

                out_set.DeltaPocS1[i] = lastPocS + delta_poc_s1;
                out_set.UsedByCurrPicS1[i] = used_by_curr_pic_s1_flag;
                lastPocS = out_set.DeltaPocS1[i];
            }
        }
        // Runs on every successful path, so a later set predicting from this one sees correct
        // NumDeltaPocs.
        out_set.compute_derived_values();
    }
}
