package com.fenrevia.image.jpeg2000.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Forward and inverse discrete wavelet transforms of subband data
 */
public final class WaveletTransform {

    private WaveletTransform() {
    }

    /**
     * The four lifting coefficients of the irreversible 9/7 filter. The forward pass applies them
     * in this order, and inverseIrreversible applies them in reverse.
     */
    private static final float ALPHA = -1.5861343f;
    private static final float BETA = -0.052980117f;
    private static final float GAMMA = 0.8829111f;
    private static final float DELTA = 0.44350687f;

    /**
     * ZETA and ZETA_ are reciprocals (1.2301741 × 0.8128931 ≈ 1.0). The forward pass scales odd
     * (high) samples by ZETA and even (low) samples by ZETA_, and the inverse swaps them.
     */
    private static final float ZETA = 1.2301741f;
    private static final float ZETA_ = 0.8128931f;

    /**
     * Returns the coarsest LL first, then HL, LH, HH per level from level NL down to 1. The data
     * array is overwritten in place. With NL = 0 the list holds only a subband wrapping data.
     */
    public static List<Subband> getForward(final float[] data, final int iw, final int ih, final int NL, final boolean reversible) {

        Subband cur = new Subband();
        final List<Subband> list = new ArrayList<>();

        cur.width = iw;
        cur.height = ih;

        cur.floats = data;

        for (int lev = 1; lev <= NL; lev++) {
            final Subband[] coefs = twoDSD(cur, iw, ih, lev, reversible);
            cur = coefs[0];

            //add a[L,H,V]
            for (int i = 3; i > 0; i--) {
                list.add(coefs[i]);
            }
        }
        //addLHV
        list.add(cur);
        // The list was built as HH, LH, HL per level followed by the final LL, so reversing puts
        // LL, HL, LH, HH of the deepest level first.
        Collections.reverse(list);

        return list;

    }

    /**
     * Filters src.floats in place, columns then rows, then splits it by even/odd row and column.
     * Sizes come from the full image size and level: iw = 5 gives LL width 3 and HL width 2 at lev
     * 1, and 2 and 1 at lev 2.
     */
    private static Subband[] twoDSD(final Subband src, final int iw, final int ih, final int lev, final boolean reversible) {

        //vertically
        final float[] ext = new float[Math.max((src.height + 8), src.width + 8)];//0 pads -> both dimensions + 8
        final int u0 = src.x;
        final int u1 = src.x + src.width;
        final int v0 = src.y;
        final int v1 = src.y + src.height;

        final int w = src.width;
        final float[] items = new float[src.height];

        //vertical
        for (int u = u0; u < u1; u++) {

            //grab the items
            for (int x = v0; x < v1; x++) {
                items[x] = src.floats[x * w + u];
            }

            oneDSD(items, 0, src.height, ext, reversible);

            for (int x = v0; x < v1; x++) {
                src.floats[x * w + u] = items[x];
            }

        }

        //horizontal
        final int len = u1 - u0;
        for (int v = v0; v < v1; v++) {
            // Rows are filtered directly inside src.floats at offset v * w.
            oneDSD(src.floats, v * w, len, ext, reversible);//send the offset rather than create a new array - saves creating memory
        }

        Subband curItem = new Subband();

        final int powN = 1 << lev;
        final int powM = 1 << (lev - 1);

        //a[LL]
        curItem.width = (int) Math.abs(Math.ceil(((1.0 * iw) / powN)));
        curItem.height = (int) Math.abs(Math.ceil(((1.0 * ih) / powN)));

        curItem.floats = new float[curItem.width * curItem.height];

        deinterleaveLL(src, curItem, u0, u1, v0, v1);

        curItem.type = 0;
        final Subband LL = curItem;

        //a[HL]
        curItem = new Subband();

        curItem.width = (int) Math.abs(Math.ceil(((1.0 * iw) - powM) / powN)); //use 1.0 as auto casts to double + don't cast to int in all caps to prevent truncation
        curItem.height = LL.height;

        curItem.floats = new float[curItem.width * curItem.height];

        deinterleaveHL(src, curItem, u0, u1, v0, v1);

        curItem.type = 2;

        final Subband HL = curItem;

        //a[LH]
        curItem = new Subband();
        curItem.width = LL.width;
        curItem.height = (int) Math.abs(Math.ceil(((1.0 * ih) - powM) / powN));

        curItem.floats = new float[curItem.width * curItem.height];

        deinterleaveLH(src, curItem, u0, u1, v0, v1);

        curItem.type = 1;

        final Subband LH = curItem;

        //a[HH]
        curItem = new Subband();
        curItem.width = HL.width;
        curItem.height = LH.height;

        curItem.floats = new float[curItem.width * curItem.height];

        deinterleaveHH(src, curItem, u0, u1, v0, v1);

        curItem.type = 3;

        final Subband HH = curItem;

        return new Subband[]{LL, HL, LH, HH};

    }

