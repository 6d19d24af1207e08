/*
 * Mutable holder of a single phone string, with a getter and a setter.
 */
package ir.rallevan.amatisco.Model;

/** One support phone number. */
public class SupportCall {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
