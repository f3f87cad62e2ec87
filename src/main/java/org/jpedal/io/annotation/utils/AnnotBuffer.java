package org.jpedal.io.annotation.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSStream;

/**
 * Reads the objects of a PDF file held in memory. Each object is parsed when first asked for and
 * then kept, so that edits made to it, or an object set with updateObject, are what a writer gets.
 */
public final class AnnotBuffer {

    private static final byte[] STARTXREF = AnnotLEX.textToBytes("startxref");

    private final AnnotInfo info;

    private byte[] data;

    private int pos;

    /** The objects read or replaced so far, by object number. */
    private final Map<Integer, AnnotObject> objects = new HashMap<>();

    /** The object numbers of the xref streams met while reading the cross-reference sections. */
    private final Set<Integer> xrefStreams = new HashSet<>();

    /**
     * Reads the whole file into memory; the info gets what the read methods find.
     */
    public AnnotBuffer(final File file, final AnnotInfo info) throws IOException {
        this.info = info;
        data = Files.readAllBytes(file.toPath());
    }

    /**
     * The offset given after the last startxref keyword: where the newest cross-reference section
     * starts.
     */
    public int findFirstXREFOffset() throws IOException {
        for (int i = data.length - STARTXREF.length; i >= 0; i--) {
            if (Arrays.equals(data, i, i + STARTXREF.length, STARTXREF, 0, STARTXREF.length)) {
                return Integer.parseInt(new AnnotLEX(data, i + STARTXREF.length).readWord());
            }
        }
        throw new IOException("No startxref in the file");
    }

    /** Sets where readSimpleXREF reads. */
    public void movePos(final int position) {
        pos = position;
    }

    /**
     * Reads the cross-reference section at the current position, a table or an xref stream, then
     * the older sections it names with /Prev. A newer entry hides an older one for the same object;
     * the free entries of a table are not kept.
     * Fills the info's offsetMap, trailer, mainCatalog and xrefType.
     */
    public void readSimpleXREF() throws IOException {
        final Map<Integer, AnnotOBJOFF> entries = new HashMap<>();
        final Set<Integer> seen = new HashSet<>();
        int next = pos;
        while (next > 0 && seen.add(next)) {
            final AnnotLEX lex = new AnnotLEX(data, next);
            final boolean table = "xref".equals(lex.readWord());
            final AnnotDict trailer = table ? readTable(lex, entries) : readXRefStream(next, entries);
            // A hybrid file's table leaves out the objects of its object streams; its XRefStm
            // stream holds them.
            final AnnotObject hybrid = trailer.keys.get("XRefStm");
            if (hybrid != null && hybrid.getType() == 3) {
                readXRefStream(((AnnotNumber) hybrid).toValue().intValue(), entries);
            }
            if (info.trailer == null) {
                info.trailer = trailer;
                info.xrefType = table ? 0 : 1;
            }
            final AnnotObject prev = trailer.keys.get("Prev");
            next = prev != null && prev.getType() == 3 ? ((AnnotNumber) prev).toValue().intValue() : 0;
        }
        info.mainCatalog = (AnnotOREF) info.trailer.keys.get("Root");
        info.offsetMap.maxKey = entries.keySet().stream().mapToInt(Integer::intValue).max().orElse(0);
        info.offsetMap.offs = new AnnotOBJOFF[info.offsetMap.maxKey + 1];
        entries.forEach((num, entry) -> info.offsetMap.offs[num] = entry);
    }

    /** Reads the subsections of a table, its xref keyword read, and returns its trailer. */
    private static AnnotDict readTable(final AnnotLEX lex, final Map<Integer, AnnotOBJOFF> entries) {
        String word = lex.readWord();
        while (!word.isEmpty() && !"trailer".equals(word)) {
            final int start = Integer.parseInt(word);
            final int count = Integer.parseInt(lex.readWord());
            for (int i = 0; i < count; i++) {
                final int offset = Integer.parseInt(lex.readWord());
                lex.readWord();
                // Free entries are left out, so that a hybrid file's XRefStm stream can fill them.
                if ("n".equals(lex.readWord())) {
                    entries.putIfAbsent(start + i, new AnnotOBJOFF(true, offset, 0, -1));
                }
            }
            word = lex.readWord();
        }
        return (AnnotDict) lex.readValue();
    }

