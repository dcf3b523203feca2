package com.dalvavik.secret.aging.engine.config;

/**
 * Per-row settings of the home list: below 0 hides a row, 0 shows it, above 0 shows it masked.
 * Every row is shown unmasked by default.
 */
public class FeatureConfig {

  private int level1 = 0;
  private int level2 = 0;
  private int level3 = 0;
  private int level4 = 0;

  public static FeatureConfig getInstance() {
    return Holder.INSTANCE;
  }

  public int getLevel1() {
    return level1;
  }

  public int getLevel2() {
    return level2;
  }

  public int getLevel3() {
    return level3;
  }

  public int getLevel4() {
    return level4;
  }

  private static class Holder {
    private static final FeatureConfig INSTANCE = new FeatureConfig();
  }
}
