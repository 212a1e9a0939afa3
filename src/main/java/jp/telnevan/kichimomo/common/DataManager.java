/*
 * Stores counters, flags and ad choices as SharedPreferences entries named after DMKey constants,
 * using the preferences from KichimomoApplication.getPref. Unbounded counts are kept as decimal
 * strings parsed back to BigInteger or BigDecimal, while tap and treasure counts use long. Each
 * setter opens its own editor and calls apply, so writes are asynchronous and grouped resets issue
 * several separate writes. resetForTutorial and tensei clear the same per-run counters, and tensei
 * also raises the TENSEI count and sets SHOGO to 0.
 */
package jp.telnevan.kichimomo.common;

import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.math.BigInteger;

import jp.telnevan.kichimomo.android.KichimomoApplication;

public class DataManager {
    /**
     * The constant name is the stored key, so renaming a constant leaves the saved value under the
     * old key unread.
     */
    private enum DMKey {
        MPS_TMP,
        KILL_SIZE,
        TOTAL_KILL_SIZE,
        TOTAL_TREASURE_SIZE,
        TOTAL_TREASURE_GET_SIZE,
        TAP_COUNT,
        IS_TUTORIAL_DONE,
        IS_TUTORIAL_DONE2,
        IS_TUTORIAL_DONE3,
        TENSEI, //転生カウント.
        SHOGO, // 称号.
        BACK_GROUND,
        BOOST,
        AD_TREASURE,
        AD_TAB,
        AD_LAUNCH,
        KEY_REAL_ONRESUME,
        FORCE_SHOW_TREASURE,
        ;
    }

    private static final SharedPreferences getPref() {
        return KichimomoApplication.getPref();
    }

    private static final SharedPreferences.Editor edit() {
        return getPref().edit();
    }

    /**
     * Stored as a decimal string so values beyond the long range survive.
     */
    private static final void setBigIntegerValue(DMKey key, BigInteger value) {
        edit().putString(key.name(), value.toString()).apply();
    }

    /**
     * A missing key reads as "0"; a stored string that is not an integer makes the BigInteger
     * constructor throw NumberFormatException.
     */
    private static final BigInteger getBigIntegerValue(DMKey key) {
        return new BigInteger(getPref().getString(key.name(), "0"));
    }


    /**
     * Same counter reset as the first part of tensei, but leaves TENSEI and SHOGO alone.
     */
    public static void resetForTutorial() {
        edit().putLong(DMKey.TAP_COUNT.name(), 0).apply();
        setMpsTmp(BigDecimal.ZERO);
        setKillSize(BigInteger.ZERO);
        setTotalKillSize(BigInteger.ZERO);
        edit().putLong(DMKey.TOTAL_TREASURE_SIZE.name(), 0).apply();
        edit().putLong(DMKey.TOTAL_TREASURE_GET_SIZE.name(), 0).apply();
    }

    /**
     * Example: with a stored count of 2 the new count is 3; a missing key counts as 0, so the
     * first call stores 1.
     */
    public static void tensei() {
        edit().putLong(DMKey.TAP_COUNT.name(), 0).apply();
        setMpsTmp(BigDecimal.ZERO);
        setKillSize(BigInteger.ZERO);
        setTotalKillSize(BigInteger.ZERO);
        edit().putLong(DMKey.TOTAL_TREASURE_SIZE.name(), 0).apply();
        edit().putLong(DMKey.TOTAL_TREASURE_GET_SIZE.name(), 0).apply();
        int tensei = getTenseiCount();
        edit().putInt(DMKey.TENSEI.name(), tensei + 1).apply();
        setShogo(0);
    }

    /**
     * Reads then writes value+1 under the same key; a missing key starts from 0.
     */
    public static void addTapCount() {
        long tapCount = getTapCount() + 1;
        edit().putLong(DMKey.TAP_COUNT.name(), tapCount).apply();
    }

    public static long getTapCount() {
        return getPref().getLong(DMKey.TAP_COUNT.name(), 0);
    }

    public static boolean isTutorialDone() {
        return getPref().getBoolean(DMKey.IS_TUTORIAL_DONE.name(), false);
    }

    public static void setTutorialDone() {
        edit().putBoolean(DMKey.IS_TUTORIAL_DONE.name(), true).apply();
    }

    public static boolean isTutorialDone2() {
        return getPref().getBoolean(DMKey.IS_TUTORIAL_DONE2.name(), false);
    }

    public static void setTutorialDone2() {
        edit().putBoolean(DMKey.IS_TUTORIAL_DONE2.name(), true).apply();
    }

    public static boolean isTutorialDone3() {
        return getPref().getBoolean(DMKey.IS_TUTORIAL_DONE3.name(), false);
    }

    public static void setTutorialDone3() {
        edit().putBoolean(DMKey.IS_TUTORIAL_DONE3.name(), true).apply();
    }

    public static int getTenseiCount() {
        return getPref().getInt(DMKey.TENSEI.name(), 0);
    }

    public static void setTenseiCount(int count) {
        edit().putInt(DMKey.TENSEI.name(), count).apply();
    }

