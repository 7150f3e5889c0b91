/*
 * Reports the JVM's default locale as a language tag, read fresh on each call.
 */
package com.torbedor.iReader.tools;

import java.util.Locale;

public class LocaleUtil {

    /** The current language as a BCP-47 tag, e.g. "zh-CN". */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
