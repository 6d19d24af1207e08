package ir.rallevan.amatisco.myClasses;

public class PersianNumber {
    private static final String persian = "۰۱۲۳۴۵۶۷۸۹", arabic = "٠١٢٣٤٥٦٧٨٩";

    /**
     * Persian and Arabic-Indic digits (and the Arabic decimal sign) to ASCII; null gives "".
     */
    public static String ChangeToEnglish(String s) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            int i = persian.indexOf(ch);
            if (i < 0) i = arabic.indexOf(ch);
            b.append(i >= 0 ? (char) ('0' + i) : ch == '٫' ? '.' : ch);
        }
        return b.toString();
    }

    public static String ChangeToPersian(String s) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder(s.length());
        for (char ch : s.toCharArray())
            b.append(ch >= '0' && ch <= '9' ? persian.charAt(ch - '0') : ch);
        return b.toString();
    }

    /**
     * Rounds half up to a whole number, e.g. 14.999 to 15.
     */
    public static float myRound(float f) {
        return (float) Math.floor(f + 0.5f);
    }
}
