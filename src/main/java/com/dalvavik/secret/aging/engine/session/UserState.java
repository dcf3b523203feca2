package com.dalvavik.secret.aging.engine.session;

import com.dalvavik.secret.aging.engine.abtest.AbTestUser;
import com.dalvavik.secret.aging.support.CountryUtils;
import com.dalvavik.secret.aging.support.PreferenceStore;

/**
 * 用户状态管理类。
 * <p>
 * 负责记录和维护用户相关的核心状态信息：
 * <ul>
 *   <li>首次启动状态及安装时间</li>
 *   <li>各版本安装时间</li>
 *   <li>GDPR 同意状态（欧盟合规）</li>
 *   <li>购买渠道</li>
 *   <li>推广来源（GA 参考码）</li>
 * </ul>
 * <p>
 * 采用单例 + 静态内部类方式创建，不使用双重检查锁定。
 */
public class UserState {

  private PreferenceStore prefs;

  /**
   * 初始化用户状态。
   * <p>
   * 执行以下操作：
   * <ul>
   *   <li>首次启动标记初始化</li>
   *   <li>记录初始安装时间和版本号</li>
   *   <li>记录当前版本的安装时间</li>
   *   <li>对旧版本（versionCode &lt; 18）用户自动预标记 GDPR 同意</li>
   * </ul>
   */
  public void init() {
    // The first-launch check runs before recordInstall, so the install version and first-install
    // time are written only once per data lifetime.
    if (checkFirstLaunch()) {
      recordInstall();
    }
    recordVersionInstall();
    // 安装版本低于 18 的用户视为已同意 GDPR
    int currentInstallCode = prefs.getInt("user_install_version_code");
    // In this code recordInstall always stores 24, so installs it records never meet this
    // condition. Only install codes written with a lower value are pre-marked as agreed.
    if (currentInstallCode < 18) {
      prefs.putBoolean("had_agree_gdpr", true);
    }
  }

  /**
   * 检测并标记首次启动。
   *
   * @return {@code true} 表示首次启动
   */
  private boolean checkFirstLaunch() {
    boolean firstLaunch = !prefs.getBoolean("user_already_initialize");
    if (firstLaunch) {
      prefs.putBoolean("user_already_initialize", true);
    }
    return firstLaunch;
  }

  /**
   * 记录首次安装的版本号和时间戳
   */
  private void recordInstall() {
    prefs.putInt("user_install_version_code", 24);
    prefs.putLong("user_first_install_time", System.currentTimeMillis());
  }

  /**
   * 记录当前版本首次安装的时间。
   * <p>
   * 每个版本的首次安装时间独立记录，一旦记录后不再更新。
   * 首次记录时通知 AB 测试管理器。
   */
  private void recordVersionInstall() {
    // There is one key per version code, so an upgrade to a new code writes a new timestamp and
    // notifies AbTestUser once for that version.
    String key = "user_version_install_time_" + 24;
    long queryInstallTime = prefs.getLong(key);
    if (queryInstallTime > 0) {
      // already recorded, skip
      return;
    }
    long now = System.currentTimeMillis();
    prefs.putLong(key, now);
    AbTestUser.getInstance().assignRandomUser();
  }

  /**
   * 判断当前版本是否比安装版本更新。
   * <p>
   * 通过比较当前包版本号和首次安装的版本号，用于区分全新安装和版本升级。
   *
   * @return {@code true} 表示应用已被升级
   */
  public boolean isVersionUpgraded() {
    int currentVersion = 24;
    // If the install version is missing, it defaults to the current version, which counts as not
    // upgraded.
    int installVersion = prefs.getInt("user_install_version_code", 24);
    return currentVersion > installVersion;
  }

  /**
   * 获取已安装天数。
   *
   * @return 安装天数（最小为 1）
   */
  public int getInstalledDays() {
    // If there is no first-install time, it defaults to now, which gives 1 day.
    long firstInstall = prefs.getLong("user_first_install_time", System.currentTimeMillis());
    long diff = System.currentTimeMillis() - firstInstall;
    // The day count is 1-based: at 0 to 24 hours it is 1, and at 36 hours it is 36/24 + 1 = 2.
    // Max(1, …) guards against negative values when the clock moves backwards.
    return Math.max(1, (int) (diff / (1000 * 60 * 60 * 24) + 1));
  }

  /**
   * 获取购买渠道。
   *
   * @return 渠道标识字符串，默认为 "Unknown"
   */
  public static String getBuyChannel() {
    return PreferenceStore.getUserPrefs().getString("buy_channel", "Unknown");
  }

  /**
   * 获取推广来源 GA 参考码。
   *
   * @return GA 参考字符串
   */
  public static String getGaReferrer() {
    return PreferenceStore.getUserPrefs().getString("ga_referrer");
  }

  // ===== GDPR 合规 =====

  /**
   * 判断当前用户是否需要弹出 GDPR 同意弹窗。
   * <p>
   * 仅在欧盟国家且尚未同意时返回 {@code true}。
   *
   * @return {@code true} 表示需要弹出 GDPR 弹窗
   */
  public static boolean needsGdprConsent() {
    // Outside the EU this returns false even without agreement. Uploads, however, are gated only
    // on hasAgreedGdpr, so non-EU users who never agree stay queued.
    return CountryUtils.isEuCountry() && !hasAgreedGdpr();
  }

  /**
   * 判断用户是否已签署 GDPR 同意。
   *
   * @return {@code true} 表示已同意
   */
  public static boolean hasAgreedGdpr() {
    return PreferenceStore.getUserPrefs().getBoolean("had_agree_gdpr");
  }


  /**
   * 获取用户状态管理器单例实例。
   *
   * @return {@code UserState} 实例
   */
  public static UserState getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private UserState() {
    this.prefs = PreferenceStore.getUserPrefs();
  }

  /**
   * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
   * creation without locks.
   */
  private static class InstanceHolder {

    private static final UserState INSTANCE = new UserState();
  }

}
