/*
 * Precomputes, for every block of a 128x128 and a 64x64 superblock partition tree, edge flags that
 * say whether top-right and left-bottom neighbours are available under each chroma layout. Holder
 * allocates and numbers every node up front. init_intra_edge_tree then walks each tree
 * recursively, filling each node's flags and linking each parent to its four children by the
 * difference of their numbers. Flags and offsets stay unset until init_intra_edge_tree has run.
 */
package com.fenrevia.image.avif.data;

class Edge {
    /**
     * o holds the block's own flags. Index 0 of h and v adds every left-bottom or top-right bit
     * respectively, while index 1 masks the flags down, as init_edges sets them.
     */
    static class Node {
        int o;
        int[] h = new int[2];
        int[] v = new int[2];
        int pointer;
    }

    static class Tip extends Node {
        Node node;
        int[] split = new int[3];
    }

   static class Branch extends Node {
        Node node;
        int h4, v4;
        int[] split_offset = new int[4];
    }

    static class Holder {
        /**
         * The array sizes follow the quadtree: 85 branches for the levels 128 down to 16 and 256
         * tips, one per 8x8 block; the 64 tree has 21 branches and 64 tips.
         */
        Branch[] branch_sb128 = new Branch[1 + 4 + 16 + 64];
        Tip[] tip_sb128 = new Tip[256];
        Branch[] branch_sb64 = new Branch[1 + 4 + 16];
        Tip[] tip_sb64 = new Tip[4 * 4 * (1 + 1 + 1 + 1)];

        Holder() {
            // Nodes are numbered across the four arrays in the order above; PTR_OFFSET takes the
            // difference of two such numbers.
            int p = 0;
            // The numbering gives branch_sb128 0 to 84, tip_sb128 85 to 340, branch_sb64 341 to
            // 361 and tip_sb64 362 to 425.
            for (int i = 0; i < branch_sb128.length; i++) (branch_sb128[i] = new Branch()).pointer = p++;
            for (int i = 0; i < tip_sb128.length; i++) (tip_sb128[i] = new Tip()).pointer = p++;
            for (int i = 0; i < branch_sb64.length; i++) (branch_sb64[i] = new Branch()).pointer = p++;
            for (int i = 0; i < tip_sb64.length; i++) (tip_sb64[i] = new Tip()).pointer = p++;
        }
    }

    Holder nodes = new Holder();

    private static void init_edges(final Node node,
                            final int bl, final int edge_flags)
    {
        node.o = edge_flags;
        node.h[0] = edge_flags | Av1Codes.EDGE_ALL_LEFT_HAS_BOTTOM;
        node.v[0] = edge_flags | Av1Codes.EDGE_ALL_TOP_HAS_RIGHT;

        // The casts depend on a Tip arriving only with BL_8X8 and a Branch with any larger level;
        // a mismatch throws ClassCastException.
        if (bl == Av1Codes.BL_8X8) {
            final Tip nt = (Tip) node;
            node.h[1] =
                    edge_flags & (Av1Codes.EDGE_ALL_LEFT_HAS_BOTTOM | Av1Codes.EDGE_I420_TOP_HAS_RIGHT);
            node.v[1] =
                    edge_flags & (Av1Codes.EDGE_ALL_TOP_HAS_RIGHT | Av1Codes.EDGE_I420_LEFT_HAS_BOTTOM |
                            Av1Codes.EDGE_I422_LEFT_HAS_BOTTOM);

            nt.split[0] = (edge_flags & Av1Codes.EDGE_ALL_TOP_HAS_RIGHT) |
                    Av1Codes.EDGE_I422_LEFT_HAS_BOTTOM;
            nt.split[1] = edge_flags | Av1Codes.EDGE_I444_TOP_HAS_RIGHT;
            nt.split[2] = edge_flags &
                    (Av1Codes.EDGE_I420_TOP_HAS_RIGHT | Av1Codes.EDGE_I420_LEFT_HAS_BOTTOM | Av1Codes.EDGE_I422_LEFT_HAS_BOTTOM);
        } else {
            final Branch nwc = (Branch) node;
            node.h[1] = edge_flags & Av1Codes.EDGE_ALL_LEFT_HAS_BOTTOM;
            node.v[1] = edge_flags & Av1Codes.EDGE_ALL_TOP_HAS_RIGHT;
            nwc.h4 = Av1Codes.EDGE_ALL_LEFT_HAS_BOTTOM;
            nwc.v4 = Av1Codes.EDGE_ALL_TOP_HAS_RIGHT;
            if (bl == Av1Codes.BL_16X16) {
                nwc.h4 |= edge_flags & Av1Codes.EDGE_I420_TOP_HAS_RIGHT;
                nwc.v4 |= edge_flags & (Av1Codes.EDGE_I420_LEFT_HAS_BOTTOM | Av1Codes.EDGE_I422_LEFT_HAS_BOTTOM);
            }
        }
    }

