/*
 * Yields a tile's packets one per call, then null once exhausted.
 */
package com.fenrevia.image.jpeg2000.data;

public interface Progression {
    Packet getNextPacket();
    Packet createPacket(final TileResolution resolution, final int precinctNumber, final int layerNumber);
}
