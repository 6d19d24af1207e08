package ir.rallevan.amatisco.Model;

/** A second-level category; cat is the parent's id. */
public class Catgorytwo {
    private String id, cat, cat1name;

    public String getId() {
        return id;
    }

    public String getCat() {
        return cat;
    }

    public String getCat1name() {
        return cat1name;
    }
}