    /** Reads the entries of the xref stream at the offset and returns its dictionary. */
    private AnnotDict readXRefStream(final int offset, final Map<Integer, AnnotOBJOFF> entries) throws IOException {
        xrefStreams.add(Integer.parseInt(new AnnotLEX(data, offset).readWord()));
        final AnnotDict dict = (AnnotDict) readObjectAt(offset);
        final byte[] rows = decode(dict);
        final int[] w = toInts(dict.keys.get("W"));
        final AnnotObject index = dict.keys.get("Index");
        final int[] sections = index == null ? new int[]{0, ((AnnotNumber) dict.keys.get("Size")).toValue().intValue()}
                : toInts(index);
        int p = 0;
        for (int s = 0; s + 1 < sections.length; s += 2) {
            for (int num = sections[s]; num < sections[s] + sections[s + 1] && p + w[0] + w[1] + w[2] <= rows.length; num++) {
                // A type field of width 0 means every entry is type 1.
                final int type = w[0] == 0 ? 1 : field(rows, p, w[0]);
                final int second = field(rows, p + w[0], w[1]);
                final int third = field(rows, p + w[0] + w[1], w[2]);
                p += w[0] + w[1] + w[2];
                entries.putIfAbsent(num, type == 2 ? new AnnotOBJOFF(true, 0, second, third)
                        : new AnnotOBJOFF(type == 1, type == 1 ? second : 0, 0, -1));
            }
        }
        return dict;
    }

    private static int field(final byte[] rows, final int start, final int width) {
        int value = 0;
        for (int i = start; i < start + width; i++) {
            value = value << 8 | rows[i] & 0xff;
        }
        return value;
    }

    private static int[] toInts(final AnnotObject array) {
        return ((AnnotArray) array).items.stream().mapToInt(item -> ((AnnotNumber) item).toValue().intValue()).toArray();
    }

    /**
     * Reads every object held in an object stream and keeps it as a plain object, then marks the
     * object streams and the xref streams unused so that a writer leaves them out.
     */
    public void updateAllObjStm() throws IOException {
        final AnnotOBJOFF[] offs = info.offsetMap.offs;
        final Map<Integer, AnnotObject[]> streams = new HashMap<>();
        for (int num = 0; num < offs.length; num++) {
            final AnnotOBJOFF entry = offs[num];
            if (entry != null && entry.stream != 0 && entry.stream < offs.length && offs[entry.stream] != null) {
                AnnotObject[] held = streams.get(entry.stream);
                if (held == null) {
                    held = readObjectStream(entry.stream);
                    streams.put(entry.stream, held);
                }
                objects.put(num, entry.index < held.length ? held[entry.index] : AnnotKeyword.NULL);
                // The object takes its stream's place in the file order.
                entry.offset = offs[entry.stream].offset;
            }
        }
        streams.keySet().forEach(num -> offs[num].inUse = false);
        xrefStreams.stream().filter(num -> num < offs.length && offs[num] != null).forEach(num -> offs[num].inUse = false);
    }

    /** The objects of an object stream, in the order of its header. */
    private AnnotObject[] readObjectStream(final int num) throws IOException {
        final AnnotDict dict = (AnnotDict) getObjectValue(new AnnotOREF(num, 0));
        final byte[] body = decode(dict);
        final int count = ((AnnotNumber) getObjectValue(dict.keys.get("N"))).toValue().intValue();
        final int first = ((AnnotNumber) getObjectValue(dict.keys.get("First"))).toValue().intValue();
        final AnnotLEX header = new AnnotLEX(body, 0);
        final AnnotObject[] held = new AnnotObject[count];
        for (int i = 0; i < count; i++) {
            header.readWord();
            final AnnotObject value = new AnnotLEX(body, first + Integer.parseInt(header.readWord())).readValue();
            held[i] = value == null ? AnnotKeyword.NULL : value;
        }
        return held;
    }

    /**
     * Fills info.pageRefs with the references to the pages, walking the page tree from the
     * catalog in document order.
     */
    public void updatePageRefs() throws IOException {
        final List<AnnotOREF> pages = new ArrayList<>();
        final AnnotDict catalog = (AnnotDict) getObjectValue(info.mainCatalog);
        addPages(catalog.keys.get("Pages"), pages, new HashSet<>());
        info.pageRefs = pages.toArray(new AnnotOREF[0]);
    }

