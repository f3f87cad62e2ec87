package com.fenrevia.image.jpeg2000.data;

/**
 * Utility class for jpx reader
 */
class PacketItem {
    public CodeBlock codeBlock;
    /**
     * Stored as a byte, so counts above 127 become negative.
     */
    public byte nCodingPass;    // the number of coding passes for this code block
    public int dataLength;
}
