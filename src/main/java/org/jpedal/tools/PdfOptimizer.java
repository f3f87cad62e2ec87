/*
 * Loads a PDF through an AnnotBuffer, works out which objects are reached only from pages that are
 * not kept, marks their xref entries as not in use, and writes the objects still in use to a new
 * file with fresh byte offsets. The shared AnnotInfo holds the buffer, the xref map, the kept page
 * refs, the catalog ref and the source trailer, and the pruning and writing methods read and edit
 * objects through it. Calls must run in order: loadFile, then removeUnusedObjects, then
 * writeOptimizedFileToStream, then closePDF. Removal first scans the page tree into a map of
 * object numbers to remove flags, then prunes the page tree and the catalog entries that still
 * point at removed objects.
 */
package org.jpedal.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import org.jpedal.io.annotation.utils.AnnotArray;
import org.jpedal.io.annotation.utils.AnnotBuffer;
import org.jpedal.io.annotation.utils.AnnotDict;
import org.jpedal.io.annotation.utils.AnnotInfo;
import org.jpedal.io.annotation.utils.AnnotLEX;
import org.jpedal.io.annotation.utils.AnnotName;
import org.jpedal.io.annotation.utils.AnnotNumber;
import org.jpedal.io.annotation.utils.AnnotOBJOFF;
import org.jpedal.io.annotation.utils.AnnotOREF;
import org.jpedal.io.annotation.utils.AnnotObject;
import org.jpedal.utils.LogWriter;

/**
 * Rewrites a PDF keeping only the pages in info.pageRefs and the objects they reach. Outline,
 * form, open action, structure tree and optional content entries that point at dropped pages are
 * pruned.
 */
public class PdfOptimizer {

    /**
     * Written directly after the header line; its 6 bytes count toward the offset of the first
     * object.
     */
    private static final byte[] BINARY_COMMENT = new byte[]{
            0x25, (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, 0x0A
    };

    /**
     * The state shared by every step. loadFile fills it, the removal methods edit objects and xref
     * flags through it, and the writer reads it back.
     */
    final AnnotInfo info = new AnnotInfo();

    /**
     * Must run before any other instance method, since they all read info.mainBuffer, which is
     * only set here. Parsing runs in a fixed order: seek to the first xref, read it, take in
     * object streams, then read the page refs.
     */
    public void loadFile(File input) throws IOException {
        AnnotBuffer mainBuff = new AnnotBuffer(input, info);

        info.mainBuffer = mainBuff;

        // The buffer is positioned at the first xref offset before readSimpleXREF, so the read
        // starts at the xref rather than at the file header.
        mainBuff.movePos(mainBuff.findFirstXREFOffset());

        mainBuff.readSimpleXREF();

        mainBuff.updateAllObjStm();

        mainBuff.updatePageRefs();
    }

    /**
     * Call only after writing, because writeOptimizedFileToStream still reads every object through
     * this buffer.
     */
    public void closePDF() throws IOException {
        info.mainBuffer.close();
    }

    /**
     * Holds the whole output in memory. It does not prune anything itself, so removeUnusedObjects
     * must run first to drop pages.
     */
    public byte[] getOptimizedFileAsBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeOptimizedFileToStream(out);
        return out.toByteArray();
    }

