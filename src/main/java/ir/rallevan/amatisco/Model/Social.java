/*
 * Social link with its image, both strings that this class never sets.
 */
package ir.rallevan.amatisco.Model;

public class Social {
    private String social_img, sociallink;

    public String getSocial_img() {
        return social_img;
    }

    public String getSociallink() {
        return sociallink;
    }
}
