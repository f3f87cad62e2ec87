package org.jpedal.utils;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Solve the offset line intersections by finding the normal to the segments
 * Construct a vector from the intersection point in the direction of the
 * normal, and check for an intersection. This will check if the new point is
 * inside or outside the shape, and will inform whether the offset direction
 * should be inverted.
 *
 * The vector is extended to be sufficiently large, the contaning shapes would
 * be smaller than the extended vector, so is a safe length.
 */
public final class PolygonOffset {

    private PolygonOffset(){}

    /**
     * Returns the input unchanged when it is null, the offset is zero or it contains curves.
     * Otherwise every vertex moves offsetAmount along its corner bisector and the result is
     * rebuilt as an Area.
     */
    public static Shape polygonOffset(final Shape clipShape, final int windingRule, final float offsetAmount) {
        if (clipShape == null || offsetAmount == 0.0f) {
            return clipShape;
        }

        final List<List<double[]>> shapes = extractVertices(clipShape);
        if (shapes == null) {
            return clipShape;
        }

        final Rectangle2D clipBounds = clipShape.getBounds2D();
        // Magnitude of vector used to check for intersections
        final double longLine = 1.1 * Math.sqrt(clipBounds.getWidth() * clipBounds.getWidth() + clipBounds.getHeight() * clipBounds.getHeight());

        final List<List<double[]>> newShapes = new ArrayList<>(shapes.size());

        for (int shapeIndex = 0; shapeIndex < shapes.size(); shapeIndex++) {

            final List<double[]> shape = shapes.get(shapeIndex);
            final List<double[]> newShape = new ArrayList<>(shape.size());
            // Calculate and add the offset vertices
            for (int vertexIndex = 0; vertexIndex < shape.size(); vertexIndex++) {
                double[] midDir;

                // Vectors of the segments meeting at shape[vertexIndex]
                final double[] lVertex = shape.get((vertexIndex == 0 ? shape.size() : vertexIndex) - 1);
                final double[] vertex = shape.get(vertexIndex);
                final double[] rVertex = shape.get((vertexIndex + 1) % shape.size());

                final double[] lDir = normaliseVector(new double[]{lVertex[0] - vertex[0], lVertex[1] - vertex[1]});
                final double[] rDir = normaliseVector(new double[]{rVertex[0] - vertex[0], rVertex[1] - vertex[1]});

                // Some segments may be parallel or nearly parallel so calculate the direction of the offset accordingly
                if (Math.abs(lDir[0] * rDir[0] + lDir[1] * rDir[1]) > 0.9999) {
                    midDir = new double[]{-lDir[1], lDir[0]};
                } else {
                    // The midpoint of two unit vectors lies on the corner bisector: lDir (1,0) and
                    // rDir (0,1) give (0.5,0.5), normalised to (0.707,0.707). At a 90 degree
                    // corner each edge therefore moves only about 0.707 * offsetAmount.
                    midDir = normaliseVector(new double[]{lDir[0] + (rDir[0] - lDir[0]) * 0.5, lDir[1] + (rDir[1] - lDir[1]) * 0.5});
                }

                // A long vector in the general direction to the offset direction. Used to determine whether the offset is in or outside the shape
                final double[] midLine = {midDir[0] * longLine, midDir[1] * longLine};
                final double[][] testSegment = {vertex, {vertex[0] + midLine[0], vertex[1] + midLine[1]}};

                // If a short offset vertex be in intersects, invert direction
                if (windingRule == Path2D.WIND_EVEN_ODD && evenOddTest(testSegment, shapes, shapeIndex, vertexIndex) ||
                    windingRule == Path2D.WIND_NON_ZERO && nonZeroTest(testSegment, shapes, shapeIndex, vertexIndex)) {
                    midDir = new double[]{-midDir[0], -midDir[1]};
                }

                // Trim the vector to the correct size, and offset by the relevant vertex
                newShape.add(new double[]{vertex[0] + midDir[0] * offsetAmount, vertex[1] + midDir[1] * offsetAmount});
            }

            newShapes.add(newShape);
        }

        return buildArea(windingRule, newShapes);
    }

    /**
     * @param clipShape a valid shape
     * @return an List of List of MoveTo/LineTo commands as double[] {x, y} or {@code null} if the Shape contains unhandled commands such as curves
     */
    private static List<List<double[]>> extractVertices(final Shape clipShape) {

        final List<List<double[]>> shapes = new ArrayList<>();

        // A null transform iterates the shape in its own coordinates.
        final PathIterator it = clipShape.getPathIterator(null);

        List<double[]> vertices = new ArrayList<>();
        double[] lastCoord = {0, 0};

        while (!it.isDone()) {

            // PathIterator may write up to six values for curve segments. Only the first two, x
            // and y, are kept.
            final double[] coords = new double[6];
            final int command = it.currentSegment(coords);

            switch (command) {
                case PathIterator.SEG_MOVETO:
                    if (!vertices.isEmpty()) {
                        LogWriter.writeLog("Subpath not closed before MoveTo called, discarding open subpath");
                        vertices.clear();
                    }
                    // Update where the 'pen' is for use in SEG_LINETO
                    lastCoord = Arrays.copyOf(coords, 2);
                    vertices.add(lastCoord);
                    break;

                case PathIterator.SEG_LINETO:
                    // If there was no SEG_MOVETO, start from the current 'pen' position
                    if (vertices.isEmpty()) {
                        vertices.add(Arrays.copyOf(lastCoord, 2));
                    }
                    // Update where the 'pen is for use in the next Line
                    lastCoord = Arrays.copyOf(coords, 2);
                    vertices.add(lastCoord);
                    break;

                case PathIterator.SEG_CLOSE:
                    // If there is a closing LineTo command, remove it
                    if (Arrays.equals(vertices.get(vertices.size() - 1), vertices.get(0))) {
                        vertices.remove(vertices.size() - 1);
                    }

                    shapes.add(vertices);
                    // After a close, the pen returns to the start of the subpath, so a following
                    // LineTo without a MoveTo begins there.
                    lastCoord = vertices.get(0);
                    vertices = new ArrayList<>();
                    break;

                default:
                    LogWriter.writeLog("Encountered unhandled command: " + command + ", cannot proceed with polygon offsetting");
                    return null;
            }

            it.next();
        }

        // A trailing subpath that was never closed is not included.
        return shapes;
    }