    /**
     * Writes the header, then each in-use object, recording where each one starts, and then either
     * a cross-reference stream or a classic table, chosen by info.xrefType. The offsets written
     * into the xref come only from the running byte count kept below.
     */
    public void writeOptimizedFileToStream(OutputStream outputStream) throws IOException {
        // OutputStream gives no position, so every write below must add its byte count here, or
        // the xref offsets point at the wrong bytes. With the 9-byte header and the 6-byte
        // BINARY_COMMENT, the first object starts at offset 15.
        int offset = 0;

        byte[] header = AnnotLEX.textToBytes("%PDF-1.5\n");
        outputStream.write(header);
        offset += header.length;

        outputStream.write(BINARY_COMMENT);
        offset += BINARY_COMMENT.length;

        // Both arrays are indexed by object number. A slot left at 0 in newXRefOffsets is what
        // both xref forms write as a free entry.
        AnnotOBJOFF[] xref = info.offsetMap.offs;
        int[] newXRefOffsets = new int[xref.length];

        int[] objectOrder = info.mainBuffer.getObjectOrderForFile();

        // With no order from the buffer, objects go out in ascending number; for maxKey 4 the
        // order is [0, 1, 2, 3, 4].
        if (objectOrder == null) {
            objectOrder = IntStream.rangeClosed(0, info.offsetMap.maxKey).toArray();
        }
        
        for (int i = 0; i != objectOrder.length; i++) {

            int objectNumber = objectOrder[i];

            // A null slot means no xref entry exists for this number; nothing is written for it
            // and its offset stays 0.
            AnnotOBJOFF xrefEntry = xref[objectNumber];

            if (xrefEntry != null) {
                if (xrefEntry.inUse) {
                    // Every object is written and later looked up with generation 0, whatever its
                    // generation was in the source.
                    AnnotOREF objectRef = new AnnotOREF(objectNumber, 0);

                    AnnotObject object = info.mainBuffer.getObjectValue(objectRef);

                    // The offset is taken before the "N 0 obj" line, because an xref entry must
                    // point at the first byte of that line.
                    newXRefOffsets[objectNumber] = offset;

                    String objectStart = objectNumber + " 0 obj\n";
                    byte[] objectStartBytes = AnnotLEX.textToBytes(objectStart);
                    outputStream.write(objectStartBytes);
                    offset += objectStartBytes.length;

                    byte[] objectBytes = object.toByteArray();
                    outputStream.write(objectBytes);
                    offset += objectBytes.length;

                    // Type 5 objects are dictionaries; when one carries raw stream data, the data
                    // goes out unchanged after the dictionary bytes, between the stream and
                    // endstream keywords.
                    if (object.getType() == 5 && ((AnnotDict) object).rawStream != null) {
                        byte[] streamBytes = ((AnnotDict) object).rawStream.getByteData();
                        byte[] startStreamBytes = AnnotLEX.textToBytes("stream\n");
                        byte[] endStreamBytes = AnnotLEX.textToBytes("endstream");
                        outputStream.write(startStreamBytes);
                        offset += startStreamBytes.length;
                        outputStream.write(streamBytes);
                        offset += streamBytes.length;
                        outputStream.write(endStreamBytes);
                        offset += endStreamBytes.length;
                    }

                    byte[] endObj = AnnotLEX.textToBytes("\nendobj\n");
                    outputStream.write(endObj);
                    offset += endObj.length;
                } else {
                    // A dropped object keeps offset 0. The table then writes it as a free entry,
                    // and the xref stream writes it with type 0.
                    newXRefOffsets[objectNumber] = 0;
                }
            }
        }

        // The xref section begins here. The same value feeds startxref and, in the stream form,
        // the xref stream's own entry.
        int xrefStartOffset = offset;

        // One entry for each number from 0 to maxKey inclusive; for maxKey 10 that is 11 entries.
        int xrefSize = info.offsetMap.maxKey + 1;

        // Value 1 selects a cross-reference stream; any other value writes a classic xref table
        // with a trailer dictionary.
        if (info.xrefType == 1) {
            // Collects the Index array as one "number 1" pair per written entry, so each entry is
            // a subsection of its own.
            StringBuilder sb = new StringBuilder("[");

            byte[] wBytes;

            // Each entry is 6 bytes to match /W [1 4 1]: type 1 (type 0, free, for an object not
            // written), a 4-byte offset, then generation 0. For 12 entries the stream Length is 72.
            // Offsets must fit in 32 bits.
            try (ByteArrayOutputStream wBos = new ByteArrayOutputStream()) {
                // Example: object 3 written at offset 15 gives the bytes 01, then the four offset
                // bytes, then 00, and "3 1 " in Index. Object 0 keeps offset 0, so it gets type 0.
                for (int i = 0; i != xrefSize; i++) {
                    int offsetEntry = newXRefOffsets[i];

                    if (offsetEntry != -1) {
                        wBos.write(offsetEntry == 0 ? 0 : 1);
                        wBos.write(AnnotLEX.toBytes32(offsetEntry));
                        wBos.write(0);
                        sb.append(i).append(" 1 ");
                    }
                }

                // The xref stream's own entry, under the next number after every object.
                wBos.write(1);
                // The xref object's own entry points at its header, since xrefStartOffset was
                // taken just before that header is written.
                wBos.write(AnnotLEX.toBytes32(xrefStartOffset));
                wBos.write(0);
                sb.append(xrefSize).append(" 1 ");

                sb.append(']');

                wBos.close();
                wBytes = wBos.toByteArray();
            }

            // As in the table's trailer, Info, Encrypt and ID carry over from the source trailer.
            StringBuilder carried = new StringBuilder();
            for (String key : new String[]{"Info", "Encrypt", "ID"}) {
                // A key missing from the source trailer is skipped, not written. ISO-8859-1 maps
                // each byte to exactly one char, so the value's bytes pass through the String
                // unchanged.
                AnnotObject value = info.trailer.keys.get(key);
                if (value != null) {
                    carried.append(" /").append(key).append(' ')
                            .append(new String(value.toByteArray(), StandardCharsets.ISO_8859_1));
                }
            }

            // The xref stream takes the next number after every object, so Size counts it too.
            String dictStr = (info.offsetMap.maxKey + 1) + " 0 obj\n" +
                    "<</Type /XRef /Root " +
                    info.mainCatalog.ref + carried +
                    " /Index " +
                    sb +
                    " /W [1 4 1] /Size " +
                    (xrefSize + 1) + "/Length " + (wBytes.length) +
                    ">>" +
                    "stream\n";
            // Root comes from info.mainCatalog.ref here, while the table form copies Root from the
            // source trailer.
            outputStream.write(AnnotLEX.textToBytes(dictStr));

            // The entry bytes are written raw, and the dictionary has no Filter, so readers take
            // them as uncompressed.
            outputStream.write(wBytes);

            // startxref gives the offset of the xref stream object's header, not the start of its
            // data.
            dictStr =
                    "\nendstream\n" +
                            "endobj\n" +
                            "startxref\n" +
                            xrefStartOffset + "\n" +
                            "%%EOF\n";
            outputStream.write(AnnotLEX.textToBytes(dictStr));

        } else {
            // The classic table has a single subsection starting at object 0 and covering every
            // number up to maxKey.
            outputStream.write(AnnotLEX.textToBytes("xref\n"));

            ByteArrayOutputStream xrefEntryBuilder = new ByteArrayOutputStream();

            for (int i = 0; i != xrefSize; i++) {
                int offsetEntry = newXRefOffsets[i];
                // The in-use test reads the same inUse flag that decided whether the object was
                // written. A null or unused slot gets offset 0 and generation 65535 with "f". Each
                // entry ends in CR LF.
                xrefEntryBuilder.write(AnnotLEX.textToBytes(AnnotLEX.getZeroLead(offsetEntry) +
                        ((xref[i] != null && xref[i].inUse) ? " 00000 n" : " 65535 f") + "\r\n"));
            }
            // The subsection header must come before the entries, which is why they were collected
            // in a buffer first.
            outputStream.write(AnnotLEX.textToBytes("0 " + xrefSize + '\n'));

            outputStream.write(xrefEntryBuilder.toByteArray());

            outputStream.write(AnnotLEX.textToBytes("trailer\n"));

            // A new trailer is built instead of reusing the source one. Only Size, Root, Info,
            // Encrypt and ID are carried over, and Size equals the table's entry count.
            AnnotDict trailer = new AnnotDict();
            trailer.keys.put("Size", new AnnotNumber(xrefSize));
            trailer.keys.put("Root", info.trailer.keys.get("Root"));
            trailer.keys.put("Info", info.trailer.keys.get("Info"));
            trailer.keys.put("Encrypt", info.trailer.keys.get("Encrypt"));
            trailer.keys.put("ID", info.trailer.keys.get("ID"));

            outputStream.write(trailer.toByteArray());
            // A newline separates the trailer dictionary from the startxref keyword.
            outputStream.write(0x0a);

            outputStream.write(AnnotLEX.textToBytes("startxref\n"));
            outputStream.write(AnnotLEX.textToBytes(xrefStartOffset + "\n"));
            outputStream.write(AnnotLEX.textToBytes("%%EOF\n"));

        }
    }

    /**
     * Runs the full pipeline of load, prune, write and close for one file. A missing input, a name
     * not ending in ".pdf", or an output folder that cannot be created is only logged, and the
     * method returns without writing anything. I/O failures during processing are thrown.
     */
    public static void optimizePDF(File input, File output) throws IOException {
        File outputDir = output.getParentFile();
        // getParentFile returns null for a bare file name, and then no folder needs to be created.
        if (outputDir != null && !outputDir.exists() && !outputDir.mkdirs()) {
            LogWriter.writeLog("Unable to create output file");
            return;
        }

        if (input.exists()) {
            // The test is case-sensitive, so a name ending in ".PDF" is rejected.
            if (input.getName().endsWith(".pdf")) {

                PdfOptimizer optimizer = new PdfOptimizer();
                optimizer.loadFile(input);
                optimizer.removeUnusedObjects();

                try (FileOutputStream fos = new FileOutputStream(output)) {
                    optimizer.writeOptimizedFileToStream(fos);
                    // Flushes before try-with-resources closes the stream.
                    fos.flush();
                }

                optimizer.closePDF();
            } else {
                LogWriter.writeLog("File is not a PDF, can not optimize.");
            }
        } else {
            LogWriter.writeLog("Input file does not exist.");
        }
    }

    /**
     * Decides which objects to drop, then repairs whatever still points at them. The page tree
     * scan must come first, because every later step asks the map whether a reference is removed.
     * The pruning steps then run in order over the page tree, outlines, AcroForm, OpenAction,
     * structure tree and optional content.
     */
    public void removeUnusedObjects() throws IOException {
        AnnotOREF[] pagesToKeep = info.pageRefs;

        // Maps an object number to true when it is reached only from dropped pages, and to false
        // when it is reached from a kept page or is a Pages node. Objects never reached by the
        // scan have no entry.
        HashMap<Integer, Boolean> objectsToRemove = new HashMap<>();

        // Assumes Pages in the catalog is an indirect reference, since it is cast to AnnotOREF.
        AnnotDict mc = (AnnotDict) info.mainBuffer.getObjectValue(info.mainCatalog);
        AnnotOREF pagesObjectRef = (AnnotOREF) mc.keys.get("Pages");
        AnnotDict pagesObject = (AnnotDict) info.mainBuffer.getObjectValue(pagesObjectRef);

        scanPagesObject(info, pagesObject, pagesToKeep, objectsToRemove, pagesObjectRef);

        // Entries with false are dropped, so from here on containsKey means "removed" for every
        // pruning step.
        objectsToRemove.entrySet().removeIf(entry -> !entry.getValue());

        AnnotOBJOFF[] xref = info.offsetMap.offs;

        // Only objects found by the page scan are cleared here. Objects outside the page tree stay
        // in use unless a later step clears them.
        for (Integer r : objectsToRemove.keySet()) {
            xref[r].inUse = false;
        }

        // Runs after the flags are cleared, so its search for Page dictionaries passes over the
        // dropped pages.
        removeUnusedPages(info, pagesToKeep, pagesObjectRef, pagesObject);

        removeUnusedOutlines(info, objectsToRemove);

        removeUnusedAcroform(info, objectsToRemove);

        removeUnusedOpenAction(info, objectsToRemove);

        // A direct dictionary is resolved to itself and passed with a null ref, so none of its
        // changes are written back separately.
        AnnotObject structTreeRoot = mc.keys.get("StructTreeRoot");

        if (structTreeRoot != null && structTreeRoot.getType() != 7) {
            AnnotObject structTreeRootObj = info.mainBuffer.getObjectValue(structTreeRoot);

            if (structTreeRootObj.getType() == 5) {
                AnnotOREF structTreeRootRef;

                if (structTreeRoot.getType() == 8) {
                    structTreeRootRef = (AnnotOREF) structTreeRoot;
                } else {
                    structTreeRootRef = null;
                }

                removeUnusedStructTreeRoot(info, structTreeRootRef, (AnnotDict) structTreeRootObj, objectsToRemove);
            }
        }

        // Each pruning step resolves the catalog again rather than sharing one copy across steps.
        removeUnusedOCProperties(info, objectsToRemove);
    }

