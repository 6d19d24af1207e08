package ir.rallevan.amatisco.Model;

import java.util.List;

/** Answer of getAlbum; its status is in message, not success. */
public class PAlbums {
    private String message;
    private List<PAlbum> album;

    public String getMessage() {
        return message;
    }

    public List<PAlbum> getAlbum() {
        return album;
    }
}
