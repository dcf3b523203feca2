/*
 * Response model parsed by Gson: a baby file name, a result string and a list of detected faces,
 * each with a score and a tree of landmark points linked through nested nodeList fields.
 */
package com.dalvavik.secret.aging.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetectionResults {
    @SerializedName("babyFileName")
    public String babyFileName;

    @SerializedName("result")
    public String result;

    @SerializedName("faceList")
    public List<DetectedFace> faceList;

    public static class DetectedFace {
        @SerializedName("score")
        public float score;

        @SerializedName("nodeList")
        public List<LandmarkNode> nodeList;
    }

    public static class LandmarkNode {
        @SerializedName("x")
        public float posX;

        @SerializedName("y")
        public float posY;

        /**
         * PathSegment walks this list recursively without null checks, so every node needs an
         * array here, an empty one for leaves.
         */
        @SerializedName("nodeList")
        public List<LandmarkNode> nodeList;
    }
}
