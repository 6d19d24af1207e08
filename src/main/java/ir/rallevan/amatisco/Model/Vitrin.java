/*
 * Pairs a success status with the list of Vitrin_ sections; both fields are read-only here.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of ProductsByVitrin: the showcase sections. */
public class Vitrin {
    private String success;
    private List<Vitrin_> vitrin;

    public String getSuccess() {
        return success;
    }

    public List<Vitrin_> getVitrin() {
        return vitrin;
    }
}
