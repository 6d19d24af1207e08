/*
 * Read-only customer profile. Text fields hold the name, contacts, last visit and last order,
 * image path and balance. Three int fields hold omkhor, black and moaref.
 */
package ir.rallevan.amatisco.Model;

/** Answer of getCustomer; success is "200" or "404" and cAcc is the balance as text. */
public class Customer {
    private String success, cName, address, phone, mobile, lastVisit, lastOrder, img, cAcc;
    /**
     * Ints read as 0 when never assigned, so a 0 from getOmkhor, getBlack or getMoaref cannot be
     * told apart from an absent value.
     */
    private int omkhor, black, moaref;

    public String getSuccess() {
        return success;
    }

    public String getCName() {
        return cName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public String getLastOrder() {
        return lastOrder;
    }

    public String getImg() {
        return img;
    }

    public String getCAcc() {
        return cAcc;
    }

    public int getOmkhor() {
        return omkhor;
    }

    public int getBlack() {
        return black;
    }

    public int getMoaref() {
        return moaref;
    }
}