    /**
     * Mirrors 4 samples on each side without repeating the edge one: ext[3] = x[1], ext[2] = x[2],
     * ext[4+len] = x[len-2]. Sample i sits at ext[4+i], so ext parity matches sample parity.
     */
    private static void oneDSD(final float[] items, final int offset, final int len, final float[] ext, final boolean reversible) {

        int end = len;
        int pad = 4;

        //copy items to buffer
        System.arraycopy(items, offset, ext, pad, end);

        //start
        for (int i = 0; i < pad; i++) {
            int loc = offset + i + 1;
            if (loc < items.length) {
                ext[(pad - 1) - i] = items[loc];
            }
        }

        for (int i = 0; i < pad; i++) {
            //end
            final int loc = offset + end - 2 - i;
            if (loc > 0) {
                ext[pad + end + i] = items[loc];
            }

        }

        end += pad;

        if (reversible) {
            forwardReversible(end, ext);
        } else {
            forwardIrreversible(end, ext);
        }

        //copy lap back out
        System.arraycopy(ext, pad, items, offset, len);

    }

    /**
     * Forward reversible lifting filter
     */
    private static void forwardReversible(final int extEnd, final float[] ext) {

        // The predict step covers odd positions 3..len+3. Position 3 (sample -1) is included
        // because the update of sample 0 reads it.
        int n = 1;
        int k = n * 2;
        int limit = extEnd + 1;

        for (; k + 1 < limit; k += 2) {
            ext[k + 1] -= ((int) (ext[k] + ext[k + 2]) >> 1);

        }
        // The update step on even samples reads odd neighbours that were already predicted above.
        n = 2;
        k = n * 2;
        limit = extEnd;
        for (; k < limit; k += 2) {
            ext[k] += ((int) (ext[k - 1] + ext[k + 1] + 2) >> 2);

        }

    }

    /**
     * Each lifting stage covers one position fewer on each side than the one before, so every
     * stage reads neighbours already set by the previous stage. Reads reach ext[len+6], inside the
     * 8 padding slots.
     */
    private static void forwardIrreversible(final int extEnd, final float[] ext) {

        int limit;
        int k;
        int n;

        limit = extEnd + 3;
        for (k = 0; k + 1 < limit; k += 2) {
            ext[k + 1] += ALPHA * ((ext[k]) + (ext[k + 2]));
        }

        n = 1;
        limit = extEnd + 2;
        for (k = n * 2; k < limit; k += 2) {
            ext[k] += BETA * (ext[k - 1] + ext[k + 1]);

        }

        n = 1;
        limit = extEnd + 1;
        for (k = n * 2 + 1; k < limit; k += 2) {
            ext[k] += GAMMA * (ext[k - 1] + ext[k + 1]);

        }

        limit = extEnd;
        n = 2;
        for (k = n * 2; k < limit; k += 2) {

            float t = ext[k];
            t += DELTA * (ext[k - 1] + ext[k + 1]);

            t *= ZETA_;
            ext[k] = t;

        }

        n = 1;
        for (k = n * 2 + 1; k < limit; k += 2) {
            ext[k] *= ZETA;
        }

    }

