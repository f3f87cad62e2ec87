/*
 * Checks that PolygonOffset.polygonOffset grows a convex square and a concave L-shape by the same
 * amount under both the non-zero and the even-odd winding rule. Each result's bounds are compared
 * with one expected box.
 */
package org.jpedal.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class PolygonOffsetTest {

    @Test
    void evenOddMovesEveryVertexOutwardLikeNonZero() {
        final Path2D.Double square = new Path2D.Double();
        square.moveTo(0, 0);
        square.lineTo(100, 0);
        square.lineTo(100, 100);
        square.lineTo(0, 100);
        square.closePath();
        // The L's reflex corner at (50, 50) lies inside the box. Its five convex corners reach the
        // same extremes as the square's four, so both shapes share the expected bounds.
        final Path2D.Double lShape = new Path2D.Double();
        lShape.moveTo(0, 0);
        lShape.lineTo(100, 0);
        lShape.lineTo(100, 50);
        lShape.lineTo(50, 50);
        lShape.lineTo(50, 100);
        lShape.lineTo(0, 100);
        lShape.closePath();
        // Each corner moves 5 along its bisector, so the bounds grow by 5 * sqrt(0.5) on each side.
        final double grown = 5 * Math.sqrt(0.5);
        final Rectangle2D expected = new Rectangle2D.Double(-grown, -grown, 100 + 2 * grown, 100 + 2 * grown);
        for (final Path2D shape : new Path2D[]{square, lShape}) {
            for (final int windingRule : new int[]{Path2D.WIND_NON_ZERO, Path2D.WIND_EVEN_ODD}) {
                final Rectangle2D bounds = PolygonOffset.polygonOffset(shape, windingRule, 5).getBounds2D();
                assertEquals(expected.getX(), bounds.getX(), 1e-9);
                assertEquals(expected.getY(), bounds.getY(), 1e-9);
                assertEquals(expected.getWidth(), bounds.getWidth(), 1e-9);
                assertEquals(expected.getHeight(), bounds.getHeight(), 1e-9);
            }
        }
    }
}
