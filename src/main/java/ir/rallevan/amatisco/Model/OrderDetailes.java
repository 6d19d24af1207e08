package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of getOrder: the lines of one order. */
public class OrderDetailes {
    private String success;
    private List<Ordetail> ordetail;

    public String getSuccess() {
        return success;
    }

    public List<Ordetail> getOrdetail() {
        return ordetail;
    }
}
