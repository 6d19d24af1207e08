/*
 * One order row in which every field, including id and final price, is text, so callers must parse
 * id or endprice before any arithmetic.
 */
package ir.rallevan.amatisco.Model;

public class CustomerOrder {
    private String id, date, v_name, visitorid, endprice, ordstate;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getV_name() {
        return v_name;
    }

    public String getVisitorid() {
        return visitorid;
    }

    public String getEndprice() {
        return endprice;
    }

    public String getOrdstate() {
        return ordstate;
    }
}
