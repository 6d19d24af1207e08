package ir.rallevan.amatisco.Model;

/** Answer of checkMoaref: the referrer's id and name. */
public class Message1 {
    private String message, message1;

    public String getMessage() {
        return message;
    }

    public String getMessage1() {
        return message1;
    }
}
