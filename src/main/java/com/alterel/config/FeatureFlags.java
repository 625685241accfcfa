/*
 * Exposes single bits of two integer bit sets, the main flags and the OEM flags, as boolean
 * checks. Each set is resolved once and kept in a static field, taken first from stored
 * preferences and then from the "global" group of ConfigManager. A value found in the config is
 * written back to preferences, so later runs find it there. Each check tests bit n with the mask
 * (int) Math.pow(2, n), which equals 1 << n for the positions used. Some checks return true when
 * their bit is set and others when it is clear, so a check's name does not tell its polarity.
 */
package com.alterel.config;

import com.dralafen.core.AppEnvironment;
import com.alterel.prefs.AppPreferences;

public class FeatureFlags {
    private static final int OEM_BIT_0 = 0;
    private static final int OEM_BIT_1 = 1;
    private static final int OEM_BIT_2 = 2;
    private static final int OEM_BIT_3 = 3;
    private static final int OEM_BIT_4 = 4;
    private static final int OEM_BIT_5 = 5;
    private static final int OEM_BIT_6 = 6;
    private static final int OEM_BIT_7 = 7;
    private static final int OEM_BIT_8 = 8;
    private static final int OEM_BIT_9 = 9;
    private static final int OEM_BIT_10 = 10;
    private static final int OEM_BIT_11 = 11;
    private static final int OEM_BIT_12 = 12;
    private static final int OEM_BIT_13 = 13;
    private static final int OEM_BIT_14 = 14;
    private static final int OEM_BIT_15 = 15;
    private static final int OEM_BIT_16 = 16;
    private static final int OEM_BIT_17 = 17;
    private static final int OEM_BIT_18 = 18;
    private static final int OEM_BIT_19 = 19;
    private static final int OEM_BIT_20 = 20;
    private static final int OEM_BIT_21 = 21;
    private static final int OEM_BIT_22 = 22;
    private static final int OEM_BIT_23 = 23;
    private static final int FLAG_BIT_30 = 30;
    private static final int FLAG_BIT_29 = 29;
    private static final int FLAG_BIT_28 = 28;
    private static final int FLAG_BIT_27 = 27;
    private static final int FLAG_BIT_26 = 26;
    private static final int FLAG_BIT_25 = 25;
    private static final int FLAG_BIT_24 = 24;
    private static final int FLAG_BIT_23 = 23;
    private static final int FLAG_BIT_22 = 22;
    private static final int FLAG_BIT_21 = 21;
    private static final int FLAG_BIT_20 = 20;
    private static final int FLAG_BIT_19 = 19;
    private static final int FLAG_BIT_18 = 18;
    private static final int FLAG_BIT_17 = 17;
    private static final int FLAG_BIT_16 = 16;
    private static final int FLAG_BIT_15 = 15;
    private static final int FLAG_BIT_14 = 14;
    private static final int FLAG_BIT_13 = 13;
    private static final int FLAG_BIT_12 = 12;
    private static final int FLAG_BIT_11 = 11;
    private static final int FLAG_BIT_10 = 10;
    private static final int FLAG_BIT_9 = 9;
    private static final int FLAG_BIT_8 = 8;
    private static final int FLAG_BIT_7 = 7;
    private static final int FLAG_BIT_6 = 6;
    private static final int FLAG_BIT_5 = 5;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_3 = 3;
    private static final int FLAG_BIT_2 = 2;
    private static final int FLAG_BIT_1 = 1;
    private static final int FLAG_BIT_0 = 0;
    /**
     * Zero stands both for "not yet resolved" and for a real value of 0. When the stored and
     * configured values are 0, or the config key is missing, every call repeats the preference and
     * config lookup.
     */
    private static int cachedFlags = 0;
    private static int cachedOemFlags = 0;

    /**
     * True when bit 30 (mask 1073741824) is set. Bit 31 cannot be tested this way, because (int)
     * of 2^31 clamps to Integer.MAX_VALUE.
     */
    public static boolean isFlagBit30() {
        return (getFlags() & ((int) Math.pow(2.0d, 30.0d))) != 0;
    }

