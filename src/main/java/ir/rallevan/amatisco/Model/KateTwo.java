package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of getKateTwo: the second-level categories of one parent. */
public class KateTwo {
    private String success;
    private List<Catgorytwo> catgorytwo;

    public String getSuccess() {
        return success;
    }

    public List<Catgorytwo> getCatgorytwo() {
        return catgorytwo;
    }
}