    public static void setMpsTmp(BigDecimal mps) {
        edit().putString(DMKey.MPS_TMP.name(), mps.toString()).apply();
    }

    /**
     * Parsed from the string setMpsTmp wrote; a missing key reads as zero.
     */
    public static BigDecimal getMpsTmp() {
        // 一時的のmps.
        return new BigDecimal(getPref().getString(DMKey.MPS_TMP.name(), "0"));
    }

    public static void setKillSize(BigInteger killSize) {
        setBigIntegerValue(DMKey.KILL_SIZE, killSize);
    }

    public static BigInteger getKillSize() {
        return getBigIntegerValue(DMKey.KILL_SIZE);
    }

    public static void setTotalKillSize(BigInteger size) {
        setBigIntegerValue(DMKey.TOTAL_KILL_SIZE, size);
    }

    public static BigInteger getTotalKillSize() {
        return getBigIntegerValue(DMKey.TOTAL_KILL_SIZE);
    }

    public static int getShogo() {
        return getPref().getInt(DMKey.SHOGO.name(), 0);
    }

    public static void setShogo(int shogo) {
        edit().putInt(DMKey.SHOGO.name(), shogo).apply();
    }

    public static void addTotalTreasureSize() {
        long treasureSize = getTotalTreasureSize() + 1;
        edit().putLong(DMKey.TOTAL_TREASURE_SIZE.name(), treasureSize).apply();
    }

    public static long getTotalTreasureSize() {
        // 宝箱の総数.
        return getPref().getLong(DMKey.TOTAL_TREASURE_SIZE.name(), 0);
    }

    public static void addTotalTreasureGetSize() {
        long treasureSize = getTotalTreasureGetSize() + 1;
        edit().putLong(DMKey.TOTAL_TREASURE_GET_SIZE.name(), treasureSize).apply();
    }

    public static long getTotalTreasureGetSize() {
        // 手に入れた宝箱の総数.
        return getPref().getLong(DMKey.TOTAL_TREASURE_GET_SIZE.name(), 0);
    }

    public static void saveGoBGTime() {
        edit().putLong(DMKey.BACK_GROUND.name(), System.currentTimeMillis()).apply();
    }

    /**
     * With no saved time it returns the current time, so a caller computing elapsed time gets
     * about 0.
     */
    public static long getGoBGTime() {
        return getPref().getLong(DMKey.BACK_GROUND.name(), System.currentTimeMillis());
    }


    /**
     * Returns 0 when nothing was saved.
     */
    public final static float getBoostCounter() {
        return getPref().getFloat(DMKey.BOOST.name(), 0);
    }

    public final static void saveBoostCounter(float data) {
        edit().putFloat(DMKey.BOOST.name(), data).apply();
    }

    /**
     * Only the sid is stored; reading it back resolves the SSP through getById.
     */
    public final static void setTreasureAd(final AdAPI.SSP ssp) {
        edit().putInt(DMKey.AD_TREASURE.name(), ssp.sid).apply();
    }

    /**
     * Without a saved value it falls back to the sid of the AID constant.
     */
    public final static AdAPI.SSP getTreasureAd() {
        int sid = getPref().getInt(DMKey.AD_TREASURE.name(), AdAPI.SSP.AID.sid);
        return AdAPI.SSP.getById(sid);
    }

    public final static void setTabInterstitialSSP(AdAPI.SSP ssp) {
        edit().putInt(DMKey.AD_TAB.name(), ssp.sid).apply();
    }

    /**
     * Without a saved value it falls back to the sid of the NEND constant;
     * getLaunchInterstitialSSP uses the same default.
     */
    public final static AdAPI.SSP getTabInterstitialSSP() {
        int sid = getPref().getInt(DMKey.AD_TAB.name(), AdAPI.SSP.NEND.sid);
        return AdAPI.SSP.getById(sid);
    }

    public final static void setLaunchInterstitialSSP(AdAPI.SSP ssp) {
        edit().putInt(DMKey.AD_LAUNCH.name(), ssp.sid).apply();
    }

    public final static AdAPI.SSP getLaunchInterstitialSSP() {
        int sid = getPref().getInt(DMKey.AD_LAUNCH.name(), AdAPI.SSP.NEND.sid);
        return AdAPI.SSP.getById(sid);
    }

    /**
     * Defaults to true when the flag was never written.
     */
    public final static boolean isOnResume() {
        // 実際のonResumeかどうかのフラグ.
        return getPref().getBoolean(DMKey.KEY_REAL_ONRESUME.name(), true);
    }
    public final static void setOnResume(boolean isRealOnResume) {
        edit().putBoolean(DMKey.KEY_REAL_ONRESUME.name(), isRealOnResume).apply();
    }

    /**
     * Defaults to false when never written.
     */
    public final static void setForceShowTreasure(boolean forceShow) {
        edit().putBoolean(DMKey.FORCE_SHOW_TREASURE.name(), forceShow).apply();
    }

    public final static boolean isForceShowTreasure() {
        return getPref().getBoolean(DMKey.FORCE_SHOW_TREASURE.name(), false);
    }


}
