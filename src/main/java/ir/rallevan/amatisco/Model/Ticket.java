/*
 * Pairs a success status with the list of Ticket_ entries; neither field is assigned here.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of getTickets. */
public class Ticket {
    private String success;
    private List<Ticket_> tickets;

    public String getSuccess() {
        return success;
    }

    public List<Ticket_> getTickets() {
        return tickets;
    }
}