    private static void init_mode_node(final Branch nwc,
                                final int bl, final ModeSelMem mem,
                                final int top_has_right, final int left_has_bottom)
    {
        init_edges(nwc, bl,
                (top_has_right != 0 ? Av1Codes.EDGE_ALL_TOP_HAS_RIGHT : 0) |
                        (left_has_bottom != 0 ? Av1Codes.EDGE_ALL_LEFT_HAS_BOTTOM : 0));


        // Children are taken in order from the shared cursors. Child n gets top-right unless n is
        // 3, or n is 1 and the parent lacks it, and it gets left-bottom only when n is 0, or n is
        // 2 and the parent has it.
        if (bl == Av1Codes.BL_16X16) {
            for (int n = 0; n < 4; n++) {
                final Tip nt = mem.nt[mem.ntPos++];
                nwc.split_offset[n] = PTR_OFFSET(nwc, nt);

                // non-zero when the child has no left-bottom neighbour available
                final int cbh = n != 0 && (n != 2 || left_has_bottom == 0) ? Av1Codes.EDGE_ALL_LEFT_HAS_BOTTOM : 0;
                init_edges(nt, bl + 1,
                        (n == 3 || (n == 1 && top_has_right == 0) ? 0 : Av1Codes.EDGE_ALL_TOP_HAS_RIGHT) |
                                (cbh == 0 ? Av1Codes.EDGE_ALL_LEFT_HAS_BOTTOM : 0));
            }
        } else {
            for (int n = 0; n < 4; n++) {
                final Branch nwc_child = mem.nwc[mem.nwcPos[ bl]++];
                nwc.split_offset[n] = PTR_OFFSET(nwc, nwc_child);

                init_mode_node(nwc_child, bl + 1, mem,
                        n == 3 || (n == 1 && top_has_right == 0) ? 0 : 1,
                        n != 0 && (n != 2 || left_has_bottom == 0) ? 0 : 1);
            }
        }
    }

    private static int PTR_OFFSET(final Node a, final Node b) {
        return b.pointer - a.pointer;
    }

    void init_intra_edge_tree() {
        final ModeSelMem mem = new ModeSelMem();

        // Root node for a 128x128 superblock
        mem.nwc = nodes.branch_sb128;
        // Children of a level-bl node come from nwcPos[bl], so level 0 fills slots 1 to 4, level 1
        // fills 5 to 20 and level 2 fills 21 to 84.
        mem.nwcPos[0] = 1;
        mem.nwcPos[1] = 1 + 4;
        mem.nwcPos[2] = 1 + 4 + 16;
        mem.nt       = nodes.tip_sb128;
        // Both roots start with top-right available and left-bottom not.
        init_mode_node(nodes.branch_sb128[0], Av1Codes.BL_128X128, mem, 1, 0);

        // Root node for a 64x64 superblock
        mem.nwc = nodes.branch_sb64;
        // A 64x64 root starts at level 1, so there are no level-0 children. Slices start at
        // offsets 1 and 5, and the tips start again at 0.
        mem.nwcPos[1] = 1;
        mem.nwcPos[2] = 1 + 4;
        mem.nt = nodes.tip_sb64;
        // The reset is needed because the 128 tree advanced ntPos once per tip, 256 times in all.
        mem.ntPos = 0;
        init_mode_node(nodes.branch_sb64[0], Av1Codes.BL_64X64, mem, 1, 0);
    }
}
