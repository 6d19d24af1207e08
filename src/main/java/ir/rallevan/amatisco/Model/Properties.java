package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of GetProperties: a product's choices and their group title pname. */
public class Properties {
    private String success, pname;
    private List<Property> properties;

    public String getSuccess() {
        return success;
    }

    public String getPname() {
        return pname;
    }

    public List<Property> getProperties() {
        return properties;
    }
}
