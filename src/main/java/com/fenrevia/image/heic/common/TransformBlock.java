/*
 * Represents one node of a transform quadtree inside a coding block, with up to four children
 * covering its quadrants. getTB descends from a node to the unsplit leaf containing a pixel. Each
 * node keeps a coded-block flag per colour component, and set_cbf_flags_from_children fills a
 * parent's flags from its children. Coefficient arrays are allocated per component on demand and
 * released recursively by clearData.
 */
package com.fenrevia.image.heic.common;

class TransformBlock {

    TransformBlock parent;

    final CodingBlock cb;

    final short x, y; // pixels, relative to top-left of current picture
    boolean split_transform_flag;
    byte trafoDepth;
    byte blkIdx;
    final byte log2Size;

    byte intra_mode = 1;
    byte intra_mode_chroma = 1;

    /**
     * Indexed by colour component 0 to 2; a nonzero entry marks that component as having coded
     * data in this block.
     */
    final int[] cbf = {0, 0, 0};

    final TransformBlock[] children = new TransformBlock[4];

    int[][] coeff;

    TransformBlock(int x, int y, byte log2TbSize, CodingBlock cb) {
        this.x = (short) x;
        this.y = (short) y;
        this.log2Size = log2TbSize;
        this.cb = cb;
    }

    void alloc_coeff_memory(int cIdx, int tbSize) {
        if (coeff == null) {
            coeff = new int[3][];
        }
        // A tbSize of 8 gives 64 ints; calling again for the same component replaces the earlier
        // array.
        coeff[cIdx] = new int[tbSize * tbSize];
    }

    /**
     * All four children must be non-null; the OR makes a component nonzero here if it is nonzero
     * in any child.
     */
    void set_cbf_flags_from_children() {
        int i;
        this.cbf[0] = 0;
        this.cbf[1] = 0;
        this.cbf[2] = 0;

        for (i = 0; i < 4; i++) {
            this.cbf[0] |= this.children[i].cbf[0];
            this.cbf[1] |= this.children[i].cbf[1];
            this.cbf[2] |= this.children[i].cbf[2];
        }
    }

    boolean isZeroBlock() {
        return this.cbf[0] == 0 && this.cbf[1] == 0 && this.cbf[2] == 0;
    }

    TransformBlock getTB(final int px, final int py) {
        if (this.split_transform_flag) {
            final int childIdx;
            // A 16-pixel block at x=0 (log2Size 4) splits at x=8.
            final int xChild1 = this.x + (1 << (this.log2Size - 1));
            final int yChild1 = this.y + (1 << (this.log2Size - 1));

            // Quadrants are numbered 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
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

            final TransformBlock child = this.children[childIdx];

            if (child == null) {
                return null;
            }

            return child.getTB(px, py);

        } else {
            return this;
        }
    }

    /**
     * Children are cleared before this node, so the component is dropped from the whole subtree;
     * coeff must be allocated on each visited node.
     */
    void clearData(int cIdx) {
        for (TransformBlock cc : this.children) {
            if (cc != null) {
                cc.clearData(cIdx);
            }
        }
        this.coeff[cIdx] = null;
    }
}
