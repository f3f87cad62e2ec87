/*
 * Walks the packets of one tile, one per call: components outermost, then precinct rows and
 * columns on a grid shared by all resolutions, then resolution levels, with layers innermost. The
 * constructor looks up the tile and computes, for each component, every resolution's precinct size
 * scaled up to the highest resolution's grid, plus the smallest such size and the largest precinct
 * counts. getNextPacket keeps its place in the fields c, py, px, r and l, so each call resumes
 * where the last one returned. createPacket gathers the code blocks for the chosen precinct and
 * layer.
 */
package com.fenrevia.image.jpeg2000.data;

import java.awt.Rectangle;

public class CPRL implements Progression {
    private final int layersCount;
    private final int componentsCount;
    private final Tile tile;

    /**
     * Per-component precinct geometry, built once in the constructor and read on every
     * getNextPacket call.
     */
    private final ImagePrecinctInfo precinctsSizes;

    //packet iterators
    private int c; // component
    private int r; //resolution
    private int l; //layer
    /**
     * px and py count steps of minWidth and minHeight on the component's finest grid; they are not
     * precinct indices of any one resolution.
     */
    private int px;
    private int py;

    public CPRL(Info info, int tileIndex) {
        final SIZ siz = info.siz;

        // The tile is looked up by index, so tilesMap must already hold it (generateTileMap fills
        // it); the layer count comes from the tile's COD and the component count from SIZ.
        this.tile = info.tilesMap.get(tileIndex);
        this.layersCount = tile.cod.nLayers;
        this.componentsCount = siz.Csiz;

        this.precinctsSizes = findImagePrecinctInfo(tile);
    }

    /**
     * Returns null once every component has been walked, and keeps returning null afterwards
     * because c stays at componentsCount.
     */
    @Override
    public Packet getNextPacket() {

        while (c < this.componentsCount) {
            TileComponent component = this.tile.components.get(c);
            final SizeComponentInfo precinctsIterationSizes = this.precinctsSizes.components[c];

            // Resolutions run from 0 to decompositionLevelsCount inclusive, hence the <= in the r
            // loop below.
            final int decompositionLevelsCount = component.resolutions.size() - 1;

            while (py < precinctsIterationSizes.maxNumHigh) {

                while (px < precinctsIterationSizes.maxNumWide) {

                    //for each resolution level
                    while (r <= decompositionLevelsCount) {

                        final TileResolution resolution = component.resolutions.get(r);
                        final Rectangle sizeInImageScale = precinctsIterationSizes.resolutions[r];

                        // A resolution gets a packet at this grid step only when the step falls on
                        // one of its precinct boundaries. Example: scaled widths 256, 128 and 64
                        // for r = 0, 1, 2 give minWidth 64; at px = 2, posX = 128 is a boundary
                        // for r = 1 and r = 2 but not for r = 0.
                        if (!hasPrecinctIndex(px, py, sizeInImageScale, precinctsIterationSizes)) {
                            r++;
                            continue;
                        }

                        final int k = getPrecinctIndex(px, py, sizeInImageScale, precinctsIterationSizes, resolution);
                        // Each call returns one layer with r unchanged, so the next call re-enters
                        // here for layer l + 1; after the last layer, l resets and the walk moves
                        // on to the next resolution.
                        if (l < this.layersCount) {
                            final Packet packet = createPacket(resolution, k, l);
                            l++;
                            return packet;
                        } else {
                            l = 0;
                        }
                        r++;
                    }
                    // Resetting r here, and px and py further out, lets the outer loops restart
                    // the inner ones from zero after a resumed call.
                    r = 0;
                    px++;
                }
                px = 0;
                py++;
            }
            py = 0;

            c++;
        }

        return null;
    }

    /**
     * Collects every code block of the resolution whose precinctNumber matches, subband by subband
     * in list order; a precinct with no code blocks gives an empty packet.
     */
    @Override
    public Packet createPacket(TileResolution resolution, int precinctNumber, int layerNumber) {

        final Packet packet = new Packet();
        packet.layerNumber = layerNumber;
        for (TileBand subband : resolution.tileBands) {
            for (CodeBlock codeBlock : subband.codeBlocks) {
                if (codeBlock.precinctNumber == precinctNumber) {
                    packet.codeBlocks.add(codeBlock);
                }
            }
        }

        return packet;
    }

