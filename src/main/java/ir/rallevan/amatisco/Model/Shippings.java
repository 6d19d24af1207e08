package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of GetShipping; its status is in message, not success. */
public class Shippings {
    private String message;
    private List<Shipping> shipping;

    public String getMessage() {
        return message;
    }

    public List<Shipping> getShipping() {
        return shipping;
    }
}
