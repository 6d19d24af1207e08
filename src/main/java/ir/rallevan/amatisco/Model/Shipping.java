/*
 * Per-city shipping cost, with price and free both doubles; the fields are only read here.
 */
package ir.rallevan.amatisco.Model;

public class Shipping {
    private String cityname;
    private double price, free;

    public String getCityname() {
        return cityname;
    }

    public double getPrice() {
        return price;
    }

    public double getFree() {
        return free;
    }
}
