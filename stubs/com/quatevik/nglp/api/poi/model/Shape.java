// Stand-in for the online location-platform client's Shape: the search range (none, circle, box, polyline, polygon).
package com.quatevik.nglp.api.poi.model;

import com.quatevik.nglp.api.common.model.BoundingBox;
import com.quatevik.nglp.api.common.model.LonLat;

public abstract class Shape {
    /** No range: search by text (and city) only. */
    public static class EmptyShape extends Shape {
    }

    public static class Circle extends Shape {
        private final LonLat center;
        private final int radius;

        public Circle(LonLat center, int radius) {
            this.center = center;
            this.radius = radius;
        }

        public LonLat getCenter() { return center; }
        public int getRadius() { return radius; }
    }

    /** A rectangular range. */
    public static class Marker extends Shape {
        private final BoundingBox location;

        public Marker(BoundingBox location) {
            this.location = location;
        }

        public BoundingBox getLocation() { return location; }
    }

    public static class Polyline extends Shape {
        private final LonLat[] points;

        public Polyline(LonLat[] points) {
            this.points = points;
        }

        public LonLat[] getPoints() { return points; }
    }

    /** Points with a width (sent as radius). */
    public static class Polygon extends Shape {
        private final LonLat[] points;
        private final int index;

        public Polygon(LonLat[] points, int index) {
            this.points = points;
            this.index = index;
        }

        public LonLat[] getPoints() { return points; }
        public int getIndex() { return index; }
    }
}
