/*
 * Mutable basket line holding a product id, name and comment, the ordered number, the up and min
 * counts, a unit price, a line total, a discount and a stock amount. Every field has a plain
 * getter and setter with no checks, so tot is not recomputed when number or price changes; whoever
 * sets the values keeps them consistent. CartDatabase.saveCart and GetCardList map each field to a
 * cart column of the same name, so adding a field means changing both of them.
 */
package ir.rallevan.amatisco;

/** One basket line; saved by CartDatabase and sent as JSON in buyorder's json field. */
public class MyBasketDetail {
    private String id, name, comment;
    private int number, up, min;
    private double price, tot, off;
    private float stack;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public int getNumber() {
        return number;
    }

    public int getUp() {
        return up;
    }

    public int getMin() {
        return min;
    }

    public double getPrice() {
        return price;
    }

    public double getTot() {
        return tot;
    }

    public double getOff() {
        return off;
    }

    public float getStack() {
        return stack;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTot(double tot) {
        this.tot = tot;
    }

    public void setOff(double off) {
        this.off = off;
    }

    public void setStack(float stack) {
        this.stack = stack;
    }
}
