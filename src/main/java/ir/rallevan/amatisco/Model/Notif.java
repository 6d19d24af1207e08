/*
 * Read-only notice with an id, a title and a message text; nothing here assigns the fields.
 */
package ir.rallevan.amatisco.Model;

public class Notif {
    private String id, title, message;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
