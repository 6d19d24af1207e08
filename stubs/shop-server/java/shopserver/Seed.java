package shopserver;

import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shop's data as read from seed.json, and the records the stand-in keeps in memory.
 * Field names are the JSON keys the app's Model classes read; fields marked @Hide are the
 * server's own bookkeeping and are left out of every answer.
 */
class Seed {
    @Retention(RetentionPolicy.RUNTIME)
    @interface Hide {}

    JsonObject store;            // StoreLogin fields, without "success"
    String version = "2";        // str_chek_4_up_date.php
    String preBuyMessage = "";   // str_get_bbmess.php; empty = no message screen
    boolean commentsAutoApprove; // true: a new comment is shown at once
    Map<String, String> pages;   // blog, about, help, rules, amatis_about: HTML bodies
    List<Cat1> categories = new ArrayList<>();
    List<Cat2> subCategories = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Slider> sliders = new ArrayList<>();
    List<String> homeSliders = new ArrayList<>();
    List<Showcase> vitrin = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Social> socials = new ArrayList<>();
    List<Notif> notices = new ArrayList<>();
    List<Story> stories = new ArrayList<>();
    List<Payment> payments = new ArrayList<>();
    List<Shipping> shipping = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Customer> customers = new ArrayList<>();
    List<Visitor> visitors = new ArrayList<>();

    static class Cat1 { String id, catname, img; }

    static class Cat2 { String id, cat, cat1name; }

    static class Product {
        String id, pName, img, cat1, cat2, unit;
        double price, price2;
        float off, stack;
        int max, min, up, type;
        @Hide String barcode = "", comment0 = "", comment = "", pname = "", video = "";
        @Hide int sells, views, bnr;
        @Hide List<Property> properties = new ArrayList<>();
        @Hide List<String> album = new ArrayList<>();
    }

    static class Property { int id; String name; double price; String stack; }

    static class Comment {
        String name, comment;
        int star;
        @Hide String pid;
        @Hide boolean approved = true;
    }

    static class Metum {
        String tag, value;
        Metum(String tag, String value) { this.tag = tag; this.value = value; }
    }

    static class Slider { @Hide String id; String type; List<Metum> meta = new ArrayList<>(); }

    /** A showcase: its products are the ones of cat (0 = all; offOnly = discounted only) in sort order. */
    static class Showcase { String title; List<String> slider = new ArrayList<>(); String cat = "0"; int sort, count = 10; boolean offOnly; }

    static class Banner { int bnrId; String bnrimg, bnrtitle; }

    static class Social { String social_img, sociallink; }

    static class Notif { String id, title, message; }

    static class Story { int id; String img; }

    static class Payment {
        int id, active, isonline;
        String payname, comments, paytype, merchentid, user, pass;
    }

    static class Shipping { String cityname; double price, free; }

    static class Coupon { String code; double amount, percent, minPrice; }

    static class Visitor { String user, pass; }

    static class Customer {
        String cName = "", address = "", phone = "", mobile = "", lastVisit = "", lastOrder = "", img = "", cAcc = "0";
        int omkhor, black, moaref;
        @Hide String id, shop = "", lat = "", lng = "", android = "";
    }

    /** One basket line as the app sends it in str_buy_0rd3rr.php's json (MyBasketDetail). */
    static class BasketLine { String id, name, comment; double number, up, min, price, tot, off, stack; }

    /** One line of an order, as str_get_one_0rd3r.php answers it. */
    static class Ordetail {
        String pName;
        double price, count;
        @Hide String pid;
    }

    static class Order {
        String id, date, v_name, visitorid, endprice, ordstate;
        @Hide String cid, moaref, total, paytype, cm, ndid;
        @Hide double off, lat, lng;
        @Hide List<Ordetail> lines = new ArrayList<>();
    }

    static class Ticket {
        int id;
        String type, message, date, state;
        @Hide String uid;
        @Hide int sms;
        @Hide List<String> messages = new ArrayList<>();
    }
}
