/*
 * Read-only tag and value pair; no member here assigns either field.
 */
package ir.rallevan.amatisco.Model;

public class Metum {
    private String tag, value;

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }
}
