/*
 * Read-only banner entry holding an image path, a title and an integer id, each exposed through a
 * getter.
 */
package ir.rallevan.amatisco.Model;

public class Banner {
    private String bnrimg, bnrtitle;
    private int bnrId;

    public String getBnrimg() {
        return bnrimg;
    }

    public int getBnrId() {
        return bnrId;
    }

    public String getBnrtitle() {
        return bnrtitle;
    }
}