    /**
     * Handles OCProperties held inline or by reference. After pruning, the changes are written
     * back to the OCProperties object when it is indirect, and to the catalog when the dictionary
     * lives inside the catalog.
     */
    private static void removeUnusedOCProperties(AnnotInfo info, HashMap<Integer, Boolean> objectsToRemove)
            throws IOException {
        AnnotDict mc = (AnnotDict) info.mainBuffer.getObjectValue(info.mainCatalog);
        AnnotObject ocProperties = mc.keys.get("OCProperties");
        if (ocProperties != null) {

            AnnotOREF ocPropertiesRef;
            AnnotDict ocPropertiesObj;

            if (ocProperties.getType() == 8) {
                ocPropertiesRef = (AnnotOREF) ocProperties;
                ocPropertiesObj = (AnnotDict) info.mainBuffer.getObjectValue(ocProperties);
            } else {
                ocPropertiesRef = null;
                ocPropertiesObj = (AnnotDict) ocProperties;
            }

            removeUnusedOCProperties(
                    info,
                    ocPropertiesRef,
                    ocPropertiesObj,
                    objectsToRemove
            );

            if (ocPropertiesRef != null) {
                info.mainBuffer.updateObject(ocPropertiesRef.num, ocPropertiesObj);
            } else {
                info.mainBuffer.updateObject(info.mainCatalog.num, mc);
            }
        }
    }

    /**
     * A dictionary OpenAction is treated as an action and an array as a destination. When either
     * one references a removed object, the catalog loses OpenAction and is written back. Any other
     * resolved type is only logged.
     */
    private static void removeUnusedOpenAction(AnnotInfo info, HashMap<Integer, Boolean> objectsToRemove)
            throws IOException {
        AnnotDict mc = (AnnotDict) info.mainBuffer.getObjectValue(info.mainCatalog);
        AnnotObject openAction = mc.keys.get("OpenAction");

        if (openAction != null) {
            AnnotObject openActionObject = info.mainBuffer.getObjectValue(openAction);

            if (openActionObject.getType() == 5) {
                removeAction(info, openActionObject, objectsToRemove);

                // When the action hits a removed object, removeAction has already marked an
                // indirect action object unused.
                if (removeAction(info, openActionObject, objectsToRemove)) {
                    mc.keys.remove("OpenAction");
                    info.mainBuffer.updateObject(info.mainCatalog.num, mc);
                }
            } else if (openActionObject.getType() == 6) {
                if (removeDestination(info, openActionObject, objectsToRemove)) {
                    mc.keys.remove("OpenAction");
                    info.mainBuffer.updateObject(info.mainCatalog.num, mc);
                }
            } else {
                LogWriter.writeLog("Unknown OpenAction type");
            }
        }
    }

    /**
     * AcroForm may be inline or indirect. An indirect value that does not resolve to a dictionary
     * is left alone.
     */
    private static void removeUnusedAcroform(AnnotInfo info, HashMap<Integer, Boolean> objectsToRemove)
            throws IOException {
        AnnotDict mc = (AnnotDict) info.mainBuffer.getObjectValue(info.mainCatalog);
        AnnotObject acroForms = mc.keys.get("AcroForm");
        if (acroForms != null) {
            AnnotOREF acroFormsRef;
            AnnotDict acroFormsDict;
            if (acroForms.getType() == 8) {
                acroFormsRef = (AnnotOREF) acroForms;
                AnnotObject acroFormObj = info.mainBuffer.getObjectValue(acroForms);
                if (acroFormObj.getType() == 5) {
                    acroFormsDict = (AnnotDict) info.mainBuffer.getObjectValue(acroForms);
                } else {
                    acroFormsDict = null;
                }
            } else {
                acroFormsRef = null;
                acroFormsDict = (AnnotDict) acroForms;
            }

            if (acroFormsDict != null) {
                removeUnusedAcroForms(
                        info,
                        acroFormsRef,
                        acroFormsDict,
                        objectsToRemove
                );
            }
        }
    }

    /**
     * Same inline-or-indirect handling as for AcroForm. Only a dictionary root is walked.
     */
    private static void removeUnusedOutlines(AnnotInfo info,
                                             HashMap<Integer, Boolean> objectsToRemove) throws IOException {
        AnnotDict mc = (AnnotDict) info.mainBuffer.getObjectValue(info.mainCatalog);
        AnnotObject outlines = mc.keys.get("Outlines");
        if (outlines != null) {
            AnnotOREF outlinesRef;
            AnnotDict outlinesDict;
            if (outlines.getType() == 8) {
                outlinesRef = (AnnotOREF) outlines;
                AnnotObject outlinesObj = info.mainBuffer.getObjectValue(outlines);
                if (outlinesObj.getType() == 5) {
                    outlinesDict = (AnnotDict) info.mainBuffer.getObjectValue(outlines);
                } else {
                    outlinesDict = null;
                }
            } else {
                outlinesRef = null;
                outlinesDict = (AnnotDict) outlines;
            }

            if (outlinesDict != null) {
                removeUnusedOutlines(
                        info,
                        outlinesRef,
                        outlinesDict,
                        objectsToRemove
                );
            }
        }
    }

    /**
     * Flattens the page tree: the root Pages node gets the kept pages as its only Kids, in
     * pagesToKeep order, and Count becomes their number. Every in-use Page is then given the root
     * as its Parent. For three kept refs this writes Kids with those three refs and Count 3.
     */
    private static void removeUnusedPages(AnnotInfo info, AnnotOREF[] pagesToKeep,
                                          AnnotOREF pagesObjectRef, AnnotDict pagesObject) throws IOException {
        AnnotOBJOFF[] xref = info.offsetMap.offs;

        int pageCount = pagesToKeep.length;
        AnnotArray kids = new AnnotArray();
        kids.items.addAll(Arrays.asList(pagesToKeep));
        pagesObject.keys.put("Kids", kids);
        pagesObject.keys.put("Count", new AnnotNumber(pageCount));

        info.mainBuffer.updateObject(pagesObjectRef.num, pagesObject);

        // Visits every in-use object in the xref, so the cost grows with the file's object count,
        // not its page count.
        for (int i = 0; i != xref.length; i++) {
            AnnotOBJOFF xrefEntry = xref[i];

            if (xrefEntry != null && xrefEntry.inUse) {
                AnnotOREF objectRef = new AnnotOREF(i, 0);

                AnnotObject object = info.mainBuffer.getObjectValue(objectRef);

                if (object.getType() == 5) {
                    AnnotDict dict = (AnnotDict) object;

                    // Assumes any Type value is a name, since it is cast to AnnotName.
                    AnnotName type = (AnnotName) dict.keys.get("Type");

                    if (type != null && "Page".equals(type.name)) {
                        dict.keys.put("Parent", pagesObjectRef);
                        info.mainBuffer.updateObject(objectRef.num, dict);
                    }
                }
            }
        }
    }

