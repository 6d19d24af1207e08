/*
 * A chip entry whose id, name and image are fixed at construction; only selected can change
 * afterwards.
 */
package ir.rallevan.amatisco.Model;

/** A category chip of the home strip. */
public class HoriCate {
    private String id, name, img;
    private boolean selected;

    public HoriCate(String id, String name, boolean selected, String img) {
        this.id = id;
        this.name = name;
        this.selected = selected;
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public String getImg() {
        return img;
    }

    /**
     * The only mutator in the class; id, name and img have no setters, so only the selected flag
     * can change after construction.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
