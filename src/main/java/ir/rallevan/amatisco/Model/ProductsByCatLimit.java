/*
 * Holds the related-product list together with two comment strings, two category names and a view
 * count for the requested product. Every field is read-only here.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of ProductsByCatLimited: related products, plus the asked product's texts and views. */
public class ProductsByCatLimit {
    private String success, comment0, comment, cat1name, catname;
    private int views;
    private List<Product> products;

    public String getSuccess() {
        return success;
    }

    public String getComment0() {
        return comment0;
    }

    public String getComment() {
        return comment;
    }

    /**
     * views is a plain int, so it reads 0 rather than null when it is never set.
     */
    public int getViews() {
        return views;
    }

    public String getCat1name() {
        return cat1name;
    }

    public String getCatname() {
        return catname;
    }

    public List<Product> getProducts() {
        return products;
    }
}
