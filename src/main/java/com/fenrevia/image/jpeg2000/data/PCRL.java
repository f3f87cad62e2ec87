/*
 * Yields one tile's packets in position-component-resolution-layer order. The constructor scales
 * each component's precinct sizes to that component's highest-resolution grid and records the
 * smallest scaled size and the largest precinct counts. getNextPacket steps over a grid of
 * positions spaced by those smallest sizes. At each position, each component and each resolution
 * whose precinct starts there gets one packet per layer. The loop counters are fields, so each
 * call resumes where the last one returned, and null marks the end.
 */
package com.fenrevia.image.jpeg2000.data;

public class PCRL implements Progression {
    private final Tile tile;
    private final int layersCount;
    private final int componentsCount;
    private final PrecinctSizeInfo precinctsSizes, precinctsIterationSizes;
    private final int maxNL;

    private int l, r, c, px, py;


    public PCRL(final Info info, final int tileIndex) {
        final SIZ siz = info.siz;
        tile = info.tilesMap.get(tileIndex);
        layersCount = tile.cod.nLayers;
        componentsCount = siz.Csiz;
        maxNL = tile.cod.nDecompLevel;
        precinctsSizes = getPrecinctSizesInImageScale(tile, maxNL);
        precinctsIterationSizes = precinctsSizes;
    }

    @Override
    public Packet getNextPacket() {
        // The counters reset only in the update clauses, so a later call continues at the same py,
        // px, c, r and l. Each outer step resets the next inner counter.
        for (; py < precinctsIterationSizes.maxNumHigh; px = 0, py++) {
            for (; px < precinctsIterationSizes.maxNumWide; c = 0, px++) {
                for (; c < componentsCount; r = 0, c++) {
                    final TileComponent component = tile.components.get(c);

                    for (; r < component.resolutions.size(); l = 0, r++) {
                        final TileResolution resolution = component.resolutions.get(r);
                        final int[] sizeInImageScale = precinctsSizes.components[c].resolutions[r];
                        // k is the row-major index of the precinct starting at this grid position,
                        // or -1 when none of this resolution starts here.
                        final int k = getPrecinctIndexIfExist(px, py, sizeInImageScale, precinctsIterationSizes, resolution);

                        if (k == -1) {
                            continue;
                        }

                        // Returns the packet for layer l and advances l, so the next call gets the
                        // next layer. After the last layer the loop is skipped, r advances and l
                        // resets.
                        for(; l < layersCount; ) {
                            final Packet packet = createPacket(resolution, k, l);
                            l++;
                            return packet;
                        }
                    }
                }
            }
        }
        // Once py reaches its limit, every later call also returns null.
        return null;
    }

    @Override
    public Packet createPacket(final TileResolution resolution, final int precinctNumber, final int layerNumber) {
        // Collects the matching code blocks from all of the resolution's subbands, in subband
        // order, then block order.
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

    private PrecinctSizeInfo getPrecinctSizesInImageScale(final Tile tile, final int maxNL) {
        // The minimums start at Integer.MAX_VALUE so the first resolution always sets them. The
        // results are the smallest scaled precinct width and height and the largest unscaled
        // precinct counts over all components.
        int minWidth = Integer.MAX_VALUE;
        int minHeight = Integer.MAX_VALUE;
        int maxNumWide = 0;
        int maxNumHigh = 0;

        final SizeComponent[] sizePerComponent = new SizeComponent[componentsCount];
        for (int cc = 0; cc < componentsCount; ++cc) {
            final TileComponent component = tile.components.get(cc);
            final int nl = component.resolutions.size() - 1;

            final int[][] sizePerResolution = new int[nl + 1][2];

            int minWidthCurrentComponent = Integer.MAX_VALUE;
            int minHeightCurrentComponent = Integer.MAX_VALUE;
            int maxNumWideCurrentComponent = 0;
            int maxNumHighCurrentComponent = 0;

            // rr counts down from the component's highest resolution, and resolution nl - rr is
            // scaled by 2^rr. With nl=2, a 64-wide precinct at resolution 0 spans 256.
            for (int rr = 0, scale = 1; rr <= nl; ++rr, scale <<= 1) {
                final TileResolution tr = component.resolutions.get(nl - rr);

                final int wcr = scale * tr.precinctInfo.precinctWidth;
                final int hcr = scale * tr.precinctInfo.precinctHeight;

                minWidthCurrentComponent = Math.min(minWidthCurrentComponent, wcr);
                minHeightCurrentComponent = Math.min(minHeightCurrentComponent, hcr);
                // Counts stay unscaled, so these are the most precincts any single resolution has
                // across or down.
                maxNumWideCurrentComponent = Math.max(maxNumWideCurrentComponent, tr.precinctInfo.numPrecinctsWide);
                maxNumHighCurrentComponent = Math.max(maxNumHighCurrentComponent, tr.precinctInfo.numPrecinctsHigh);

                sizePerResolution[nl - rr][0] = wcr;
                sizePerResolution[nl - rr][1] = hcr;
            }

            minWidth = Math.min(minWidth, minWidthCurrentComponent);
            minHeight = Math.min(minHeight, minHeightCurrentComponent);
            maxNumWide = Math.max(maxNumWide, maxNumWideCurrentComponent);
            maxNumHigh = Math.max(maxNumHigh, maxNumHighCurrentComponent);

            sizePerComponent[cc] = new SizeComponent();
            sizePerComponent[cc].resolutions = sizePerResolution;
        }
        final PrecinctSizeInfo ps = new PrecinctSizeInfo();
        ps.components = sizePerComponent;
        ps.minWidth = minWidth;
        ps.minHeight = minHeight;
        ps.maxNumWide = maxNumWide;
        ps.maxNumHigh = maxNumHigh;
        return ps;
    }

    private static int getPrecinctIndexIfExist(final int px, final int py, final int[] sizeInImageScale, final PrecinctSizeInfo psi, final TileResolution tr) {
        final int posX = px * psi.minWidth;
        final int posY = py * psi.minHeight;

        // A precinct exists only where the grid position lies on this resolution's precinct
        // boundary. With minWidth 64 and a scaled width of 256, px=4 gives posX 256, which is
        // column 1, while px=3 gives 192, so the result is -1.
        if (posX % sizeInImageScale[0] == 0 && posY % sizeInImageScale[1] == 0) {
            // The index is row times precincts per row, plus column. Continuing the example with
            // py=0, k=1.
            final int startPrecinctRowIndex = (posY / sizeInImageScale[1]) * tr.precinctInfo.numPrecinctsWide;
            return posX / sizeInImageScale[0] + startPrecinctRowIndex;
        }

        return -1;
    }
}
