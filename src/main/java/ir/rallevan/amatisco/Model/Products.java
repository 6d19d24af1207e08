package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of the ProductsBy* calls; success is "200" or "201". */
public class Products {
    private String success;
    private List<Product> products;

    public String getSuccess() {
        return success;
    }

    public List<Product> getProducts() {
        return products;
    }
}
