package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of getSliders; its status is in message, not success. */
public class Sliders {
    private String message;
    private List<Slider> slider;

    public String getMessage() {
        return message;
    }

    public List<Slider> getSlider() {
        return slider;
    }
}
