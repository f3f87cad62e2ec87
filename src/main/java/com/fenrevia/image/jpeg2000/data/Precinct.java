package com.fenrevia.image.jpeg2000.data;

/**
 * Utility class to keep precinct information
 */
public class Precinct {
    public int cbx0;
    public int cby0;
    public int cbx1;
    public int cby1;
    public IncQuadTree incQuadTree;
    public QuadTree zeroBitTree;
}
