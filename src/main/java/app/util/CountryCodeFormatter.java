/*
 * Turns a two-letter country code into an emoji flag made of regional indicator symbols.
 */
package app.util;

import java.util.Locale;

public class CountryCodeFormatter {

    /**
     * The flag emoji of a two-letter country code, e.g. "FR" gives the French flag: each letter
     * becomes its regional indicator symbol.
     */
    public static String format(String countryCode) {
        // Locale.ROOT keeps the upper-casing independent of the device language; Turkish rules,
        // for example, would change 'i'.
        String code = countryCode.toUpperCase(Locale.ROOT);
        StringBuilder flag = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            // Example: 'F' - 'A' = 5 gives 0x1F1EB and 'R' gives 0x1F1E6 + 17 = 0x1F1F7, and the
            // pair renders as one flag.
            flag.appendCodePoint(0x1F1E6 + (code.charAt(i) - 'A'));
        }
        return flag.toString();
    }
}
