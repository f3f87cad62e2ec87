/*
 * Holds the coding tree block roots of a picture in a row-major grid and maps pixel positions to
 * the blocks that cover them. alloc must run first, since it sets the grid size and shift that
 * every other method uses for indexing. getCB finds the covering CTB and descends its coding
 * quadtree to a leaf. getTB then continues from that leaf into the transform tree. Slots are
 * filled through setCTB or setCTBRootPointer.
 */
package com.fenrevia.image.heic.common;

class CtbMatrix {

    int mWidthCtbs;
    int mHeightCtbs;
    int mLog2CtbSize;

    CodingBlock[] mCTBs;

    void alloc(int w, int h, int log2CtbSize) {
        int ctbSize = 1 << log2CtbSize;

        // Rounds up so that a partial CTB at the edge gets its own slot: w=100 with log2CtbSize 4
        // gives (100+15)>>4 = 7 columns.
        this.mWidthCtbs = ((w + ctbSize - 1) >> log2CtbSize);
        this.mHeightCtbs = ((h + ctbSize - 1) >> log2CtbSize);
        this.mLog2CtbSize = log2CtbSize;

        // Every slot starts null until it is set, and getCB returns null for an unset slot.
        this.mCTBs = new CodingBlock[this.mWidthCtbs * this.mHeightCtbs];
    }

    /**
     * Pixel coordinates must lie inside the allocated grid. The walk uses the same quadrant
     * numbering as TransformBlock.getTB and returns null at a missing child.
     */
    CodingBlock getCB(int px, int py) {
        final int xCTB = (px) >> this.mLog2CtbSize;
        final int yCTB = (py) >> this.mLog2CtbSize;

        int idx = xCTB + yCTB * this.mWidthCtbs;

        CodingBlock cb = this.mCTBs[idx];
        if (cb == null) {
            return null;
        }

        while (cb.split_cu_flag) {
            final int childIdx;
            // The child boundary is the block's midpoint: a block at x=32 with log2Size 5 splits
            // at 32+16 = 48.
            final int xChild1 = cb.x + (1 << (cb.log2Size - 1));
            final int yChild1 = cb.y + (1 << (cb.log2Size - 1));

            if (px < xChild1) {
                if (py < yChild1) {
                    childIdx = 0;
                } else {
                    childIdx = 2;
                }
            } else {
                if (py < yChild1) {
                    childIdx = 1;
                } else {
                    childIdx = 3;
                }
            }

            cb = cb.children[childIdx];
            if (cb == null) {
                return null;
            }
        }

        return cb;
    }

    /**
     * Lookup happens in two stages: the coding quadtree is walked to a leaf CB, then that CB's
     * transform tree is walked to the leaf TB at the same pixel.
     */
    TransformBlock getTB(int x, int y) {
        final CodingBlock cb = getCB(x, y);
        if (cb == null) {
            return null;
        }

        TransformBlock tb = cb.transform_tree;
        if (tb == null) {
            return null;
        }

        return tb.getTB(x, y);
    }

    void setCTB(int xCTB, int yCTB, CodingBlock ctb) {
        int idx = xCTB + yCTB * this.mWidthCtbs;
        this.mCTBs[idx] = ctb;
    }

    CodingBlock getCTB(int xCTB, int yCTB) {
        int idx = xCTB + yCTB * this.mWidthCtbs;
        return this.mCTBs[idx];
    }

    /**
     * Unlike getCTB, this takes pixel coordinates and shifts them down to a CTB index.
     */
    CodingBlock getCTBRootPointer(int x, int y) {
        x >>= this.mLog2CtbSize;
        y >>= this.mLog2CtbSize;

        int idx = x + y * this.mWidthCtbs;
        return this.mCTBs[idx];
    }

    void setCTBRootPointer(int x, int y, CodingBlock ctb) {
        x >>= this.mLog2CtbSize;
        y >>= this.mLog2CtbSize;

        int idx = x + y * this.mWidthCtbs;
        this.mCTBs[idx] = ctb;
    }

}
