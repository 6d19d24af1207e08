/*
 * Product record holding two prices, a discount, a stock amount, two category ids and the int
 * values max, min, up and type. It is built either empty or through the full constructor. After
 * that, only max and stack can change, through their setters.
 */
package ir.rallevan.amatisco.Model;

/** A product; off is the discount amount, so the end price is price - off. */
public class Product {
    private String id, pName, img, cat1, cat2, unit;
    private double price, price2;
    private float off, stack;
    private int max, min, up, type;

    public Product() {
    }

    /**
     * The arguments do not follow field order: price and price2 come before img, and off and stack
     * come before the categories. unit is not a parameter, so it stays null.
     */
    public Product(String id, String pName, double price, double price2, String img, float off, float stack,
                   String cat1, String cat2, int max, int min, int up, int type) {
        this.id = id;
        this.pName = pName;
        this.price = price;
        this.price2 = price2;
        this.img = img;
        this.off = off;
        this.stack = stack;
        this.cat1 = cat1;
        this.cat2 = cat2;
        this.max = max;
        this.min = min;
        this.up = up;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getPName() {
        return pName;
    }

    public double getPrice() {
        return price;
    }

    public double getPrice2() {
        return price2;
    }

    public String getImg() {
        return img;
    }

    public float getOff() {
        return off;
    }

    public float getStack() {
        return stack;
    }

    public String getCat1() {
        return cat1;
    }

    public String getCat2() {
        return cat2;
    }

    public String getUnit() {
        return unit;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getUp() {
        return up;
    }

    public int getType() {
        return type;
    }

    /**
     * Together with setStack, this is the only way to change a product after it is built.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setStack(float stack) {
        this.stack = stack;
    }
}
