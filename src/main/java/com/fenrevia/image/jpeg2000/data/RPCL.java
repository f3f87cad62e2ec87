/*
 * Yields one tile's packets in resolution-precinct-component-layer order. The constructor records,
 * for each resolution level, the largest precinct count among components that have that level.
 * getNextPacket walks level, precinct index, component and layer, skipping components that lack
 * the level or the precinct. It returns one packet per call, keeping the loop counters in fields
 * so the next call resumes. Null marks the end.
 */
package com.fenrevia.image.jpeg2000.data;

import java.util.List;

public class RPCL implements Progression {
    private final int layersCount;
    private final int componentsCount;
    private final int maxNL;
    private final Tile tile;

    private int r, l, c, p;

    private final int[] maxNumPrecinctsInLevel;


    public RPCL(final Info info, final int tileIndex) {
        final SIZ siz = info.siz;
        tile = info.tilesMap.get(tileIndex);
        layersCount = tile.cod.nLayers;
        componentsCount = siz.Csiz;
        maxNL = tile.cod.nDecompLevel;

        // Levels run up to maxNL. A component lacking a level adds nothing, and a level no
        // component has gets 0, so its precinct loop is skipped.
        maxNumPrecinctsInLevel = new int[maxNL + 1];
        for (r = 0; r <= maxNL; r++) {
            int maxNumPrecincts = 0;

            for (c = 0; c < componentsCount; c++) {
                final List<TileResolution> resolutions = tile.components.get(c).resolutions;
                if (r < resolutions.size()) {
                    maxNumPrecincts = Math.max(maxNumPrecincts, resolutions.get(r).precinctInfo.numPrecincts);
                }
            }

            maxNumPrecinctsInLevel[r] = maxNumPrecincts;
        }
        // The constructor reuses the r and c fields as loop counters, so they must be reset to 0
        // before iteration.
        r = 0;
        c = 0;
    }

    @Override
    public Packet getNextPacket() {
        for(; r <= maxNL; p = 0, r++) {
            for (;p < maxNumPrecinctsInLevel[r]; c = 0, p++) {
                for(; c < componentsCount; l = 0, c++) {
                    final TileComponent component = tile.components.get(c);

                    if (r >= component.resolutions.size()) {
                        continue;
                    }

                    final TileResolution resolution = component.resolutions.get(r);
                    final int numprecincts = resolution.precinctInfo.numPrecincts;
                    // Components with fewer precincts at this level are skipped: with counts 4 and
                    // 2, p=3 yields packets only for the first.
                    if (p >= numprecincts) {
                        continue;
                    }

                    for(; l < layersCount; ) {
                        final Packet packet = createPacket(resolution, p, l);
                        l++;
                        return packet;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Packet createPacket(final TileResolution resolution, final int precinctNumber, final int layerNumber) {
        final Packet packet = new Packet();
        packet.layerNumber = layerNumber;
        for (final TileBand subband : resolution.tileBands) {
            for (final CodeBlock codeBlock : subband.codeBlocks) {
                if (codeBlock.precinctNumber == precinctNumber) {
                    packet.codeBlocks.add(codeBlock);
                }
            }
        }
        return packet;
    }
}
