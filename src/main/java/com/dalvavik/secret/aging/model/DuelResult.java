/*
 * Splits two overall scores into four random parts each, paired as ScorePart objects. splitScore
 * treats the total as an average: it starts from four times the total, draws each of the first
 * three parts within 15 of an even share of what is left, kept within 0 to 100, and gives the
 * remainder to the fourth.
 */
package com.dalvavik.secret.aging.model;

import java.util.Random;

public class DuelResult {
    private float scoreA;
    private float scoreB;

    public ScorePart firstPart;
    public ScorePart secondPart;
    public ScorePart thirdPart;
    public ScorePart fourthPart;

    public DuelResult(float scoreA, float scoreB) {
        this.scoreA = scoreA;
        this.scoreB = scoreB;

        int[] subScoreA = splitScore(scoreA);
        int[] subScoreB = splitScore(scoreB);

        firstPart = new ScorePart(subScoreA[0], subScoreB[0]);
        secondPart = new ScorePart(subScoreA[1], subScoreB[1]);
        thirdPart = new ScorePart(subScoreA[2], subScoreB[2]);
        fourthPart = new ScorePart(subScoreA[3], subScoreB[3]);
    }

    private int[] splitScore(float totalScore) {
        int[] parts = new int[4];

        Random r = new Random();
        float remainingScore = totalScore * 4;
        for (int i = 0; i < 3; i++) {
            // For a total of 80, remaining is 320 and the first share is round(320 / 4) = 80, so
            // the part is drawn from 65 to 94; if it is 70, remaining becomes 250 and the next
            // share is round(250 / 3) = 83.
            int partScore = Math.round(remainingScore / (4 - i));
            int min = Math.max(0, partScore - 15);
            int max = Math.min(100, partScore + 15);
            // nextInt excludes max; a share of 115 or more, or -15 or less, makes the bound zero
            // or negative and nextInt throws IllegalArgumentException.
            parts[i] = min + r.nextInt(max - min);
            remainingScore -= parts[i];
        }

        // The last part is truncated and capped at 100 but not raised to 0, so it can be negative
        // when earlier draws ran high, for example with a total of 0.
        parts[3] = Math.min(100, (int) remainingScore);
        return parts;
    }

    public String getScoreA() {
        return String.valueOf(Math.round(scoreA));
    }

    public String getScoreB() {
        return String.valueOf(Math.round(scoreB));
    }

    public boolean isScoreAAtLeastB() {
        return scoreA >= scoreB;
    }

    public static class ScorePart {
        public int partA;
        public int partB;

        ScorePart(int scoreA, int scoreB) {
            this.partA = scoreA;
            this.partB = scoreB;
        }
    }
}
