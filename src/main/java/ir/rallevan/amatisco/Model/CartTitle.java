package ir.rallevan.amatisco.Model;

/** An order's head kept by CartDatabase until buyorder sends it (endpirce, andrid sic). */
public class CartTitle {
    public int cid, moaref;
    public double off, total, endpirce, lat, lng;
    public String comment, paytype, andrid, date;
}
