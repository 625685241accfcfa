/*
 * Provides string helpers for the storage code: lowercase hex encoding of byte arrays, used for
 * MD5 comparisons, a null-or-empty check and a wildcard matcher. wildcardMatch settles empty
 * inputs itself. It passes full ranges to matchWildcard, which walks pattern and string together
 * and recurses at each '?' and '*'.
 */
package com.dralafen.storage;

/**
 * 字串工具類
 */
public class StringUtils {

    /**
     * Index n holds the lowercase hex digit for value n, 0 to 15.
     */
    static final String DEF_hexValues = "0123456789abcdef";

    /** 位元組陣列轉換為16進位制的字串 */
    public static String toHexString(byte[] ba) {
        if (ba == null) return null;
        String hexValues = DEF_hexValues;
        int len = ba.length;
        StringBuilder hexString = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            // Masking before shifting keeps negative bytes in range: 0xAF (-81) gives high nibble
            // 10 and low nibble 15, so "af". Null input returns null, and an empty array an empty
            // string.
            hexString.append(hexValues.charAt((ba[i] & 0xF0) >>> 4));
            hexString.append(hexValues.charAt((ba[i] & 0x0F)));
        }
        return hexString.toString();
    }

    /** 判斷字串是否為空 */
    public static boolean isEmpty(String str) {
        return (str == null || str.length() <= 0) ? true : false;
    }

    /** 萬用字元比較 */
    private static boolean matchWildcard(
            String wildcard, int wStart, int wEnd, String str, int sStart, int sEnd) {
        int s = sStart;
        int w = wStart;
        char c;
        while (s < sEnd && w < wEnd) {
            c = wildcard.charAt(w);
            // '?' matches zero or one character. It first tries the rest of the pattern at the
            // same string position, then consumes one character of each. So "a?c" matches both
            // "ac" and "abc".
            if (c == '?') {
                if (matchWildcard(wildcard, w + 1, wEnd, str, s, sEnd)) {
                    return true;
                }
                s++;
                w++;
            } else if (c == '*') {
                // A run of '*' and '?' after a '*' collapses into one '*'; if the pattern ends in
                // that run, the rest of the string matches.
                do {
                    w++;
                    if (w >= wEnd) break;
                    c = wildcard.charAt(w);
                } while (c == '?' || c == '*');
                if (w >= wEnd) {
                    return true;
                }
                // Otherwise tries the remaining pattern at each later string position: "*.db"
                // against "x.db" fails at position 0 and matches at 1.
                for (int i = s; i < sEnd; i++) {
                    if (matchWildcard(wildcard, w, wEnd, str, i, sEnd)) {
                        return true;
                    }
                }
                return false;
            } else if (c == str.charAt(s)) {
                s++;
                w++;
            } else {
                return false;
            }
        }
        if (s >= sEnd) {
            // 確認剩餘未比較的萬用字元是否皆為'*'或'?'
            for (; w < wEnd; w++) {
                c = wildcard.charAt(w);
                if (c != '*' && c != '?') {
                    break;
                }
            }
            return w >= wEnd;
        }
        // The pattern ran out while string characters remain, so there is no match.
        return false;
    }

    /** 萬用字元比較
     @see #matchWildcard(String, int, int, String, int, int) */
    public static boolean wildcardMatch(String wildcard, String str) {
        boolean ret = false;
        // Both empty or null match. If only one is empty the result is false, so "*" does not
        // match "" here even though matchWildcard's trailing-wildcard rule would accept it.
        if (!isEmpty(wildcard) || !isEmpty(str)) {
            if (isEmpty(wildcard) || isEmpty(str)) {
                ret = false;
            } else {
                int max = wildcard.length();
                ret = matchWildcard(wildcard, 0, max, str, 0, str.length());
            }
        } else {
            ret = true;
        }
        return ret;
    }
}
