/*
 * Converts today's Gregorian date to the Solar Hijri calendar and formats it.
 */
package ir.rallevan.amatisco.myClasses;

import java.util.Calendar;
import java.util.Locale;

public class MyDate {
    /**
     * Today's Solar Hijri date as "yyyy/MM/dd" with ASCII digits, e.g. "1403/01/01" for 2024-03-20.
     */
    public static String getCurrentShamsidate() {
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1, since toJalali expects months 1 to 12.
        int[] j = toJalali(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        return String.format(Locale.US, "%04d/%02d/%02d", j[0], j[1], j[2]);
    }

    // Gregorian to Jalali by day count and the 33-year leap cycle.
    static int[] toJalali(int gy, int gm, int gd) {
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        // For 2024-03-20, gy2 is 2025 and days is 1094997; dividing by 12053 gives 90 cycles with
        // 10227 left, which is exactly seven 1461-day blocks, so jy becomes 1403 and days 0.
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six months have 31 days (6 × 31 = 186) and the rest have 30, so day index 186
        // is month 7, day 1.
        int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        int jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return new int[]{jy, jm, jd};
    }
}
