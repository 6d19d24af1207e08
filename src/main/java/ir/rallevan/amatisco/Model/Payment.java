/*
 * One payment method, with gateway fields (merchant id, user, pass) beside its display name,
 * comments and pay type. Only selected can change after creation, through setSelected, and every
 * other field is read-only. isActive and isIsonline return the raw int rather than a boolean, so a
 * caller must compare the value instead of using it as a flag.
 */
package ir.rallevan.amatisco.Model;

/** A payment method; active and isonline are 0/1, selected is the list's choice. */
public class Payment {
    private String payname, comments, paytype, merchentid, user, pass;
    private int id, active, isonline;
    private boolean selected;

    public int getId() {
        return id;
    }

    public int isActive() {
        return active;
    }

    public int isIsonline() {
        return isonline;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getPayname() {
        return payname;
    }

    public String getComments() {
        return comments;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getMerchentid() {
        return merchentid;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