    /**
     * For each key, follows a chain of references one link at a time. If any number on the chain
     * is removed, the key is deleted. A nested dictionary is pruned recursively, and an array
     * loses the direct references that point at removed objects.
     */
    private static void removeUnusedOCProperties(AnnotInfo info, AnnotOREF ocPropertiesRef,
                                                 AnnotDict ocPropertiesObj, HashMap<Integer, Boolean> objectsToRemove) throws IOException {
        // The keys are copied so that removing from the map does not disturb a live iterator.
        String[] keys = ocPropertiesObj.keys.keySet().toArray(new String[0]);

        keyLoop:
        for (String key : keys) {
            AnnotObject value = ocPropertiesObj.keys.get(key);

            // A type 8 value is a reference. Each reference on the chain is tested before it is
            // resolved, so an indirect key whose target was removed is deleted even though it was
            // never read.
            while (value.getType() == 8) {
                if (objectsToRemove.containsKey(((AnnotOREF) value).num)) {
                    ocPropertiesObj.keys.remove(key);

                    if (ocPropertiesRef != null) {
                        info.mainBuffer.updateObject(ocPropertiesRef.num, ocPropertiesObj);
                    }

                    // key has been removed, move on to the next one
                    continue keyLoop;
                }

                value = info.mainBuffer.getObjectValue(value);
            }

            switch (value.getType()) {
                case 5:
                    // The nested dictionary is pruned in place; its ref is passed as null, so it
                    // writes nothing back on its own.
                    removeUnusedOCProperties(info, null, (AnnotDict) value, objectsToRemove);
                    break;
                case 6:
                    // The items are copied so that removing matched references from the live list
                    // does not disturb this loop.
                    AnnotObject[] items = ((AnnotArray) value).items.toArray(new AnnotObject[0]);
                    for (AnnotObject item : items) {
                        if (item.getType() == 8 && objectsToRemove.containsKey(((AnnotOREF) item).num)) {
                            ((AnnotArray) value).items.remove(item);
                            if (ocPropertiesRef != null) {
                                info.mainBuffer.updateObject(ocPropertiesRef.num, ocPropertiesObj);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Prunes one structure node by its K value, which may be a dictionary, an array or a number,
     * held inline or by reference. When K is a number, the node's own Pg decides its fate. When
     * there is no K, the node is checked as a kid of itself.
     */
    private static void removeUnusedStructTreeRoot(AnnotInfo info, AnnotOREF structTreeRootRef,
                                                   AnnotDict structTreeRootObj, HashMap<Integer, Boolean> objectsToRemove) throws IOException {
        AnnotObject kValue = structTreeRootObj.keys.get("K");

        if (kValue != null) {
            AnnotOREF kRef;
            AnnotObject kObj;

            if (kValue.getType() == 8) {
                kRef = (AnnotOREF) kValue;
                kObj = info.mainBuffer.getObjectValue(kValue);
            } else {
                kRef = null;
                kObj = kValue;
            }

            if (kObj.getType() == 5) {
                removeStructTreeDict(info, structTreeRootRef, structTreeRootObj, kRef, (AnnotDict) kObj, objectsToRemove);
            } else if (kObj.getType() == 6) {
                removeStructTreeArray(info, structTreeRootRef, structTreeRootObj, kRef, (AnnotArray) kObj, objectsToRemove);
            } else if (kObj.getType() == 3) {
                // With a numeric K and a Pg pointing at a removed page, an indirect node loses K
                // and Pg and is marked unused.
                AnnotObject pg = structTreeRootObj.keys.get("Pg");

                if (structTreeRootRef != null && pg != null && pg.getType() == 8 && objectsToRemove.containsKey(((AnnotOREF) pg).num)) {
                    structTreeRootObj.keys.remove("K");
                    structTreeRootObj.keys.remove("Pg");

                    AnnotOBJOFF[] xref = info.offsetMap.offs;
                    xref[structTreeRootRef.num].inUse = false;
                }
            }
        } else {
            // The node is passed as both parent and kid, so a removed Pg on the node itself drops
            // it.
            removeStructTreeDict(info, structTreeRootRef, structTreeRootObj, structTreeRootRef, structTreeRootObj, objectsToRemove);
        }
    }

    /**
     * A kid whose Pg is a removed page loses Pg, and the parent loses K. An indirect kid is then
     * marked unused, while for a direct kid the parent is written back. Any other kid that has its
     * own K is pruned recursively first.
     */
    private static void removeStructTreeDict(AnnotInfo info, AnnotOREF parentRef, AnnotDict parentObj,
                                             AnnotOREF kRef, AnnotDict kObj, HashMap<Integer, Boolean> objectsToRemove) throws IOException {
        AnnotObject pg = kObj.keys.get("Pg");

        if (pg != null && pg.getType() == 8 && objectsToRemove.containsKey(((AnnotOREF) pg).num)) {
            //Remove K reference
            kObj.keys.remove("Pg");

            if (kRef != null) {
                parentObj.keys.remove("K");

                AnnotOBJOFF[] xref = info.offsetMap.offs;
                xref[kRef.num].inUse = false;
            } else if (parentRef != null) {
                parentObj.keys.remove("K");

                info.mainBuffer.updateObject(parentRef.num, parentObj);
            }
        } else {
            if (kObj.keys.containsKey("K")) {
                removeUnusedStructTreeRoot(info, kRef, kObj, objectsToRemove);

                if (parentRef != null) {
                    info.mainBuffer.updateObject(parentRef.num, parentObj);
                }
            }
        }
    }

    private static void removeStructTreeArray(AnnotInfo info, AnnotOREF parentRef, AnnotObject parentObj,
                                              AnnotOREF kRef, AnnotArray kArray, HashMap<Integer, Boolean> objectsToRemove) throws IOException {
        // The items are copied because matching items are removed from kArray.items during the
        // loop.
        AnnotObject[] values = kArray.items.toArray(new AnnotObject[0]);

        for (AnnotObject item : values) {
            if (item != null) {
                if (item.getType() == 8) {
                    AnnotObject itemObj = info.mainBuffer.getObjectValue(item);
                    // Assumes every referenced item resolves to a dictionary. Items that are
                    // neither references nor dictionaries, such as numbers, are kept unchanged.
                    removeUnusedStructTreeRoot(info, (AnnotOREF) item, (AnnotDict) itemObj, objectsToRemove);

                    // An item left with neither Pg nor K is dropped. For example, an item with Pg
                    // pointing at removed page 9 and no K loses Pg in removeStructTreeDict, ends
                    // empty of both keys, and is removed here and marked unused.
                    if (
                            !((AnnotDict) itemObj).keys.containsKey("Pg") &&
                                    !((AnnotDict) itemObj).keys.containsKey("K")) {
                        AnnotOBJOFF[] xref = info.offsetMap.offs;
                        xref[((AnnotOREF) item).num].inUse = false;
                        kArray.items.remove(item);
                    }

                } else if (item.getType() == 5) {
                    AnnotObject itemObj = info.mainBuffer.getObjectValue(item);
                    removeUnusedStructTreeRoot(info, null, (AnnotDict) itemObj, objectsToRemove);

                    if (
                            !((AnnotDict) itemObj).keys.containsKey("Pg") &&
                                    !((AnnotDict) itemObj).keys.containsKey("K")) {
                        kArray.items.remove(item);
                    }
                }
            }
        }

        // When K is an array object of its own, an emptied array is marked unused and removed from
        // the parent, and the parent is written; otherwise the pruned array object is written
        // back.
        if (kRef != null) {
            if (kArray.items.isEmpty()) {
                AnnotOBJOFF[] xref = info.offsetMap.offs;
                xref[kRef.num].inUse = false;

                ((AnnotDict) parentObj).keys.remove("K");

                info.mainBuffer.updateObject(parentRef.num, parentObj);
            } else {
                info.mainBuffer.updateObject(kRef.num, kArray);
            }
        } else {
            // An inline array is put back under K in the parent dictionary, or removed from it
            // when empty, and the parent is written.
            if (kArray.items.isEmpty()) {
                if (parentObj.getType() == 5) {
                    ((AnnotDict) parentObj).keys.remove("K");

                    info.mainBuffer.updateObject(parentRef.num, parentObj);
                }
            } else {
                if (parentObj.getType() == 5) {
                    ((AnnotDict) parentObj).keys.put("K", kArray);

                    info.mainBuffer.updateObject(parentRef.num, parentObj);
                }
            }
        }
    }

    /**
     * Prunes the three AcroForm entries that can point at page-bound objects: CO, Fields and the
     * DR resource dictionaries.
     */
    private static void removeUnusedAcroForms(AnnotInfo info, AnnotOREF acroFormRef,
                                              AnnotDict acroFormObject, HashMap<Integer, Boolean> objectsToRemove) throws IOException {
        AnnotObject co = acroFormObject.keys.get("CO");
        if (co != null) {
            removeUnusedAcroFormsCOObject(info, co, acroFormRef, acroFormObject, objectsToRemove);
        }

        AnnotObject fields = acroFormObject.keys.get("Fields");
        if (fields != null) {
            removeUnusedAcroFormsFieldsObject(info, fields, acroFormRef, acroFormObject, objectsToRemove);
        }

        AnnotObject dr = acroFormObject.keys.get("DR");
        if (dr != null) {
            removeUnusedAcroFormsDRObject(info, dr, objectsToRemove);
        }
    }

    /**
     * Builds a new CO array holding only the fields that survive. Elements that do not resolve to
     * a dictionary are left out. An emptied indirect CO array is marked unused; a non-empty one
     * replaces the old array, either as the object or inside AcroForm.
     */
    private static void removeUnusedAcroFormsCOObject(AnnotInfo info, AnnotObject co, AnnotOREF acroFormRef,
                                                      AnnotDict acroFormObject, HashMap<Integer, Boolean> objectsToRemove) throws IOException {
        AnnotOREF coRef;
        AnnotArray coObj;

        if (co.getType() == 8) {
            coRef = (AnnotOREF) co;
            coObj = (AnnotArray) info.mainBuffer.getObjectValue(co);
        } else {
            coRef = null;
            coObj = (AnnotArray) co;
        }

        AnnotArray newCO = new AnnotArray();

        for (AnnotObject obj : coObj.items) {
            AnnotObject childObj = info.mainBuffer.getObjectValue(obj);
            if (childObj.getType() == 5) {
                // The element is cast to a reference, so CO entries are assumed to be indirect. A
                // true result means the field is to be dropped.
                if (!removeUnusedAcroFormEntries(info, (AnnotOREF) obj, (AnnotDict) childObj, objectsToRemove)) {
                    newCO.items.add(obj);
                }
            }
        }

        if (newCO.items.isEmpty()) {
            if (coRef != null) {
                AnnotOBJOFF[] xref = info.offsetMap.offs;
                xref[coRef.num].inUse = false;
            }
        } else {
            if (coRef != null) {
                info.mainBuffer.updateObject(coRef.num, newCO);
            } else {
                acroFormObject.keys.put("CO", newCO);
                if (acroFormRef != null) {
                    info.mainBuffer.updateObject(acroFormRef.num, acroFormObject);
                }
            }
        }
    }

    /**
     * Same rebuild as for CO, applied to Fields, except that null items are skipped first.
     */
    private static void removeUnusedAcroFormsFieldsObject(AnnotInfo info, AnnotObject fields,
                                                          AnnotOREF acroFormRef, AnnotDict acroFormObject, HashMap<Integer, Boolean> objectsToRemove) throws IOException {
        AnnotOREF fieldsRef;
        AnnotArray fieldsObj;

        if (fields.getType() == 8) {
            fieldsRef = (AnnotOREF) fields;
            fieldsObj = (AnnotArray) info.mainBuffer.getObjectValue(fields);
        } else {
            fieldsRef = null;
            fieldsObj = (AnnotArray) fields;
        }

        AnnotArray newFields = new AnnotArray();

        for (AnnotObject obj : fieldsObj.items) {
            if (obj != null) {
                AnnotObject fieldChild = info.mainBuffer.getObjectValue(obj);
                if (fieldChild.getType() == 5) {
                    if (!removeUnusedAcroFormEntries(info, (AnnotOREF) obj, (AnnotDict) fieldChild, objectsToRemove)) {
                        newFields.items.add(obj);
                    }
                }
            }
        }

        if (newFields.items.isEmpty()) {
            if (fieldsRef != null) {
                AnnotOBJOFF[] xref = info.offsetMap.offs;
                xref[fieldsRef.num].inUse = false;
            }
        } else {
            if (fieldsRef != null) {
                info.mainBuffer.updateObject(fieldsRef.num, newFields);
            } else {
                acroFormObject.keys.put("Fields", newFields);
                if (acroFormRef != null) {
                    info.mainBuffer.updateObject(acroFormRef.num, acroFormObject);
                }
            }
        }
    }

    /**
     * For each resource category in DR, such as a font dictionary, removed references are deleted,
     * and a category left empty is removed from DR. An indirect DR is written back afterwards.
     */
    private static void removeUnusedAcroFormsDRObject(AnnotInfo info, AnnotObject dr, HashMap<Integer,
            Boolean> objectsToRemove) throws IOException {
        AnnotOREF drRef;
        AnnotDict drObj;

        if (dr.getType() == 8) {
            drRef = (AnnotOREF) dr;
            drObj = (AnnotDict) info.mainBuffer.getObjectValue(dr);
        } else {
            drRef = null;
            drObj = (AnnotDict) dr;
        }

        String[] keys = drObj.keys.keySet().toArray(new String[0]);

        for (String child : keys) {
            AnnotObject childObj = drObj.keys.get(child);

            // Only one level of indirection is resolved before the dictionary test.
            if (childObj.getType() == 8) {
                childObj = info.mainBuffer.getObjectValue(childObj);
            }

            if (childObj.getType() == 5) {
                if (removeAcroFormResource((AnnotDict) childObj, objectsToRemove)) {
                    drObj.keys.remove(child);

                    // DR itself is marked unused only once it holds nothing, as an emptied CO or
                    // Fields array is.
                    if (drRef != null && drObj.keys.isEmpty()) {
                        AnnotOBJOFF[] xref = info.offsetMap.offs;
                        xref[drRef.num].inUse = false;
                    }
                }
            }
        }

        if (drRef != null) {
            info.mainBuffer.updateObject(drRef.num, drObj);
        }
    }

    /**
     * Deletes the entries that are direct references to removed objects. Returns true when the
     * dictionary ends up empty, which includes one that was empty to begin with. Example: {F1 12 0
     * R, F2 14 0 R} with 12 removed keeps F2 and returns false.
     */
    private static boolean removeAcroFormResource(AnnotDict resourceDict, HashMap<Integer, Boolean> objectsToRemove) {
        String[] keys = resourceDict.keys.keySet().toArray(new String[0]);

        for (String child : keys) {
            AnnotObject childObj = resourceDict.keys.get(child);

            if (childObj.getType() == 8) {
                if (objectsToRemove.containsKey(((AnnotOREF) childObj).num)) {
                    resourceDict.keys.remove(child);
                }
            }
        }

        return resourceDict.keys.isEmpty();
    }

    /**
     * A field is dropped when its P entry is a removed page. Otherwise its Kids are filtered
     * recursively, and the field is dropped only when none of them survive. A field with no Kids
     * and no removed P is kept.
     */
    private static boolean removeUnusedAcroFormEntries(AnnotInfo info, AnnotOREF formRef,
                                                       AnnotDict formObject, HashMap<Integer, Boolean> objectsToRemove) throws IOException {
        AnnotObject pValue = formObject.keys.get("P");
        if (pValue != null && pValue.getType() == 8 &&
                objectsToRemove.containsKey(((AnnotOREF) pValue).num)) {
            return true;
        }

        AnnotObject kids = formObject.keys.get("Kids");
        if (kids != null) {
            // Kids is resolved and assumed to be an array.
            AnnotObject kidsValue = info.mainBuffer.getObjectValue(kids);
            AnnotArray newKids = new AnnotArray();

            for (AnnotObject obj : ((AnnotArray) kidsValue).items) {
                if (obj != null && (obj.getType() == 5
                        || obj.getType() == 8)) {
                    AnnotOREF dictRef;
                    AnnotDict dictObj;

                    if (obj.getType() == 8) {
                        dictRef = (AnnotOREF) obj;
                        dictObj = (AnnotDict) info.mainBuffer.getObjectValue(obj);
                    } else {
                        dictRef = null;
                        dictObj = (AnnotDict) obj;
                    }

                    if (!removeUnusedAcroFormEntries(info, dictRef, dictObj, objectsToRemove)) {
                        newKids.items.add(obj);
                    }
                }
            }

            // An indirect Kids array is replaced as an object. An inline one is put back into the
            // field, which is then written through formRef.
            if (kids.getType() == 8) {
                info.mainBuffer.updateObject(((AnnotOREF) kids).num, newKids);
            } else {
                formObject.keys.put("Kids", newKids);
                info.mainBuffer.updateObject(formRef.num, formObject);
            }

            // Example: a field whose two widgets both have P pointing at removed pages ends with
            // empty Kids, so the caller drops it.
            return newKids.items.isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Walks the items from First, counts the ones left, and rewrites the root's Count with its
     * original sign. If removing items marked the root itself unused, Outlines is taken out of the
     * catalog.
     */
    private static void removeUnusedOutlines(AnnotInfo info, AnnotOREF outlinesRef,
                                              AnnotDict outlinesObject, HashMap<Integer, Boolean> objectsToRemove) throws IOException {
        int iCount;
        AnnotObject first = outlinesObject.keys.get("First");
        if (first != null) {
            AnnotOREF firstRef;
            AnnotDict firstObj;
            if (first.getType() == 8) {
                firstRef = (AnnotOREF) first;
                firstObj = (AnnotDict) info.mainBuffer.getObjectValue(first);
            } else {
                firstRef = null;
                firstObj = (AnnotDict) first;
            }

            // Collects the outline item numbers already visited, so a First or Next link that
            // loops back is not followed again.
            Set<Integer> previousOutlineRefs = new HashSet<>();
            iCount = removeUnusedOutlineItems(info, firstRef, firstObj, objectsToRemove, 0, previousOutlineRefs);
        } else {
            iCount = 0;
        }

        // Count is rewritten only when at least one item survives.
        if (iCount > 0) {
            AnnotObject count = outlinesObject.keys.get("Count");
            if (count != null) {
                if (count.getType() == 8) {
                    count = info.mainBuffer.getObjectValue(count);
                }

                if (count.getType() == 3) {
                    int origValue = ((AnnotNumber) count).toValue().intValue();

                    // The sign is kept: an original Count of -5 with 3 survivors becomes -3.
                    if (origValue < 0) {
                        //Value should be negative
                        iCount = -iCount;
                    }

                    outlinesObject.keys.put("Count", new AnnotNumber(iCount));
                } else {
                    LogWriter.writeLog("Count Value is not a number");
                }
            }
        }

        AnnotOBJOFF[] xref = info.offsetMap.offs;

        // The root is marked unused by removeUnusedOutline when its last item is removed and the
        // root has no Parent.
        if (outlinesRef != null && !xref[outlinesRef.num].inUse) {
            AnnotDict mc = (AnnotDict) info.mainBuffer.getObjectValue(info.mainCatalog);

            mc.keys.remove("Outlines");

            info.mainBuffer.updateObject(info.mainCatalog.num, mc);
        }
    }

    /**
     * Handles one item and then its following siblings. The item is counted, then uncounted if its
     * Dest or A hits a removed object, in which case it is unlinked. Its children are processed
     * and its own Count is updated, and the running count passes on along Next. Example: three
     * siblings with the middle Dest removed return 2.
     */
    private static int removeUnusedOutlineItems(AnnotInfo info, AnnotOREF outlinesRef,
                                                AnnotDict outlinesObject, HashMap<Integer, Boolean> objectsToRemove, int currentCount,
                                                Set<Integer> previousOutlineRefs) throws IOException {
        if (outlinesRef != null) {
            previousOutlineRefs.add(outlinesRef.num);
        }

        // Next and Prev are resolved before any unlinking, so the neighbours passed to
        // removeUnusedOutline are the original ones.
        AnnotObject next = outlinesObject.keys.get("Next");

        AnnotOREF nextRef;
        AnnotDict nextObj;

        if (next != null) {
            if (next.getType() == 8) {
                nextRef = (AnnotOREF) next;
                nextObj = (AnnotDict) info.mainBuffer.getObjectValue(next);
            } else {
                nextRef = null;
                nextObj = (AnnotDict) next;
            }
        } else {
            nextRef = null;
            nextObj = null;
        }

        AnnotObject prev = outlinesObject.keys.get("Prev");

        AnnotOREF prevRef;
        AnnotDict prevObj;

        if (prev != null) {
            if (prev.getType() == 8) {
                prevRef = (AnnotOREF) prev;
                prevObj = (AnnotDict) info.mainBuffer.getObjectValue(prev);
            } else {
                prevRef = null;
                prevObj = (AnnotDict) prev;
            }
        } else {
            prevRef = null;
            prevObj = null;
        }

        // The item is counted first and the count is taken back on removal, so the total counts
        // only the items that survive.
        currentCount++;
        AnnotObject dest = outlinesObject.keys.get("Dest");
        if (removeDestination(info, dest, objectsToRemove)) {
            removeUnusedOutline(info, outlinesRef, outlinesObject, prevRef, nextRef, prevObj, nextObj);
            currentCount--;
        }

        AnnotObject action = outlinesObject.keys.get("A");

        if (removeAction(info, action, objectsToRemove)) {
            removeUnusedOutline(info, outlinesRef, outlinesObject, prevRef, nextRef, prevObj, nextObj);
            currentCount--;
        }

        AnnotObject first = outlinesObject.keys.get("First");
        if (first != null) {
            AnnotOREF firstRef;
            AnnotDict firstObj;
            if (first.getType() == 8) {
                firstRef = (AnnotOREF) first;
                firstObj = (AnnotDict) info.mainBuffer.getObjectValue(first);
            } else {
                firstRef = null;
                firstObj = (AnnotDict) first;
            }

            // The child walk starts with a count of 0, so the result is this item's own child
            // total, not part of the sibling count.
            if (firstRef == null || !previousOutlineRefs.contains(firstRef.num)) {
                int iCount = removeUnusedOutlineItems(info, firstRef, firstObj, objectsToRemove, 0, previousOutlineRefs);

                if (iCount > 0) {
                    AnnotObject count = outlinesObject.keys.get("Count");
                    if (count != null) {
                        if (count.getType() == 8) {
                            count = info.mainBuffer.getObjectValue(count);
                        }

                        if (count.getType() == 3) {
                            int origValue = ((AnnotNumber) count).toValue().intValue();

                            if (origValue < 0) {
                                //Value should be negative
                                iCount = -iCount;
                            }

                            outlinesObject.keys.put("Count", new AnnotNumber(iCount));
                        } else {
                            LogWriter.writeLog("Count Value is not a number");
                        }
                    }
                }
            }
        }

        // Each sibling adds one level of recursion, so a long list of siblings makes a deep call
        // stack.
        if (next != null && (nextRef == null || !previousOutlineRefs.contains(nextRef.num))) {
            currentCount = removeUnusedOutlineItems(info, nextRef, nextObj, objectsToRemove, currentCount, previousOutlineRefs);
        }

        return currentCount;
    }

    /**
     * Only array destinations are examined; a destination of any other type returns false. The
     * array is a hit when an element resolves to a dictionary that is a removed object or holds a
     * reference to one. Example: [12 0 R /XYZ 0 792 0] with page 12 removed returns true, and an
     * indirect array is marked unused.
     */
    private static boolean removeDestination(AnnotInfo info, AnnotObject dest, HashMap<Integer, Boolean> objectsToRemove)
            throws IOException {
        if (dest != null) {
            AnnotOREF destRef;

            if (dest.getType() == 8) {
                destRef = (AnnotOREF) dest;
                dest = info.mainBuffer.getObjectValue(dest);
            } else {
                destRef = null;
            }

            if (dest.getType() == 6) {
                AnnotArray destArray = (AnnotArray) dest;
                for (AnnotObject obj : destArray.items) {
                    if (obj != null) {
                        // Each element is resolved and, when it is a dictionary, the element is a hit
                        // if it is a removed object or holds a reference to one.
                        AnnotObject destObj = info.mainBuffer.getObjectValue(obj);
                        if (destObj.getType() == 5) {
                            if ((obj.getType() == 8 && objectsToRemove.containsKey(((AnnotOREF) obj).num))
                                    || containsRemovedObjectsRef(info, (AnnotDict) destObj, objectsToRemove)) {
                                if (destRef != null) {
                                    AnnotOBJOFF[] xref = info.offsetMap.offs;
                                    xref[destRef.num].inUse = false;
                                }

                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The whole action dictionary is searched for removed references. For example, a GoTo action
     * whose D array holds a removed page ref returns true, and an indirect action object is marked
     * unused.
     */
    private static boolean removeAction(AnnotInfo info, AnnotObject action, HashMap<Integer, Boolean> objectsToRemove)
            throws IOException {
        if (action != null) {
            AnnotOREF actionRef;
            AnnotDict actionObj;

            if (action.getType() == 8) {
                actionRef = (AnnotOREF) action;
                actionObj = (AnnotDict) info.mainBuffer.getObjectValue(action);
            } else {
                actionRef = null;
                actionObj = (AnnotDict) action;
            }

            if (containsRemovedObjectsRef(info, actionObj, objectsToRemove)) {
                if (actionRef != null) {
                    AnnotOBJOFF[] xref = info.offsetMap.offs;
                    xref[actionRef.num].inUse = false;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Unlinks one outline item from its sibling list and marks it unused. The item must be
     * indirect, since its ref number is dereferenced. Prev and Next are relinked to each other,
     * and the parent's First or Last is moved when the item sits at either end.
     */
    private static void removeUnusedOutline(AnnotInfo info, AnnotOREF outlinesRef,
                                             AnnotDict outlinesObject, AnnotOREF prevRef, AnnotOREF nextRef,
                                             AnnotDict prevObj, AnnotDict nextObj) throws IOException {
        AnnotOBJOFF[] xref = info.offsetMap.offs;

        xref[outlinesRef.num].inUse = false;

        // Example: removing B from the siblings A, B, C sets A's Next to C here, and C's Prev to A
        // below.
        if (prevObj != null) {
            if (nextRef != null) {
                prevObj.keys.put("Next", nextRef);
            } else {
                prevObj.keys.remove("Next");
            }

            if (prevRef != null) {
                info.mainBuffer.updateObject(prevRef.num, prevObj);
            }
        } else {
            // With no Prev, the item was the parent's First, and Parent must be present. If there
            // is no Next either, the parent loses First and Last. An indirect outline root (the
            // parent with no Parent of its own) is then marked unused; an item stays.
            AnnotObject parent = outlinesObject.keys.get("Parent");

            AnnotOREF parentRef;
            AnnotDict parentObj;

            if (parent.getType() == 8) {
                parentRef = (AnnotOREF) parent;
                parentObj = (AnnotDict) info.mainBuffer.getObjectValue(parent);
            } else {
                parentRef = null;
                parentObj = (AnnotDict) parent;
            }

            if (nextRef == null) {
                parentObj.keys.remove("First");
                parentObj.keys.remove("Last");

                if (parentRef != null && !parentObj.keys.containsKey("Parent")) {
                    xref[parentRef.num].inUse = false;
                }
            } else {
                parentObj.keys.put("First", nextRef);
            }

            if (parentRef != null) {
                info.mainBuffer.updateObject(parentRef.num, parentObj);
            }
        }

        if (nextObj != null) {
            if (prevRef != null) {
                nextObj.keys.put("Prev", prevRef);
            } else {
                nextObj.keys.remove("Prev");
            }

            if (nextRef != null) {
                info.mainBuffer.updateObject(nextRef.num, nextObj);
            }
        } else {
            // With no Next, the item was the parent's Last. Last moves to Prev, or First and Last
            // are both removed when the item was the only child.
            AnnotObject parent = outlinesObject.keys.get("Parent");

            AnnotOREF parentRef;
            AnnotDict  parentObj;

            if (parent.getType() == 8) {
                parentRef = (AnnotOREF) parent;
                parentObj = (AnnotDict) info.mainBuffer.getObjectValue(parent);
            } else {
                parentRef = null;
                parentObj = (AnnotDict) parent;
            }

            if (prevRef == null) {
                parentObj.keys.remove("First");
                parentObj.keys.remove("Last");

                if (parentRef != null && !parentObj.keys.containsKey("Parent")) {
                    xref[parentRef.num].inUse = false;
                }
            } else {
                parentObj.keys.put("Last", prevRef);
            }

            if (parentRef != null) {
                info.mainBuffer.updateObject(parentRef.num, parentObj);
            }
        }
    }

    /**
     * Searches a dictionary's values depth-first. A reference is a hit when its number is in the
     * map, and it is also resolved and searched when it leads to a dictionary. Read errors are
     * logged and count as no hit.
     */
    private static boolean containsRemovedObjectsRef(AnnotInfo info, AnnotDict dict,
                                              HashMap<Integer, Boolean> objectsToRemove) {
        for (AnnotObject valueObject : dict.keys.values()) {
            switch (valueObject.getType()) {
                case 5:
                    if (containsRemovedObjectsRef(info, (AnnotDict) valueObject, objectsToRemove))
                        return true;
                    break;
                case 8:
                    if (objectsToRemove.containsKey(((AnnotOREF) valueObject).num)) {
                        return true;
                    }

                    try {
                        AnnotObject kidObj = info.mainBuffer.getObjectValue(valueObject);
                        if (kidObj.getType() == 5 &&
                                containsRemovedObjectsRef(info, (AnnotDict) kidObj, objectsToRemove)) {
                            return true;
                        }
                    } catch (IOException e) {
                        LogWriter.writeLog(e);
                    }

                    break;
                case 6:
                    for (AnnotObject child : ((AnnotArray) valueObject).items) {
                        if (child != null) {
                            if (child.getType() == 8) {
                                if (objectsToRemove.containsKey(((AnnotOREF) child).num)) {
                                    return true;
                                }

                                try {
                                    AnnotObject kidObj = info.mainBuffer.getObjectValue(valueObject);
                                    if (kidObj.getType() == 5 &&
                                            containsRemovedObjectsRef(info, (AnnotDict) kidObj, objectsToRemove)) {
                                        return true;
                                    }
                                } catch (IOException e) {
                                    LogWriter.writeLog(e);
                                }
                            }

                            // A direct dictionary inside an array is searched like any nested
                            // value.
                            if (child.getType() == 5 &&
                                    containsRemovedObjectsRef(info, (AnnotDict) child, objectsToRemove)) {
                                return true;
                            }
                        }
                    }

                    break;
            }
        }

        return false;
    }

    /**
     * Walks the page tree depth-first. A node with Type Pages, or with any Kids, is recursed into.
     * Any other kid is treated as a page: it is flagged for removal unless its number is among the
     * kept refs, its Parent is set to the node it was found under, and everything it references is
     * scanned with the same flag.
     */
    private static void scanPagesObject(AnnotInfo info, AnnotDict pagesObject,
                                        AnnotOREF[] pagesToKeep, HashMap<Integer, Boolean> objectsToRemove,
                                        AnnotOREF pagesNodeRef) throws IOException {
        // The Pages node being walked is always kept. On recursion this includes nested Pages
        // nodes, which arrive as pagesNodeRef.
        objectsToRemove.put(pagesNodeRef.num, false);

        // Kids may be inline or a reference; it is resolved either way and assumed to be an array.
        AnnotArray kidsArray = (AnnotArray) info.mainBuffer.getObjectValue(pagesObject.keys.get("Kids"));

        for (AnnotObject kid : kidsArray.items) {
            if (kid.getType() == 5 || kid.getType() == 8) {
                AnnotDict kidObj = (AnnotDict) info.mainBuffer.getObjectValue(kid);

                AnnotName type = (AnnotName) kidObj.keys.get("Type");
                AnnotObject subKids = kidObj.keys.get("Kids");

                if ((type != null && "Pages".equals(type.name)) || subKids != null) {
                    scanPagesObject(info, kidObj, pagesToKeep, objectsToRemove, (AnnotOREF) kid);
                } else {
                    // Kept pages are matched on object number only; the generation is ignored.
                    // Each page is checked against every kept ref.
                    boolean removePage = Arrays.stream(pagesToKeep).noneMatch(keep -> ((AnnotOREF) kid).num == keep.num);
                    int refNum = ((AnnotOREF) kid).num;

                    objectsToRemove.put(refNum, removePage);

                    // This changes only the in-memory page; removeUnusedPages later sets Parent to
                    // the root and writes the page back.
                    kidObj.keys.put("Parent", pagesNodeRef);

                    // Each page starts a fresh path set seeded with its own number, so a reference
                    // back to the page ends that branch.
                    Set<Integer> currentStack = new HashSet<>();
                    currentStack.add(refNum);
                    scanObject(info, kidObj, objectsToRemove, removePage, currentStack);
                }
            }
        }
    }

    /**
     * Spreads a page's flag to every object it reaches, other than through Parent. Direct
     * dictionaries and arrays are walked through, and each reference is flagged, then resolved and
     * walked when it leads to a dictionary.
     */
    private static void scanObject(AnnotInfo info, AnnotDict dict, HashMap<Integer, Boolean> objectsToRemove,
                                   boolean onRemovedPage, Set<Integer> currentStack) {
        for (String key : dict.keys.keySet()) {
            AnnotObject valueObject = dict.keys.get(key);

            // Parent leads back up into the page tree, and following it would reach every page.
            if (!"Parent".equals(key)) {

                switch (valueObject.getType()) {
                    case 5:
                        scanObject(info, (AnnotDict) valueObject, objectsToRemove, onRemovedPage, currentStack);
                        break;
                    case 6:
                        // The items of an array, such as Contents or Annots, are scanned as the
                        // values of a dictionary.
                        AnnotDict itemsDict = new AnnotDict();
                        List<AnnotObject> items = ((AnnotArray) valueObject).items;
                        for (int i = 0; i != items.size(); i++) {
                            itemsDict.keys.put(String.valueOf(i), items.get(i));
                        }
                        scanObject(info, itemsDict, objectsToRemove, onRemovedPage, currentStack);
                        break;
                    case 8:
                        int refNum = ((AnnotOREF) valueObject).num;

                        // currentStack holds only the object numbers on the current path from the
                        // page. It stops reference cycles, but an object shared by two branches is
                        // still scanned twice. Each number is taken off again after its subtree is
                        // done. Another page, reached through a link or a bead, is skipped as Parent
                        // is: the page tree alone keeps or removes it.
                        if (currentStack.contains(refNum) || isPage(info, valueObject)) {
                            break;
                        }

                        currentStack.add(refNum);

                        // On a dropped page, an object is flagged only if no earlier decision
                        // exists. On a kept page, false is forced, so an object shared with any
                        // kept page is kept. Example: font 12 used by dropped page 5 and kept page
                        // 7 ends false whichever page is scanned first.
                        if (onRemovedPage) {
                            flagForRemoval(objectsToRemove, refNum);
                        } else {
                            objectsToRemove.put(refNum, false);
                        }

                        try {
                            AnnotObject kidObj = info.mainBuffer.getObjectValue(valueObject);
                            if (kidObj.getType() == 5) {
                                scanObject(info, (AnnotDict) kidObj, objectsToRemove, onRemovedPage, currentStack);
                            }
                        } catch (IOException e) {
                            LogWriter.writeLog(e);
                        }

                        currentStack.remove(refNum);
                        break;
                }
            }
        }
    }

    /**
     * A resolved object counts as a page when it is a dictionary whose Type is a name (type 4)
     * equal to "Page". Read errors are logged and count as not a page.
     */
    private static boolean isPage(AnnotInfo info, AnnotObject ref) {
        try {
            AnnotObject value = info.mainBuffer.getObjectValue(ref);
            AnnotObject type = value.getType() == 5 ? ((AnnotDict) value).keys.get("Type") : null;
            return type != null && type.getType() == 4 && "Page".equals(((AnnotName) type).name);
        } catch (IOException e) {
            LogWriter.writeLog(e);
            return false;
        }
    }

    /**
     * Never overturns an earlier decision: an object already marked false stays kept, and an
     * object with no entry defaults to true.
     */
    private static void flagForRemoval(HashMap<Integer, Boolean> objectsToRemove, int ref) {
        Boolean isForRemoval = objectsToRemove.getOrDefault(ref, true);

        objectsToRemove.put(ref, isForRemoval);
    }

    /**
     * Expects exactly two arguments, the input and output paths. Any other count is only logged,
     * and I/O failures are rethrown unchecked.
     */
    public static void main(String[] args) {
        if (args.length == 2) {
            File input = new File(args[0]);
            File output = new File(args[1]);

            try {
                PdfOptimizer.optimizePDF(input, output);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            LogWriter.writeLog("PDFOptimizer requires 2 args. [Input filename, Output filename]");
        }
    }
}