    /**
     * Even rows, even columns. The do-while bodies run once before the bound is checked.
     */
    private static void deinterleaveLL(final Subband src, final Subband dst, final int u0, final int u1, final int v0, final int v1) {
        int ub = (int) Math.ceil(u0 / 2f);//b means buffer pos
        int vb = (int) Math.ceil(v0 / 2f);

        final int aw = src.width;
        final int bw = dst.width;

        final float[] srcData = src.floats;
        final float[] dstData = dst.floats;

        final int uend = (u1 + 1) >> 1;
        final int vend = (v1 + 1) >> 1;

        do {
            do {//YES WE WANT INCREMENTED TOO!!!
                dstData[(vb * bw) + ub] = srcData[((vb << 1) * aw) + (2 * ub)];
            } while (++ub < uend);

            ub = (u0 + 1) >> 1;

        } while (++vb < vend);

    }

    /**
     * Copies the HL samples of the source into the destination subband.
     *
     * @param src The source data.
     * @param dst The destination subband.
     * @param u0 The first column of the source area.
     * @param u1 The column after the last one of the source area.
     * @param v0 The first row of the source area.
     * @param v1 The row after the last one of the source area.
     */
    private static void deinterleaveHL(final Subband src, final Subband dst, final int u0, final int u1, final int v0, final int v1) {

        // HL: even rows, odd columns.
        final int aw = src.width;
        final int bw = dst.width;

        final float[] srcData = src.floats;
        final float[] dstData = dst.floats;

        int ub = (u0 >> 1);// (++ub is after!!!!!)
        int vb = (v0 + 1) >> 1;

        final int uend = u1 >> 1;
        final int vend = (v1 + 1) >> 1;

        do {
            do {//YES WE WANT INCREMENTED TOO!!!
                dstData[(vb * bw) + ub] = srcData[((vb << 1) * aw) + (2 * ub) + 1];
            } while (++ub < uend);

            ub = u0 >> 1;

        } while (++vb < vend);

    }

    /**
     * Copies the LH samples of the source into the destination subband.
     *
     * @param src The source data.
     * @param dst The destination subband.
     * @param u0 The first column of the source area.
     * @param u1 The column after the last one of the source area.
     * @param v0 The first row of the source area.
     * @param v1 The row after the last one of the source area.
     */
    private static void deinterleaveLH(final Subband src, final Subband dst, final int u0, final int u1, final int v0, final int v1) {

        // LH: odd rows, even columns.
        final int aw = src.width;
        final int bw = dst.width;

        final float[] srcData = src.floats;
        final float[] dstData = dst.floats;

        int ub = (u0 + 1) >> 1;// (++ub is after!!!!!)
        int vb = (v0) >> 1;

        final int uend = (u1 + 1) >> 1;
        final int vend = v1 >> 1;

        do {
            do {//YES WE WANT INCREMENTED TOO!!!
                dstData[(vb * bw) + ub] = srcData[(((vb << 1) + 1) * aw) + (2 * ub)];
            } while (++ub < uend);

            ub = (u0 + 1) >> 1;

        } while (++vb < vend);

    }

    /**
     * Copies the HH samples of the source into the destination subband.
     *
     * @param src The source data.
     * @param dst The destination subband.
     * @param u0 The first column of the source area.
     * @param u1 The column after the last one of the source area.
     * @param v0 The first row of the source area.
     * @param v1 The row after the last one of the source area.
     */
    private static void deinterleaveHH(final Subband src, final Subband dst, final int u0, final int u1, final int v0, final int v1) {

        // HH: odd rows and odd columns.
        final int aw = src.width;
        final int bw = dst.width;

        final float[] srcData = src.floats;
        final float[] dstData = dst.floats;

        int ub = u0 >> 1;// (++ub is after!!!!!)
        int vb = v0 >> 1;

        final int uend = u1 >> 1;
        final int vend = v1 >> 1;

        do {
            do {//YES WE WANT INCREMENTED TOO!!!
                dstData[(vb * bw) + ub] = srcData[(((vb << 1) + 1) * aw) + (2 * ub) + 1];
            } while (++ub < uend);

            ub = u0 >> 1;

        } while (++vb < vend);

    }

