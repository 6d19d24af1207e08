/*
 * Wraps a success status string and the list of CustomerOrder rows; both read as null when never
 * assigned.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of getMyOrders. */
public class CustomerOrders {
    private String success;
    private List<CustomerOrder> orders;

    public String getSuccess() {
        return success;
    }

    public List<CustomerOrder> getOrders() {
        return orders;
    }
}
