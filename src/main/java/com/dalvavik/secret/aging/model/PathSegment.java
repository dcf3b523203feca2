/*
 * Flattens a face's landmark tree into straight segments, one per parent-child edge, each tagged
 * with its depth, and lets a caller take any leading fraction of a segment. collectSegments walks
 * the tree depth first, so each edge is followed by the edges below its child. getSegment reuses
 * one Path per segment, so the next call overwrites the returned path.
 */
package com.dalvavik.secret.aging.model;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;

import com.dalvavik.secret.aging.model.DetectionResults.DetectedFace;
import com.dalvavik.secret.aging.model.DetectionResults.LandmarkNode;

import java.util.List;

public class PathSegment {
    private int level;
    private PathMeasure pathMeasure;
    private Path segmentPath;
    private Point point;

    private PathSegment(int level, LandmarkNode start, LandmarkNode end) {
        this.level = level;

        Path path = new Path();
        path.moveTo(start.posX, start.posY);
        path.lineTo(end.posX, end.posY);

        pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);

        this.segmentPath = new Path();

        // The start point is truncated to whole pixels, so 10.9 becomes 10.
        point = new Point((int) start.posX, (int) start.posY);
    }

    public int getLevel() {
        return level;
    }

    public Point getPoint() {
        return point;
    }

    public Path getSegment(float fraction) {
        segmentPath.reset();
        // For a segment 100 units long, a fraction of 0.25 gives the first 25 units; passing true
        // starts the piece with a move to its own start.
        pathMeasure.getSegment(0, fraction * pathMeasure.getLength(), segmentPath, true);

        return segmentPath;
    }

    public static void collectSegments(DetectedFace face, List<PathSegment> pathList) {
        // Cleared first, so passing the same list again replaces its contents instead of
        // appending.
        pathList.clear();

        for (LandmarkNode node : face.nodeList) {
            // Root nodes start at level 0 and get no segment themselves; only edges to children
            // do, so a root without children adds nothing.
            collectChildren(pathList, node, 0);
        }
    }

    private static void collectChildren(List<PathSegment> pathList, LandmarkNode parent, int level) {
        for (LandmarkNode child : parent.nodeList) {
            pathList.add(new PathSegment(level, parent, child));

            collectChildren(pathList, child, level + 1);
        }
    }
}
