package ir.rallevan.amatisco.Model;

import java.util.List;

/** One slide; type is _product_, _site_, _vid_, _app_ or _cat_, meta holds its tags. */
public class Slider {
    private String type;
    private List<Metum> meta;

    public String getType() {
        return type;
    }

    public List<Metum> getMeta() {
        return meta;
    }
}
