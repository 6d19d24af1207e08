/*
 * A review entry: reviewer name, text and an integer star rating, read-only through getters.
 */
package ir.rallevan.amatisco.Model;

public class Comment {
    private String name, comment;
    private int star;

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public int getStar() {
        return star;
    }
}
