/*
 * Album image entry that Android can pass between components as a Parcel. CREATOR rebuilds an
 * entry through the Parcel constructor, and setters fill one built empty. writeToParcel writes id
 * and then img, and the Parcel constructor reads them back in that same order, so the two methods
 * must change together.
 */
package ir.rallevan.amatisco.Model;

import android.os.Parcel;
import android.os.Parcelable;

/** One album image; a null parcel gives an empty entry. */
public class PAlbum implements Parcelable {
    private String id, img;

    public static final Creator<PAlbum> CREATOR = new Creator<PAlbum>() {
        @Override
        public PAlbum createFromParcel(Parcel in) {
            return new PAlbum(in);
        }

        @Override
        public PAlbum[] newArray(int size) {
            return new PAlbum[size];
        }
    };

    public PAlbum() {
    }

    public PAlbum(Parcel in) {
        if (in != null) {
            id = in.readString();
            img = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in PAlbum(Parcel), or id and img come
        // back swapped.
        dest.writeString(id);
        dest.writeString(img);
    }

    public String getImg() {
        return img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