    private void addPages(final AnnotObject node, final List<AnnotOREF> pages, final Set<Integer> seen) throws IOException {
        // A node met twice would loop, so it is only followed once.
        if (node == null || node.getType() != 8 || !seen.add(((AnnotOREF) node).num)) {
            return;
        }
        final AnnotObject value = getObjectValue(node);
        final AnnotObject kids = value.getType() == 5 ? getObjectValue(((AnnotDict) value).keys.get("Kids")) : null;
        if (kids != null && kids.getType() == 6) {
            for (final AnnotObject kid : ((AnnotArray) kids).items) {
                addPages(kid, pages, seen);
            }
        } else if (value.getType() == 5) {
            pages.add((AnnotOREF) node);
        }
    }

    /**
     * The numbers of the objects with an entry, in the order the file holds them; an object from
     * an object stream takes that stream's place.
     */
    public int[] getObjectOrderForFile() {
        final AnnotOBJOFF[] offs = info.offsetMap.offs;
        return IntStream.range(0, offs.length).filter(num -> offs[num] != null).boxed()
                .sorted(Comparator.comparingInt((Integer num) -> offs[num].offset).thenComparingInt(num -> offs[num].index))
                .mapToInt(Integer::intValue).toArray();
    }

    /**
     * The object a reference points at, read once and then kept; a reference to an object the
     * file does not hold gives null's value. Any other value is returned as it is.
     */
    public AnnotObject getObjectValue(final AnnotObject value) throws IOException {
        if (value == null || value.getType() != 8) {
            return value;
        }
        final int num = ((AnnotOREF) value).num;
        AnnotObject object = objects.get(num);
        if (object == null) {
            final AnnotOBJOFF[] offs = info.offsetMap.offs;
            final AnnotOBJOFF entry = offs != null && num < offs.length ? offs[num] : null;
            // Objects in object streams are only there once updateAllObjStm has read them.
            if (entry == null || entry.offset == 0 || entry.stream != 0) {
                return AnnotKeyword.NULL;
            }
            object = readObjectAt(entry.offset);
            objects.put(num, object);
        }
        return object;
    }

    /**
     * Replaces the object with the given number.
     */
    public void updateObject(final int num, final AnnotObject value) {
        objects.put(num, value);
    }

    /** Reads the object at a file offset: "num gen obj", its value, and a stream's stored bytes. */
    private AnnotObject readObjectAt(final int offset) throws IOException {
        final AnnotLEX lex = new AnnotLEX(data, offset);
        lex.readWord();
        lex.readWord();
        if (!"obj".equals(lex.readWord())) {
            throw new IOException("No object at offset " + offset);
        }
        final AnnotObject value = lex.readValue();
        if (value != null && value.getType() == 5 && "stream".equals(lex.readWord())) {
            // The data starts after the end of line that follows the keyword.
            int start = lex.pos + (data[lex.pos] == 13 ? 1 : 0);
            start += data[start] == 10 ? 1 : 0;
            final AnnotDict dict = (AnnotDict) value;
            final int length = ((AnnotNumber) getObjectValue(dict.keys.get("Length"))).toValue().intValue();
            dict.rawStream = new AnnotStream(Arrays.copyOfRange(data, start, start + length));
        }
        return value == null ? AnnotKeyword.NULL : value;
    }

    /** The decoded bytes of a stream, its filters applied by PDFBox. */
    private static byte[] decode(final AnnotDict dict) throws IOException {
        try (COSStream stream = fill(new COSStream(), dict)) {
            try (OutputStream out = stream.createRawOutputStream()) {
                out.write(dict.rawStream.getByteData());
            }
            try (InputStream in = stream.createInputStream()) {
                return in.readAllBytes();
            }
        }
    }

    private static <T extends COSDictionary> T fill(final T target, final AnnotDict source) throws IOException {
        for (final Map.Entry<String, AnnotObject> entry : source.keys.entrySet()) {
            target.setItem(entry.getKey(), toCOS(entry.getValue()));
        }
        return target;
    }

    /** The value as PDFBox's, for the filter entries; references and strings become null. */
    private static COSBase toCOS(final AnnotObject value) throws IOException {
        switch (value.getType()) {
            case 3:
                return COSNumber.get(new String(value.toByteArray(), StandardCharsets.ISO_8859_1));
            case 4:
                return COSName.getPDFName(((AnnotName) value).name);
            case 5:
                return fill(new COSDictionary(), (AnnotDict) value);
            case 6:
                final COSArray array = new COSArray();
                for (final AnnotObject item : ((AnnotArray) value).items) {
                    array.add(toCOS(item));
                }
                return array;
            default:
                return COSNull.NULL;
        }
    }

    /** Lets go of the file's bytes and the objects read. */
    public void close() {
        data = null;
        objects.clear();
    }
}
