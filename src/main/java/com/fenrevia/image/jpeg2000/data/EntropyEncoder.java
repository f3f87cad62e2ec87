/*
 * Binary arithmetic coder over 19 adaptive contexts, each holding a state index into the LUT
 * tables and its more-probable symbol. Call init, then encode once per decision, then
 * getEncodedData once; that last call flushes the registers a, c, ct and b. Output goes into a
 * fixed 4096-byte buffer.
 */
package com.fenrevia.image.jpeg2000.data;

import java.util.Arrays;

public final class EntropyEncoder {
    private int a;
    private int b;
    private int c;
    private int ct;

    private final byte[] i;

    private final int[] mps;

    public static final byte UNIFORM = 18;
    public static final byte RUNLENGTH = 17;

    private static final int BLEN = 4096;

    private final byte[] data;
    private int bp;

    public EntropyEncoder() {
        i = new byte[19];
        mps = new int[19];
        data = new byte[BLEN];
    }

    /**
     * Resets the registers, the output and every context to state 0 with more-probable symbol 0,
     * then gives contexts 0, UNIFORM and RUNLENGTH their own starting states.
     */
    public void init() {
        a = 0x00008000;
        c = 0x00000000;
        ct = 12;
        b = 0;
        Arrays.fill(data, (byte) 0);
        bp = 0;

        Arrays.fill(i, (byte) 0);
        Arrays.fill(mps, 0);

        i[0] = 4;
        i[UNIFORM] = 46;
        i[RUNLENGTH] = 3;
    }

    public void encode(int cx, int d) {

        final int icx = i[cx];
        final int qeicx = LUT.QE[icx];

        // When d matches, the interval shrinks by Qe; the context state moves only when a falls
        // below 0x8000 and renormalization follows.
        if (d == mps[cx]) { // encode_mps inlined

            this.a = this.a - qeicx;

            if ((a & 0x8000) != 0) {
                this.c = this.c + qeicx;
                return;
            }

            if (this.a < qeicx) {
                this.a = qeicx;
            } else {
                this.c = this.c + qeicx;
            }

            this.i[cx] = LUT.NMPS[icx];

            //RENORME
            renorme();
        } else { //encode lps

            this.a = this.a - qeicx;
            if (this.a >= qeicx) {
                this.a = qeicx;
            } else {
                this.c = this.c + qeicx;
            }

            // Contexts whose state has SWITCHML set flip their more-probable symbol after coding
            // the less probable one.
            if (LUT.SWITCHML[icx] == 1) {
                this.mps[cx] = 1 - this.mps[cx];
            }
            this.i[cx] = LUT.NLPS[icx];

            //RENORME
            renorme();

        }
    }

    private void renorme() {
        do {
            this.a <<= 1;
            this.c <<= 1;
            this.ct = this.ct - 1;

            if (this.ct == 0) {
                byteOut();
            }
        } while ((this.a & 0x8000) == 0);
    }

    private void byteOut() {
        // After a 0xff byte, only 7 bits go into the next byte. A c at or above 0x08000000 carries
        // into b, and if b becomes 0xff the same 7-bit rule applies.
        if (this.b == 0xff) {
            put(this.b);
            this.b = (this.c >> 20) & 0xff;
            this.c &= 0x000fffff;
            this.ct = 7;
        } else if (this.c < 0x08000000) {
            put(this.b);
            this.b = (this.c >> 19) & 0xff;
            this.c &= 0x0007ffff;
            this.ct = 8;
        } else {
            this.b++;
            if (this.b == 0xff) {
                this.c &= 0x07ffffff;
                put(this.b);
                this.b = (this.c >> 20) & 0xff;
                this.c &= 0x000fffff;
                this.ct = 7;
            } else {
                put(this.b);
                this.b = (this.c >> 19) & 0xff;
                this.c &= 0x0007ffff;
                this.ct = 8;
            }
        }
    }

    private void flush() {
        final int temp = c + a;

        c |= 0xffff;

        // temp marks the top of the interval: c is filled with low ones and stepped back if it
        // reaches temp, then two byteOut calls push out the remaining bits.
        if (c >= temp) {
            c -= 0x00008000;
        }

        c <<= ct;
        byteOut();

        c <<= ct;
        byteOut();

        if (b != 0xff) {
            put(b);
        }
    }

    private void put(int b) {
        data[bp++] = (byte) b;
    }

    public byte[] getEncodedData() {
        flush();
        // the first byte written is dropped
        final byte[] result = new byte[bp - 1];
        System.arraycopy(data, 1, result, 0, result.length);
        return result;
    }
}
