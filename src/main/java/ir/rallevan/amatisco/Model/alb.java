package ir.rallevan.amatisco.Model;

/** One dot of an album indicator; selected is 1 for the current image, else 0. */
public class alb {
    private int selected;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
