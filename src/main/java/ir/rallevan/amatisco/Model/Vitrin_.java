package ir.rallevan.amatisco.Model;

import java.util.List;

/** One showcase section: a title with its slides and products. */
public class Vitrin_ {
    private String title;
    private List<Slider> slider;
    private List<Product> products;

    public String getTitle() {
        return title;
    }

    public List<Slider> getSlider() {
        return slider;
    }

    public List<Product> getProducts() {
        return products;
    }
}
