/*
 * Formats a number string for display with thousands separators.
 */
package ir.rallevan.amatisco.myClasses;

public class PriceDecor {
    /**
     * Groups the integer part in thousands with ",", e.g. "1234567.5" to "1,234,567.5". Digits come out ASCII.
     */
    public static String progress(String s) {
        if (s == null) return "";
        // Existing commas are removed first, so input that is already grouped is not grouped
        // twice.
        s = PersianNumber.ChangeToEnglish(s).replace(",", "").trim();
        String sign = "", frac = "";
        if (s.startsWith("-")) {
            sign = "-";
            s = s.substring(1);
        }
        int dot = s.indexOf('.');
        if (dot >= 0) {
            frac = s.substring(dot);
            s = s.substring(0, dot);
        }
        StringBuilder b = new StringBuilder(s);
        // Inserts a comma every three digits counting from the right; for "1234567", i is 4 and
        // then 1, giving "1,234,567".
        for (int i = b.length() - 3; i > 0; i -= 3)
            b.insert(i, ',');
        return sign + b + frac;
    }
}
