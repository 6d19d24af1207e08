/*
 * A category entry with a text id, name and image path; KateOneAdapter parses the id as a number.
 */
package ir.rallevan.amatisco.Model;

public class Catgoryone {
    private String id, catname, img;

    public String getId() {
        return id;
    }

    public String getCatname() {
        return catname;
    }

    public String getImg() {
        return img;
    }
}
