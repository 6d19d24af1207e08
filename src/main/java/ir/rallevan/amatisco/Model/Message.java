package ir.rallevan.amatisco.Model;

/** A flat answer: a status code or a single value. */
public class Message {
    private String message;

    public String getMessage() {
        return message;
    }
}
