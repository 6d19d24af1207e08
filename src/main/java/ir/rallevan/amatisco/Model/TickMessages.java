package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of getTicketMessagess: the texts of one ticket, oldest first. */
public class TickMessages {
    private String success;
    private List<Message> messages;

    public String getSuccess() {
        return success;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
