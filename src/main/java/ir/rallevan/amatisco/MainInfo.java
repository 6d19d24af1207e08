/*
 * Holds app-wide settings in static fields with getter and setter pairs; no instance is ever
 * needed. Every caller shares the same values, so a value set anywhere is seen everywhere for the
 * life of the process, and the defaults apply until a setter runs.
 */
package ir.rallevan.amatisco;

public class MainInfo {

    /**
     * Private ints that read 0 until their setters run.
     */
    private static int shoprice, moaref, mustRegister;
    /**
     * Public, so callers may read or assign these directly as well as through the accessors.
     */
    public static String comp = "فروشگاه نمونه", unit = "تومان", extname = "";
    /**
     * All default to false; omde has only a getter, while map and inner have no accessors and can
     * change only by direct field assignment.
     */
    public static boolean omde, qofl, motaqayerpro, map, inner;
    public static String cat = "0";
    public static double minBuy, extprice;
    /**
     * Kept as strings: tell starts empty, and holoo and canmanfi start as "0".
     */
    private static String tell = "", holoo = "0", canmanfi = "0";

    /**
     * Package-private with no accessors, so only classes in this package can read or change the
     * lat and lng pair.
     */
    static double lat = 35.8504813, lng = 50.9653143;

    public static boolean isQofl() {
        return qofl;
    }

    public static void setQofl(boolean qofl) {
        MainInfo.qofl = qofl;
    }

    public static boolean isMotaqayerpro() {
        return motaqayerpro;
    }

    public static void setMotaqayerpro(boolean motaqayerpro) {
        MainInfo.motaqayerpro = motaqayerpro;
    }

    public static boolean isOmde() {
        return omde;
    }

    public static int getMustRegister() {
        return mustRegister;
    }

    public static void setMustRegister(int mustRegister) {
        MainInfo.mustRegister = mustRegister;
    }

    public static int getMoaref() {
        return moaref;
    }

    public static void setMoaref(int moaref) {
        MainInfo.moaref = moaref;
    }

    public static String getTell() {
        return tell;
    }

    public static void setTell(String tell) {
        MainInfo.tell = tell;
    }

    public static int getShoprice() {
        return shoprice;
    }

    public static void setShoprice(int shoprice) {
        MainInfo.shoprice = shoprice;
    }

    public static String getExtname() {
        return extname;
    }

    public static void setExtname(String extname) {
        MainInfo.extname = extname;
    }

    public static double getExtprice() {
        return extprice;
    }

    public static void setExtprice(double extprice) {
        MainInfo.extprice = extprice;
    }

    public static String getUnit() {
        return unit;
    }

    /**
     * Unlike the other setters, this one takes a parameter named u and assigns it to the
     * unqualified field.
     */
    public static void setUnit(String u) {
        unit = u;
    }

    public static String getComp() {
        return comp;
    }

    public static void setComp(String comp) {
        MainInfo.comp = comp;
    }

    public static String getCat() {
        return cat;
    }

    public static void setCat(String cat) {
        MainInfo.cat = cat;
    }

    public static double getMinBuy() {
        return minBuy;
    }

    public static void setMinBuy(double minBuy) {
        MainInfo.minBuy = minBuy;
    }

    public static String getHoloo() {
        return holoo;
    }

    public static void setHoloo(String holoo) {
        MainInfo.holoo = holoo;
    }

    public static String getCanmanfi() {
        return canmanfi;
    }

    public static void setCanmanfi(String canmanfi) {
        MainInfo.canmanfi = canmanfi;
    }
}
