package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of GetSocials; the list is named banner as well. */
public class Socials {
    private String success;
    private List<Social> banner;

    public String getSuccess() {
        return success;
    }

    public List<Social> getBanner() {
        return banner;
    }
}
