/*
 * Same shape as Cate: a success string and a Catgoryone list, which KateOneAdapter can take
 * directly.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of getKateOne: the first-level categories. */
public class KateOne {
    private String success;
    private List<Catgoryone> catgoryone;

    public String getSuccess() {
        return success;
    }

    public List<Catgoryone> getCatgoryone() {
        return catgoryone;
    }
}
