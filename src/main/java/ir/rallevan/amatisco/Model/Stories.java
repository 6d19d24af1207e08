/*
 * Pairs a success status with a list of Story entries, each holding an int id and an image string.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of GetStory: the story images to show. */
public class Stories {
    private String success;
    private List<Story> stories;

    public String getSuccess() {
        return success;
    }

    public List<Story> getStories() {
        return stories;
    }

    /**
     * Static nested class, so a Story can exist without any Stories instance.
     */
    public static class Story {
        private int id;
        private String img;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }
    }
}
