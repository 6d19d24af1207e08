package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of GetPMetas: a product's meta tags. */
public class Metums {
    private String success;
    private List<Metum> metum;

    public String getSuccess() {
        return success;
    }

    public List<Metum> getMetum() {
        return metum;
    }
}
