/*
 * One product choice with an id, a name, a price and a stack; stack is kept as text and is not
 * parsed here.
 */
package ir.rallevan.amatisco.Model;

public class Property {
    private String name, stack;
    private int id;
    private double price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getStack() {
        return stack;
    }
}
