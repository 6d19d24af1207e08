package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of GetBannser: the home banners. */
public class Banners {
    private String success;
    private List<Banner> banner;

    public String getSuccess() {
        return success;
    }

    public List<Banner> getBanner() {
        return banner;
    }
}