    /**
     * True when bit 0 is clear. With OEM flags 6 (binary 110) this returns true, isOemFlagBit1
     * returns true because bit 1 is set, and isOemFlagBit2 returns false because bit 2 is set and
     * that check is inverted.
     */
    public static boolean isOemFlagBit0() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 0.0d))) == 0;
    }

    public static boolean isOemFlagBit1() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 1.0d))) != 0;
    }

    public static boolean isOemFlagBit2() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 2.0d))) == 0;
    }

    public static boolean isOemFlagBit3() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 3.0d))) != 0;
    }

    /**
     * Inverted check: true only while bit 4 (mask 16) is clear.
     */
    public static boolean isOemFlagBit4() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 4.0d))) == 0;
    }

    public static boolean isOemFlagBit5() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 5.0d))) != 0;
    }

    public static boolean isOemFlagBit6() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 6.0d))) != 0;
    }

    public static boolean isOemFlagBit7() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 7.0d))) != 0;
    }

    /**
     * Bits 8, 9 and 10 use inverted checks, so an OEM value of 0, or any value lacking these bits,
     * makes each of them return true.
     */
    public static boolean isOemFlagBit8() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 8.0d))) == 0;
    }

    public static boolean isOemFlagBit9() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 9.0d))) == 0;
    }

    public static boolean isOemFlagBit10() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 10.0d))) == 0;
    }

    public static boolean isOemFlagBit11() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 11.0d))) != 0;
    }

    public static boolean isOemFlagBit12() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 12.0d))) == 0;
    }

    public static boolean isOemFlagBit13() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 13.0d))) != 0;
    }

    public static boolean isOemFlagBit14() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 14.0d))) != 0;
    }

    public static boolean isOemFlagBit15() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 15.0d))) != 0;
    }

    public static boolean isOemFlagBit16() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 16.0d))) != 0;
    }

    public static boolean isOemFlagBit17() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 17.0d))) != 0;
    }

    public static boolean isOemFlagBit18() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 18.0d))) != 0;
    }

    public static boolean isOemFlagBit19() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 19.0d))) != 0;
    }

    public static boolean isOemFlagBit20() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 20.0d))) != 0;
    }

    /**
     * Bits 21 to 23 are inverted as well. With an OEM value of 0 these three return true, while
     * the checks for bits 13 to 20 return false.
     */
    public static boolean isOemFlagBit21() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 21.0d))) == 0;
    }

    public static boolean isOemFlagBit22() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 22.0d))) == 0;
    }

    public static boolean isOemFlagBit23() {
        return (getOemFlags() & ((int) Math.pow(2.0d, 23.0d))) == 0;
    }

    // Cached value first, then the stored preference, then the bundled config.
    public static int getFlags() {
        if (cachedFlags != 0) {
            return cachedFlags;
        }
        // A null preferences object skips straight to the config lookup and also turns off the
        // write-back below.
        AppPreferences preferences = AppPreferences.getInstance(AppEnvironment.getInstance().getContext());
        if (preferences != null) {
            cachedFlags = preferences.getAssetsCfgFlag();
            if (cachedFlags != 0) {
                return cachedFlags;
            }
        }
        // These literal strings match ConfigManager.GROUP_GLOBAL and KEY_FLAG.
        String value = ConfigManager.getInstance().getValue("global", "flag");
        if (value == null) {
            return 0;
        }
        // Parses decimal only, so "1040" sets bits 4 and 10. A hex or non-numeric string throws
        // NumberFormatException to the caller, and the field keeps its earlier value.
        cachedFlags = Integer.valueOf(value).intValue();
        // Only a non-zero value is stored, so a config value of 0 leaves the preference at 0 and
        // the lookup runs again on later calls.
        if (!(cachedFlags == 0 || preferences == null)) {
            preferences.setAssetsCfgFlag(cachedFlags);
        }
        return cachedFlags;
    }

    /**
     * Follows the same order and the same zero-as-unresolved rule as getFlags, but uses the OEM
     * preference pair and the "flag_oem" key.
     */
    public static int getOemFlags() {
        if (cachedOemFlags != 0) {
            return cachedOemFlags;
        }
        AppPreferences preferences = AppPreferences.getInstance(AppEnvironment.getInstance().getContext());
        if (preferences != null) {
            cachedOemFlags = preferences.getAssetsCfgFlagOem();
            if (cachedOemFlags != 0) {
                return cachedOemFlags;
            }
        }
        String value = ConfigManager.getInstance().getValue("global", "flag_oem");
        if (value == null) {
            return 0;
        }
        cachedOemFlags = Integer.valueOf(value).intValue();
        if (!(cachedOemFlags == 0 || preferences == null)) {
            preferences.setAssetsCfgFlagOem(cachedOemFlags);
        }
        return cachedOemFlags;
    }

    /**
     * With flags 1040 (bits 4 and 10 set) this returns false, isFlagBit10 returns true and
     * isFlagBit6 returns false.
     */
    public static boolean isFlagBit4() {
        return (getFlags() & ((int) Math.pow(2.0d, 4.0d))) == 0;
    }

    public static boolean isFlagBit6() {
        return (getFlags() & ((int) Math.pow(2.0d, 6.0d))) != 0;
    }

    /**
     * Bits 7, 8 and 9 use inverted checks: each returns true while its bit is clear.
     */
    public static boolean isFlagBit7() {
        return (getFlags() & ((int) Math.pow(2.0d, 7.0d))) == 0;
    }

    public static boolean isFlagBit8() {
        return (getFlags() & ((int) Math.pow(2.0d, 8.0d))) == 0;
    }

    public static boolean isFlagBit9() {
        return (getFlags() & ((int) Math.pow(2.0d, 9.0d))) == 0;
    }

    public static boolean isFlagBit10() {
        return (getFlags() & ((int) Math.pow(2.0d, 10.0d))) != 0;
    }

    public static boolean isFlagBit11() {
        return (getFlags() & ((int) Math.pow(2.0d, 11.0d))) != 0;
    }

    /**
     * Bits 12, 13 and 15 to 23 all report true while their bit is clear.
     */
    public static boolean isFlagBit12() {
        return (getFlags() & ((int) Math.pow(2.0d, 12.0d))) == 0;
    }

    public static boolean isFlagBit13() {
        return (getFlags() & ((int) Math.pow(2.0d, 13.0d))) == 0;
    }

    public static boolean isFlagBit15() {
        return (getFlags() & ((int) Math.pow(2.0d, 15.0d))) == 0;
    }

    public static boolean isFlagBit16() {
        return (getFlags() & ((int) Math.pow(2.0d, 16.0d))) == 0;
    }

    public static boolean isFlagBit17() {
        return (getFlags() & ((int) Math.pow(2.0d, 17.0d))) == 0;
    }

    public static boolean isFlagBit18() {
        return (getFlags() & ((int) Math.pow(2.0d, 18.0d))) == 0;
    }

    public static boolean isFlagBit19() {
        return (getFlags() & ((int) Math.pow(2.0d, 19.0d))) == 0;
    }

    public static boolean isFlagBit20() {
        return (getFlags() & ((int) Math.pow(2.0d, 20.0d))) == 0;
    }

    public static boolean isFlagBit21() {
        return (getFlags() & ((int) Math.pow(2.0d, 21.0d))) == 0;
    }

    public static boolean isFlagBit22() {
        return (getFlags() & ((int) Math.pow(2.0d, 22.0d))) == 0;
    }

    public static boolean isFlagBit23() {
        return (getFlags() & ((int) Math.pow(2.0d, 23.0d))) == 0;
    }

    /**
     * Bits 24, 25, 26 and 28 report true while set; bits 27 and 29 report true while clear.
     */
    public static boolean isFlagBit24() {
        return (getFlags() & ((int) Math.pow(2.0d, 24.0d))) != 0;
    }

    public static boolean isFlagBit25() {
        return (getFlags() & ((int) Math.pow(2.0d, 25.0d))) != 0;
    }

    public static boolean isFlagBit26() {
        return (getFlags() & ((int) Math.pow(2.0d, 26.0d))) != 0;
    }

    public static boolean isFlagBit27() {
        return (getFlags() & ((int) Math.pow(2.0d, 27.0d))) == 0;
    }

    public static boolean isFlagBit28() {
        return (getFlags() & ((int) Math.pow(2.0d, 28.0d))) != 0;
    }

    /**
     * With flags 536870912, where only bit 29 is set, this returns false and isFlagBit27 returns
     * true.
     */
    public static boolean isFlagBit29() {
        return (getFlags() & ((int) Math.pow(2.0d, 29.0d))) == 0;
    }
}
