/*
 * Pairs a success status string with the list of Payment methods; neither field is assigned here.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of GetPayments. */
public class Payments {
    private String success;
    private List<Payment> payment;

    public String getSuccess() {
        return success;
    }

    public List<Payment> getPayment() {
        return payment;
    }
}
