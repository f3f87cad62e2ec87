package org.jpedal.io.annotation.utils;

/**
 * What AnnotBuffer reads from a file: its cross-reference entries, trailer, catalog and pages.
 */
public final class AnnotInfo {

    public AnnotBuffer mainBuffer;

    public final OffsetMap offsetMap = new OffsetMap();

    /** References to the pages in document order. */
    public AnnotOREF[] pageRefs;

    /** 1 when the newest cross-reference section is an xref stream, 0 for a table. */
    public int xrefType;

    public AnnotOREF mainCatalog;

    /** The newest trailer, or the dictionary of the newest xref stream. */
    public AnnotDict trailer;

    /**
     * The cross-reference entries, indexed by object number.
     */
    public static final class OffsetMap {

        /** One entry per object number, null where the file has none. */
        public AnnotOBJOFF[] offs;

        /** The highest object number with an entry. */
        public int maxKey;
    }
}
