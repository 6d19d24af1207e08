/*
 * Pairs a success status string with a list of Comment entries; both read as null when never
 * assigned.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of getComments. */
public class Comments {
    private String success;
    private List<Comment> comments;

    public String getSuccess() {
        return success;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
