/*
 * Stand-in for the LINE commons string helper; hands on to commons-lang3.
 */
package jp.naver.android.commons.lang;

public class StringUtils {
    public static boolean isBlank(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isBlank(cs);
    }
}