    /**
     * True when the grid position is a multiple of the resolution's scaled precinct width and
     * height, which means a precinct of that resolution starts there.
     */
    private static boolean hasPrecinctIndex(int px, int py, Rectangle sizeInImageScale, SizeComponentInfo precinctIterationSizes) {
        final int posX = px * precinctIterationSizes.minWidth;
        final int posY = py * precinctIterationSizes.minHeight;
        return posX % sizeInImageScale.width == 0 && posY % sizeInImageScale.height == 0;
    }

    /**
     * Turns the grid position into a raster-order precinct index for the resolution. Example: posX
     * 128, posY 256, scaled size 128 by 128 and numPrecinctsWide 3 give 128/128 + (256/128)*3 = 7.
     */
    private static int getPrecinctIndex(int px, int py, Rectangle sizeInImageScale, SizeComponentInfo precinctIterationSizes, TileResolution resolution) {
        final int posX = px * precinctIterationSizes.minWidth;
        final int posY = py * precinctIterationSizes.minHeight;
        final int startPrecinctRowIndex = posY / sizeInImageScale.height * resolution.precinctInfo.numPrecinctsWide;
        return posX / sizeInImageScale.width + startPrecinctRowIndex;
    }

    /**
     * scale starts at 1 for the highest resolution index and doubles at each lower level, so all
     * precinct sizes are expressed on the highest resolution's grid; precinct counts are the
     * maximum over the resolutions.
     */
    private static ImagePrecinctInfo findImagePrecinctInfo(final Tile tile) {

        final int componentsCount = tile.components.size();

        int mw = Integer.MAX_VALUE;
        int mh = Integer.MAX_VALUE;
        int mnw = 0;
        int mnh = 0;

        final SizeComponentInfo[] sizePerComponent = new SizeComponentInfo[componentsCount];

        for (int c = 0; c < componentsCount; c++) {
            final TileComponent component = tile.components.get(c);
            final int decompositionLevelsCount = component.resolutions.size() - 1;

            final Rectangle[] sizePerResolution = new Rectangle[decompositionLevelsCount + 1];

            int minWidthCurrentComponent = Integer.MAX_VALUE;
            int minHeightCurrentComponent = Integer.MAX_VALUE;
            int maxNumWideCurrentComponent = 0;
            int maxNumHighCurrentComponent = 0;

            int scale = 1;
            for (int r = decompositionLevelsCount; r >= 0; r--) {
                final TileResolution tr = component.resolutions.get(r);
                final int widthCurrentResolution = scale * tr.precinctInfo.precinctWidth;
                final int heightCurrentResolution = scale * tr.precinctInfo.precinctHeight;

                // The smallest scaled size becomes the step of the px/py grid that getNextPacket
                // walks.
                minWidthCurrentComponent = Math.min(minWidthCurrentComponent, widthCurrentResolution);
                minHeightCurrentComponent = Math.min(minHeightCurrentComponent, heightCurrentResolution);

                maxNumWideCurrentComponent = Math.max(maxNumWideCurrentComponent, tr.precinctInfo.numPrecinctsWide);
                maxNumHighCurrentComponent = Math.max(maxNumHighCurrentComponent, tr.precinctInfo.numPrecinctsHigh);

                sizePerResolution[r] = new Rectangle(widthCurrentResolution, heightCurrentResolution);

                scale <<= 1;
            }

            mw = Math.min(mw, minWidthCurrentComponent);
            mh = Math.min(mh, minHeightCurrentComponent);
            mnw = Math.max(mnw, maxNumWideCurrentComponent);
            mnh = Math.max(mnh, maxNumHighCurrentComponent);

            final SizeComponentInfo componentSizes = new SizeComponentInfo();
            componentSizes.resolutions = sizePerResolution;
            componentSizes.minWidth = minWidthCurrentComponent;
            componentSizes.minHeight = minHeightCurrentComponent;
            componentSizes.maxNumHigh = maxNumHighCurrentComponent;
            componentSizes.maxNumWide = maxNumWideCurrentComponent;

            sizePerComponent[c] = componentSizes;
        }
        final ImagePrecinctInfo ip = new ImagePrecinctInfo();
        ip.components = sizePerComponent;
        return ip;
    }

    /**
     * resolutions[r] holds the scaled precinct size of resolution r; minWidth and minHeight are
     * the grid step, and maxNumWide and maxNumHigh are the grid extent.
     */
    private static class SizeComponentInfo {
        Rectangle[] resolutions;
        int minWidth;
        int minHeight;
        int maxNumWide;
        int maxNumHigh;
    }

    private static class ImagePrecinctInfo {
        SizeComponentInfo[] components;
    }

}
