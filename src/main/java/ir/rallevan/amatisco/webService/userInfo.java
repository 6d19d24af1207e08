/*
 * Keeps user, session and server values in static fields behind plain getters and setters, so
 * every caller in the process shares one copy. No setter validates, synchronizes or saves
 * anything; it just replaces the field. All values return to their defaults when the process
 * restarts.
 */
package ir.rallevan.amatisco.webService;

public class userInfo {

    /**
     * Starts at 0, as orderid does. _phone and _img start as null, unlike the other Strings, so
     * reading either before its setter runs yields null.
     */
    private static int blacklist;
    private static String _phone;
    private static String paymant = "";
    public static int getSeek() {
        return seek;
    }

    public static void setSeek(int seek) {
        userInfo.seek = seek;
    }

    /**
     * Starts at 2, not 0, so getSeek returns 2 until setSeek is called.
     */
    private static int seek = 2;

    public static String getPaymant() {
        return paymant;
    }

    public static void setPaymant(String paymant) {
        userInfo.paymant = paymant;
    }

    private static String user = "", pass = "";

    public static String getUser() {
        return user;
    }

    public static void setUser(String user) {
        userInfo.user = user;
    }

    public static String getPass() {
        return pass;
    }

    public static void setPass(String pass) {
        userInfo.pass = pass;
    }

    public static String getMerchentid() {
        return Merchentid;
    }

    public static void setMerchentid(String merchentid) {
        // No class prefix is needed because the parameter name differs in case from the field, so
        // nothing is shadowed.
        Merchentid = merchentid;
    }

    private static String Merchentid = "";

    public static int getOrderid() {
        return orderid;
    }

    public static void setOrderid(int orderid) {
        userInfo.orderid = orderid;
    }

    private static int orderid;
    public static int getMoaref() {
        return moaref;
    }

    public static void setMoaref(int moaref) {
        userInfo.moaref = moaref;
    }

    public static int getBlacklist() {
        return blacklist;
    }

    public static void setBlacklist(int blacklist) {
        userInfo.blacklist = blacklist;
    }

    /**
     * Starts at -1, so a read before setMoaref yields -1 rather than 0.
     */
    private static int moaref=-1;

    public static String get_phone() {
        return _phone;
    }

    public static void set_phone(String _phone) {
        userInfo._phone = _phone;
    }

    public static String get_mobile() {
        return _mobile;
    }

    public static void set_mobile(String _mobile) {
        userInfo._mobile = _mobile;
    }

    private static String _mobile = "";

    public static String getToken() {
        return _token;
    }

    public static void setToken(String _token) {
        userInfo._token = _token;
    }

    /**
     * Defaults to a single space, not an empty string, so a read before setToken returns a
     * non-empty value.
     */
    private static String _token=" ";

    public static String getId() {
        return _id;
    }

    public static void setId(String _id) {
        userInfo._id = _id;
    }

    /**
     * Defaults to the text "0", not null.
     */
    private static String _id="0";

    public static String getName() {
        return _name;
    }

    public static void setName(String _name) {
        userInfo._name = _name;
    }

    private static String _name="";

    public static String getImg() {
        return _img;
    }

    public static void setImg(String _img) {
        userInfo._img = _img;
    }

    private static String _img;

    public static String getAddress() {
        return _address;
    }

    public static void setAddress(String _address) {
        userInfo._address = _address;
    }

    private static String _address="";

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    /**
     * A value passed to setBaseUrl is stored exactly as given, with no slash added or checked.
     */
    private static String BASE_URL ="https://shop.example/app/";
}
