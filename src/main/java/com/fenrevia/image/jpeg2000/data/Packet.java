/*
 * Holds the code blocks one packet covers and its layer number.
 */
package com.fenrevia.image.jpeg2000.data;

import java.util.ArrayList;
import java.util.List;

public class Packet {
    public int layerNumber;
    public final List<CodeBlock> codeBlocks = new ArrayList<>();

}
