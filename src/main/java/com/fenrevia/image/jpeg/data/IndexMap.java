package com.fenrevia.image.jpeg.data;

/**
 * Conversion class index + Huffman map
 *
 */
public class IndexMap {

    /**
     * Pairs a changeable index with one fixed Huffman subtree.
     */
    public int index;
    public final HTree children;

    public IndexMap(final HTree children) {
        this.children = children;
    }

}
