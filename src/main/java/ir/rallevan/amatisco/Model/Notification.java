/*
 * Pairs a success status string with a list of Notif notices; neither field is assigned here.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of getNotifs. */
public class Notification {
    private String success;
    private List<Notif> notifs;

    public String getSuccess() {
        return success;
    }

    public List<Notif> getNotifs() {
        return notifs;
    }
}
