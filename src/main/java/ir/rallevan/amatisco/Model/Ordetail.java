/*
 * One order line with a product name, a price and a count; count is a double, so fractional
 * quantities fit.
 */
package ir.rallevan.amatisco.Model;

public class Ordetail {
    private String pName;
    private double price, count;

    public String getPName() {
        return pName;
    }

    public double getPrice() {
        return price;
    }

    public double getCount() {
        return count;
    }
}