    /**
     * Expects the LL first, then for each finer level the buffer that holds its high bands. The
     * result shares the last element's array.
     */
    public static SubbandCoefficient getInversed(final List<SubbandCoefficient> subCos, final int u0, final int v0, final boolean reversible) {

        //joins LL and HL, and LL and HH etc to the next height
        SubbandCoefficient sb = subCos.get(0);//first join should be LL and HL

        //joins previous from above to the one below iteratively
        for (int i = 1; i < subCos.size(); i++) {
            sb = inverseLevel(sb, subCos.get(i), u0, v0, reversible);
        }

        return sb;
    }

    /**
     * Inverse 1D wavelet transform of the data in place, after mirroring the
     * edges into the padding.
     *
     * @param data the data, with 4 padding values on each side
     * @param size number of samples
     * @param reversible whether to use the reversible filter
     */
    private static void applyFilter(final float[] data, final int size, final boolean reversible) {

        //set up
        mirrorEdges(data, size);

        final int len = size >> 1;

        if (reversible) {
            inverseReversible(data, len);

        } else {
            inverseIrreversible(data, len);
        }

    }

    /**
     * Undoes the forward stages in reverse order. Each loop handles two positions per pass and
     * reuses the product for one position's right neighbour as the next position's left one. The
     * inner --n break ends a pass when the count is odd.
     */
    private static void inverseIrreversible(final float[] data, final int len) {

        int n;
        float current;
        float next;
        int j;

        //odd rescale
        j = 1;
        // Odd rescaling covers len + 4 positions from index 1. Each later stage narrows by one
        // position on each side.
        for (n = len + 4; n > 0; n--) {
            data[j] *= ZETA_;
            j += 2;
        }

        ////even 1
        j = 2;
        current = DELTA * data[j - 1]; //pass first value in
        for (n = len + 2; n >= 0; n--) {
            next = DELTA * data[j + 1];
            data[j] = ZETA * data[j] - current - next;

            if (--n < 0) {
                break;
            }

            j += 2;
            current = DELTA * data[j + 1];
            data[j] = ZETA * data[j] - current - next;

            j += 2;

        }

        //odd 1
        j = 3;
        current = GAMMA * data[j - 1];
        for (n = len + 1; n >= 0; n--) {
            next = GAMMA * data[j + 1];
            data[j] -= current + next;

            if (--n < 0) {
                break;
            }

            j += 2;
            current = GAMMA * data[j + 1];
            data[j] -= current + next;
            j += 2;
        }

        //even 2
        j = 4;
        current = BETA * data[j - 1];
        for (n = len; n >= 0; n--) {
            next = BETA * data[j + 1];
            data[j] -= current + next;

            if (--n < 0) {
                break;
            }

            j += 2;
            current = BETA * data[j + 1];
            data[j] -= current + next;

            j += 2;
        }

        if (len != 0) {
            //odd 2
            j = 5;
            current = ALPHA * data[j - 1];
            for (n = len - 1; n >= 0; n--) {
                next = ALPHA * data[j + 1];
                data[j] -= current + next;

                if (--n < 0) {
                    break;
                }

                j += 2;
                current = ALPHA * data[j + 1];
                data[j] -= current + next;

                j += 2;
            }
        }
    }

    /**
     * Mirrors without repeating the edge: data[3] = data[5] through data[0] = data[8], and
     * data[size+4] = data[size+2] through data[size+7] = data[size-1].
     */
    private static void mirrorEdges(final float[] data, final int size) {

        int left = 3;
        int leftItem = 5;
        int rightItem = size + 4 - 2;
        int right = size + 4;

        data[left--] = data[leftItem++];//0
        data[right++] = data[rightItem--];
        data[left--] = data[leftItem++];//1
        data[right++] = data[rightItem--];
        data[left--] = data[leftItem++];//2
        data[right++] = data[rightItem--];
        data[left] = data[leftItem];//3
        data[right] = data[rightItem];

    }

