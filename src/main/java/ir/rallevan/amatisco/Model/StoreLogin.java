/*
 * Read-only bundle of company and unit text, a category, a minimum purchase, an extra charge's
 * name and price, a phone number and banner fields. The flags showprice, mustReg and moaref are
 * ints rather than booleans. With no setters, an unset int reads 0 and an unset string reads null.
 */
package ir.rallevan.amatisco.Model;

/** Answer of Login: the store's settings. */
public class StoreLogin {
    private String success, unit, company, cat, extName, holoo, canmanfi, tell, bennerurl, benner;
    private double minBuy, extPrice;
    private int showprice, mustReg, moaref;

    public String getSuccess() {
        return success;
    }

    public String getUnit() {
        return unit;
    }

    public String getCompany() {
        return company;
    }

    public String getCat() {
        return cat;
    }

    public double getMinBuy() {
        return minBuy;
    }

    public String getExtName() {
        return extName;
    }

    public double getExtPrice() {
        return extPrice;
    }

    public String getHoloo() {
        return holoo;
    }

    public String getCanmanfi() {
        return canmanfi;
    }

    public int getShowprice() {
        return showprice;
    }

    public String getTell() {
        return tell;
    }

    public int getMustReg() {
        return mustReg;
    }

    public int getMoaref() {
        return moaref;
    }

    public String getBennerurl() {
        return bennerurl;
    }

    public String getBenner() {
        return benner;
    }
}
