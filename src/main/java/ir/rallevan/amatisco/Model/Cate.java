/*
 * Holds a status string and a list of Catgoryone entries, the same entry type KateOneAdapter
 * displays.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of getCates: the first-level categories. */
public class Cate {
    private String success;
    private List<Catgoryone> catgoryone;

    public String getSuccess() {
        return success;
    }

    public List<Catgoryone> getCatgoryone() {
        return catgoryone;
    }
}