    /**
     * Even samples are restored first, since odd reconstruction reads the restored even
     * neighbours. On an int, >> 2 and >> 1 round toward negative infinity. For size 5, len is 2:
     * evens at 4, 6, 8 and odds at 5, 7.
     */
    private static void inverseReversible(final float[] data, final int len) {
        int n;
        int j;
        n = len;
        j = 4;
        for (; n >= 0; n--) {
            data[j] -= (int) (data[j - 1] + data[j + 1] + 2) >> 2;
            j += 2;
        }

        n = len - 1;
        j = 5;
        for (; n >= 0; n--) {
            data[j] += (int) (data[j - 1] + data[j + 1]) >> 1;
            j += 2;
        }
    }

    /**
     * Places ll at the even rows and columns of hl's array, then inverse-filters rows and columns
     * in place. The returned coefficient shares that array.
     */
    private static SubbandCoefficient inverseLevel(final SubbandCoefficient ll, final SubbandCoefficient hl, final int u0, final int v0, final boolean reversible) {

        final int widthLL = ll.width;
        final int heightLL = ll.height;

        final int w = hl.width;
        final int h = hl.height;

        final int llwInc = w << 1;
        int k;
        int l;
        int i, j;
        int u, v;
        int b;
        int numBuffers = 16;

        //interlace LL + hl
        k = 0;
        for (i = 0; i < heightLL; i++) {
            l = i * llwInc;
            for (j = 0; j < widthLL; j++) {
                hl.floatItems[l] = ll.floatItems[k++];
                l += 2;
            }
        }

        {
            // A single sample at an odd origin is only halved, not filtered.
            if (w == 1) { // One single sample in the line
                if ((u0 & 1) != 0) {
                    k = 0;
                    for (v = 0; v < h; v++, k++) {
                        hl.floatItems[k] *= 0.5f;
                    }
                }
            } else {
                k = 0;
                final float[] rowBuffer = new float[w + (2 * 4)];
                for (v = 0; v < h; v++) {
                    // Copy row in local buffer
                    System.arraycopy(hl.floatItems, k, rowBuffer, 4, w);
                    // Invert 1-D along the buffer
                    applyFilter(rowBuffer, w, reversible);

                    // Copy the buffer back
                    System.arraycopy(rowBuffer, 4, hl.floatItems, k, w);
                    k += w;

                }
            }

            // Columns are gathered 16 at a time so each row of the array is read contiguously. For
            // w = 20, columns 0..15 are written back at u = 15 with k2 = 0, then 16..19
            // (numBuffers 4) at u = 19 with k2 = 16.
            final float[][] colBuffers = new float[16][h + (4 * 2)];
            int numCol = 0;
            final int ss = 4 + h;

            int k2;
            if (h == 1) {
                if ((v0 & 1) != 0) {
                    for (k = 0; k < w; k++) {
                        hl.floatItems[k] *= 0.5;
                    }
                }

            } else {
                // Convert out of transformed domain
                for (u = 0; u < w; u++) {
                    if (numCol == 0) {
                        // Need to fill-in column buffers
                        // Update number of vertical columns
                        numBuffers = Math.min(w - u, numBuffers);
                        // Fill the column buffers
                        int k1 = u;//index

                        //build
                        for (l = 4; l < ss; l++) {
                            for (b = 0; b < numBuffers; b++) {
                                colBuffers[b][l] = hl.floatItems[k1 + b];
                            }
                            k1 += w;
                        }

                        numCol = numBuffers;

                    }
                    // Buffers are filtered from the last of the batch down, and the whole batch is
                    // written back once numCol reaches 0.
                    numCol--;
                    applyFilter(colBuffers[numCol], h, reversible);

                    if (numCol == 0) {
                        k2 = u - numBuffers + 1;

                        // write the filtered columns back
                        for (l = 4; l < ss; l++) {
                            for (b = 0; b < numBuffers; b++) {
                                hl.floatItems[k2 + b] = colBuffers[b][l];
                            }
                            k2 += w;
                        }
                    }
                }
            }

        }

        final SubbandCoefficient sc = new SubbandCoefficient();
        sc.width = w;
        sc.height = h;
        sc.floatItems = hl.floatItems;

        return sc;

    }

}
