package ir.rallevan.amatisco.Model;

/** One ticket; type is SUPPORT or SALE, state OPEN or CLOSED. */
public class Ticket_ {
    private String type, message, date, state;
    private int id;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getState() {
        return state;
    }
}