    /**
     * Build an Area using the contents of the newShapes array
     */
    private static Area buildArea(final int windingRule, final List<List<double[]>> newShapes) {

        final Path2D.Double path = new Path2D.Double(windingRule);

        for (final List<double[]> shape : newShapes) {
            path.moveTo(shape.get(0)[0], shape.get(0)[1]);
            for (int i = 1; i < shape.size(); i++) {
                final double[] vertex = shape.get(i);
                path.lineTo(vertex[0], vertex[1]);
            }
            path.closePath();
        }

        // The Area resolves any overlaps and self-crossings the offset produced, using the given
        // winding rule.
        return new Area(path);
    }

    /**
     * Normalise vector to a unit size (length of 1)
     *
     * @param vertex the vector to be normalised
     * @return the normalised vector
     */
    private static double[] normaliseVector(final double[] vertex) {
        final double magnitude = Math.sqrt(vertex[0] * vertex[0] + vertex[1] * vertex[1]);
        return new double[]{vertex[0] / magnitude, vertex[1] / magnitude};
    }

    /**
     * Determine which side of a segment a point lies.
     *
     * @param segment the segment being tested
     * @param point   the point being tested
     * @return true if the point lies to the left of the segment
     */
    private static boolean pointSideOfSegment(final double[][] segment, final double[] point) {
        final double cross = (segment[1][0] - segment[0][0]) * (point[1] - segment[0][1]) - (segment[1][1] - segment[0][1]) * (point[0] - segment[0][0]);
        // The test is strict, so a point exactly on the segment's line counts as right of it.
        return cross > 0;
    }

    /**
     * Determine if two segments intersect
     *
     * @param segment1 the first segment
     * @param segment2 the second
     * @return true if the segments intersect
     */
    private static boolean checkSegmentIntersection(final double[][] segment1, final double[][] segment2) {
        // Both tests must straddle. Because of the strict side test, segments that only touch at a
        // point may not be counted.
        return (
                // If the two points of segment1 lie on opposing sides of segment2
                pointSideOfSegment(segment2, segment1[0]) != pointSideOfSegment(segment2, segment1[1])
            ) &&(
                // If the two points of segment2 lie on opposing sides of segment1.
                pointSideOfSegment(segment1, segment2[0]) != pointSideOfSegment(segment1, segment2[1])
        );
    }

    /**
     *
     * @param testSegment the segment tested for intersections with the shapes
     * @param shapes      List containing all shapes in the clipping area subpath
     * @param shapeIndex  index of the shape containing the vertex being tested
     * @param vertexIndex index of the vertex being tested
     * @return true if intersects the shape an odd number of times, so it starts inside the shape
     */
    private static boolean evenOddTest(final double[][] testSegment, final List<List<double[]>> shapes,
                                       final int shapeIndex, final int vertexIndex) {
        int intersections = 0;

        for (int i = 0; i < shapes.size(); i++) {
            final List<double[]> shape = shapes.get(i);
            for (int j = 0; j < shape.size(); j++) {
                // Ignore segments of the shape next to the vertex being tested
                if (i == shapeIndex && (j == vertexIndex || (j == shape.size() - 1 ? 0 : j + 1) == vertexIndex)) {
                    continue;
                }
                if (checkSegmentIntersection(testSegment, new double[][]{shape.get(j), shape.get((j + 1) % shape.size())})) {
                    intersections++;
                }
            }
        }

        return intersections % 2 != 0;
    }

    /**
     * @return true if the winding number of the segments crossed by testSegment is not zero
     */
    private static boolean nonZeroTest(final double[][] testSegment, final List<List<double[]>> shapes,
                                       final int shapeIndex, final int vertexIndex) {
        int winding = 0;
        for (int i = 0; i < shapes.size(); i++) {
            final List<double[]> shape = shapes.get(i);
            for (int j = 0; j < shape.size(); j++) {
                // Skips the segment leaving the vertex (j == vertexIndex) and the one arriving at it
                // (j == vertexIndex - 1, wrapped). Both touch the test segment at its start.
                if (i == shapeIndex && (j == vertexIndex || (j == shape.size() - 1 ? 0 : j + 1) == vertexIndex)) {
                    continue;
                }
                final double[][] segment = new double[][]{shape.get(j), shape.get((j + 1) % shape.size())};
                if (checkSegmentIntersection(testSegment, segment)) {
                    // The crossing direction sets the sign, so edges crossed in opposite
                    // directions cancel out.
                    winding += (pointSideOfSegment(testSegment, segment[0]) ? 1 : -1);
                }
            }
        }

        return winding != 0;
    }

}
