/*
 * Fills tiles of a radial two-colour gradient centred on the middle of a box given by coords,
 * using scaling and offsets held by XFAShadeContext. getRaster sizes the gradient from the box and
 * asks interpolate for each pixel's colour, packing the results as opaque ARGB to match the
 * default RGB colour model.
 */
package com.fenrevia.pdf.acroforms.xfa.shadings;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.jpedal.color.PdfPaint;

class RadialShadeContext extends XFAShadeContext {

    private final int direction;

    RadialShadeContext(float[] coords, int direction, PdfPaint startColor, PdfPaint endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.coords = coords;
        this.direction = direction;
    }

    @Override
    public void dispose() {}

    @Override
    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int xstart, int ystart, int w, int h) {
        double height = (coords[3] - coords[1]) * scaling;
        double width = (coords[2] - coords[0]) * scaling;
        // Radius is half the larger scaled side, so on a non-square box the shorter sides are
        // reached before the full end colour.
        double radius = Math.max(width, height);
        radius /= 2.0;

        WritableRaster raster = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).getRaster();
        int[] data = ((DataBufferInt) raster.getDataBuffer()).getData();

        int pos = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] color = interpolate(x + xstart, y + ystart, radius, width, height);
                data[pos++] = 0xFF << 24 | color[0] << 16 | color[1] << 8 | color[2];
            }
        }

        return raster;
    }

    private int[] interpolate(int x, int y, double radius, double width, double height) {
        int startCol = startColor.getRGB();
        int endCol = endColor.getRGB();
        // A direction of -1 swaps the colours, so the end colour sits at the centre.
        if (direction == -1) {
            int temp = startCol;
            startCol = endCol;
            endCol = temp;
        }

        int sr = startCol >> 16 & 0xFF;
        int sg = startCol >> 8 & 0xFF;
        int sb = startCol & 0xFF;
        int er = endCol >> 16 & 0xFF;
        int eg = endCol >> 8 & 0xFF;
        int eb = endCol & 0xFF;

        // Moves the device pixel into box space, with y measured from pHeight minus the scaled top
        // coordinate, before taking its distance from the box centre.
        x = (int) (x - (coords[0] * scaling + offX));
        y = (int) (y - (pHeight - coords[3] * scaling + offY));

        double pRadius = Math.sqrt(Math.pow(width / 2 - x, 2) + Math.pow(height / 2 - y, 2));

        if (pRadius == 0) {
            pRadius = 1;
        }
        // With radius 50 and distance 25, endVal is 0.5, so start red 255 and end red 0 give (int)
        // 127.5 = 127.
        double endVal = pRadius / radius;
        double startVal = 1 - endVal;

        if (endVal > 1) {
            endVal = 1;
            startVal = 0;
        }

        final int fr = (int) (sr * startVal + er * endVal);
        final int fg = (int) (sg * startVal + eg * endVal);
        final int fb = (int) (sb * startVal + eb * endVal);

        return new int[]{fr, fg, fb};
    }

}
