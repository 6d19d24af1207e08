/*
 * Robolectric tests for the product page, the add-to-basket screen, the video player and the
 * static MyBasket. Most tests reach a product the way a user does: fromList opens
 * ActivityProByCates for a category pair, taps the row with the wanted id and returns the intent
 * that tap sends; page() opens it and waits until comments and related products have loaded.
 * @Before shows prices in toman and records three help keys as seen. basketLine and basketRules
 * both read MyBasket's static size, totals and discounts.
 */
package ir.rallevan.amatisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import ir.rallevan.amatisco.myClasses.MyDatabaseHelperHelp;
import ir.rallevan.amatisco.webService.userInfo;

/** View product, rate & comment, share, basket line, play video; MyBasket's rules. */
public class ProductTest extends ShopTestBase {

    /**
     * shoprice 0 shows prices to everyone, and the IMG, SHARE and STARS help keys are stored as
     * already seen.
     */
    @Before
    public void shopShowsPrices() {
        MainInfo.setShoprice(0);
        MainInfo.setUnit("تومان");
        MyDatabaseHelperHelp seen = new MyDatabaseHelperHelp(RuntimeEnvironment.getApplication());
        for (String key : new String[]{"IMG", "SHARE", "STARS"}) seen.InsertHelpData(key);
    }

    @Test
    public void viewProductWithPropertiesRelatedAlbumAndComments() {
        ActivityProSingle a = page(fromList(3, 31, "9"));
        // The properties list fills asynchronously, so the test waits for its adapter before
        // reading the page.
        waitUntil(() -> a.recyclerProperties.getAdapter() != null);
        assertTrue(a.txtname.getText().toString().startsWith("تی‌شرت نخی ساده\n"));
        // Prices are grouped with commas and followed by the unit set in @Before.
        assertEquals("350,000 تومان", a.mainPrice.getText().toString());
        assertEquals("320,000 تومان", a.offeprice.getText().toString());
        assertEquals("پارچه نخ پنبه", a.txtComnt.getText().toString()); // the description's HTML, not its tags
        String screen = texts(a.getWindow().getDecorView());
        assertTrue(screen, screen.contains("تی‌شرت ورزشی"));
        assertTrue(screen.contains("سایز M کمی کوچک بود."));
        // lblfrom starts with the average stars and the comment count: 3 from 1 comment.
        assertTrue(a.lblfrom.getText().toString().startsWith("3 از 1 نظر"));
        assertEquals(2, a.mRecyclerView.getAdapter().getItemCount());

        click(a.recyclerProperties, 2); // L: own price, out of stock
        assertEquals("380,000 تومان", a.mainPrice.getText().toString());
        assertEquals("350,000 تومان", a.offeprice.getText().toString());
        // A property that is out of stock disables the order button.
        assertFalse(a.btnToOrder.isEnabled());
        click(a.recyclerProperties, 3); // XL: price 0 keeps the product's prices
        assertEquals("320,000 تومان", a.offeprice.getText().toString());
        assertTrue(a.btnToOrder.isEnabled());
        a.btnToOrder.performClick();
        Intent add = nextStarted();
        // The basket id joins the product and property ids as "9-4", stack is the property's
        // stock, and comment carries the property name.
        assertEquals("9-4", add.getStringExtra("id"));
        assertEquals("2", add.getStringExtra("stack"));
        assertEquals("XL", add.getStringExtra("comment"));
    }

    @Test
    public void relatedProductOpensInPlaceWithItsOwnPricesAndComments() {
        // Built through a controller so that recreate() can be called.
        ActivityController<ActivityProSingle> c = Robolectric.buildActivity(ActivityProSingle.class, fromList(3, 31, "10")).setup();
        ActivityProSingle old = c.get();
        c.recreate(); // the screen turned: only the new one opens the related product
        ActivityProSingle a = c.get();
        waitUntil(() -> a.coments != null && a.pByRels != null);
        assertTrue(a.txtname.getText().toString().contains("450,000")); // its top property price
        click(a.recByRels, 0); // the plain t-shirt, with one comment
        // Waits until the comments, properties and their adapter all belong to the related product
        // 9.
        waitUntil(() -> a.coments.size() == 1 && a.mProperty.size() == 4 && a.recyclerProperties.getAdapter().getItemCount() == 4);
        // The old page still holds id 10, so only the recreated page moved to the related product.
        assertEquals("10", old.id);
        assertEquals("9", a.id);
        assertFalse(a.txtname.getText().toString().contains("450,000"));
        assertTrue(a.txtname.getText().toString().contains("350,000 تا 380,000")); // its own range
        // The comment list is 120 dp per row, scaled by screen density and rounded.
        assertEquals(Math.round(120 * a.getResources().getDisplayMetrics().density), a.cmntRecyclerView.getLayoutParams().height); // one row
        click(a.recyclerProperties, 3); // XL: price 0 keeps this product's prices
        assertEquals("350,000 تومان", a.mainPrice.getText().toString());
        assertEquals("320,000 تومان", a.offeprice.getText().toString());
    }

    @Test
    public void productWithoutMainImageShowsItsAlbum() {
        // An empty img extra makes the album take the main image's place, starting with p6a.png.
        ActivityProSingle a = page(fromList(2, 21, "6").putExtra("img", ""));
        RecyclerView.Adapter<?> album = a.mRecyclerView.getAdapter();
        assertEquals(2, album.getItemCount());
        assertEquals("img/p6a.png", a.mAlbum.get(0).getImg());
        assertEquals(View.VISIBLE, a.malbumrec.getVisibility());
        assertTrue(a.lblfrom.getText().toString().startsWith("4 از 1 نظر"));

        click(a.mRecyclerView, 0); // a tap on an album image opens the whole album to zoom
        // The zoom screen receives both album images.
        ActivityZoomImage zoom = (ActivityZoomImage) open(nextStarted());
        assertEquals(2, zoom.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void showpriceHidesPricesFromGuests() {
        // With shoprice 1 and no token set, the page hides prices and the order button and offers
        // the shop's phone instead.
        MainInfo.setShoprice(1);
        MainInfo.setTell("02100000000");
        ActivityProSingle a = page(fromList(2, 21, "6"));
        assertEquals(View.GONE, a.findViewById(R.id.qeymats).getVisibility());
        assertEquals(View.GONE, a.btnToOrder.getVisibility());
        assertEquals(View.VISIBLE, a.txtcall.getVisibility());
        assertTrue(a.txtcall.getText().toString().contains("02100000000"));
        // 750,000 is this product's price and must not appear anywhere on screen.
        assertFalse(texts(a.getWindow().getDecorView()).contains("750,000"));
    }

    @Test
    public void rateAndComment() throws Exception {
        // A token and id mark the user as logged in, so shoprice 1 still shows prices and the
        // order button.
        userInfo.setToken("yesyes");
        userInfo.setId("1");
        MainInfo.setShoprice(1);
        ActivityProSingle a = page(fromList(2, 21, "7"));
        assertEquals(View.VISIBLE, a.btnToOrder.getVisibility());
        assertEquals("620,000 تومان", a.offeprice.getText().toString());
        assertTrue(a.lblcomentstitle.getText().toString().startsWith("اولین نفری"));

        a.txtcomment.setText("خوش ساخت است");
        // Sending without choosing a star is refused with a prompt to pick stars.
        a.btnOk.performClick();
        assertTrue(shows(a, "با انتخاب ستاره ها"));
        a.starfour.performClick();
        // With a star chosen, a two-character text is still refused.
        a.txtcomment.setText("ab");
        a.btnOk.performClick();
        assertTrue(shows(a, "نظر خود را وارد کنید"));
        a.txtcomment.setText("خوش ساخت است");
        a.btnOk.performClick();
        // After a valid send, the page reloads its comments, the count becomes 1 and the input
        // field is cleared.
        waitUntil(() -> a.coments.size() == 1);
        assertTrue(a.lblfrom.getText().toString().startsWith("4 از 1 نظر"));
        assertEquals("", a.txtcomment.getText().toString());
        // Reads the server's stored comments for product 7 to check the star 4, the text and the
        // customer's name.
        String stored = post("str_get_comments.php", "an1d=7");
        assertTrue(stored, stored.contains("\"comment\":\"خوش ساخت است\"") && stored.contains("\"star\":4")
                && stored.contains("مشتری نمونه"));
    }

    @Test
    public void shareLinkOpensTheProduct() {
        ActivityProSingle a = page(fromList(2, 21, "6"));
        a.btnShare.performClick();
        // The share goes through a chooser, and the ACTION_SEND intent travels as its
        // EXTRA_INTENT.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("ماهیتابه نچسب سایز ۲۸\n") && text.contains("750,000"));
        // The link is the last line of the shared text.
        String link = text.substring(text.lastIndexOf('\n') + 1);
        assertTrue(link, link.matches("http://www\\.127\\.0\\.0\\.1:\\d+/wonder\\?prd=6"));

        // Opening that link in ActivityPass forwards prd to splash and finishes ActivityPass.
        Activity pass = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), ActivityPass.class));
        Intent splash = nextStarted();
        assertEquals(ir.rallevan.amatisco.splash.class.getName(), splash.getComponent().getClassName());
        assertEquals("6", splash.getStringExtra("prd"));
        assertTrue(pass.isFinishing());
    }

    @Test
    public void basketLine() {
        ActivityProSingle page = page(fromList(1, 12, "4")); // up 2, min 2, stack 30, 90,000 less 10,000
        page.btnToOrder.performClick();
        Intent line = nextStarted();
        ActivityAddToBasket b = (ActivityAddToBasket) open(line);
        // The first add jumps from 0 straight to min 2: 2 × 80,000 = 160,000.
        b.btnadd.performClick();
        assertEquals("2", b.txtNumber.getText().toString());
        assertEquals("160,000", b.txtTot.getText().toString());
        // Each add or remove steps by up, which is 2.
        b.btnadd.performClick();
        assertEquals("4", b.txtNumber.getText().toString());
        b.btnRem.performClick();
        assertEquals("2", b.txtNumber.getText().toString());
        b.btnOk.performClick();
        // btnOk finishes the screen after a delay, so 1000 ms pass first.
        pass(1000);
        assertTrue(b.isFinishing());
        assertEquals(1, MyBasket.getSize());
        assertEquals(160000, MyBasket.GetTotal(), 0);
        // The discount is 10,000 per item: 2 × 10,000 = 20,000.
        assertEquals(20000, MyBasket.GetOff(), 0);
        // Returning to the page refreshes its basket label and the count badge, which is shown in
        // Persian digits.
        shadowOf(page).receiveResult(line, Activity.RESULT_CANCELED, null);
        assertEquals("2 بسته در سبد خرید شماست ", page.isInBasket.getText().toString());
        assertEquals("۱", page.txtnotif.getText().toString());

        b = (ActivityAddToBasket) open(line);
        assertEquals("2", b.txtNumber.getText().toString());
        // 40 is more than the stock of 30, so a warning is shown and the number is set back to 30.
        b.txtNumber.setText("40");
        b.btnOk.performClick();
        assertTrue(shows(b, "حداکثر سفارش این کالا"));
        assertEquals("30", b.txtNumber.getText().toString());
        // The Persian ۴ is read as 4, and one add gives 6.
        b.txtNumber.setText("۴");
        b.btnadd.performClick();
        assertEquals("6", b.txtNumber.getText().toString());
        b.btnOk.performClick();
        assertEquals(1, MyBasket.getSize());
        assertEquals(6, MyBasket.GetOne("4").getNumber());
        // 6 × 80,000 = 480,000 and 6 × 10,000 = 60,000, and the size stays 1, so the line was
        // replaced rather than added.
        assertEquals(480000, MyBasket.GetTotal(), 0);
        assertEquals(60000, MyBasket.GetOff(), 0);

        b = (ActivityAddToBasket) open(line);
        // Zero removes the line. GetOne on an id that is not in the basket returns an item whose
        // id is "0", not null.
        b.txtNumber.setText("0");
        b.btnOk.performClick();
        assertEquals(0, MyBasket.getSize());
        assertEquals("0", MyBasket.GetOne("4").getId());

        // A copy of the intent with min 3 rejects 2 with the minimum warning and adds nothing.
        b = (ActivityAddToBasket) open(new Intent(line).putExtra("min", "3"));
        b.txtNumber.setText("2");
        b.btnOk.performClick();
        assertTrue(shows(b, "حداقل سفارش این کالا 3 عدد"));
        assertEquals(0, MyBasket.getSize());
    }

    @Test
    public void basketRules() {
        // With false, AddPro appends even when id 5 is already in the basket.
        MyBasket.AddPro(item("5", 1, 70000), false);
        MyBasket.AddPro(item("5", 2, 140000), false);
        MyBasket.AddPro(item("7", 1, 620000), false);
        assertEquals(3, MyBasket.getSize());
        // With true, the first line with id 5 becomes 3 and the second one keeps 2.
        MyBasket.AddPro(item("5", 3, 210000), true);
        assertEquals(3, MyBasket.GetOne("5").getNumber());
        assertEquals(2, MyBasket.getProducts().get(1).getNumber());
        // With true, the unknown id 9 adds nothing, so the size stays 3.
        MyBasket.AddPro(item("9", 1, 1), true);
        assertEquals(3, MyBasket.getSize());
        // Total = 210,000 + 140,000 + 620,000 = 970,000. Off sums the numbers, 3 + 2 + 1 = 6,
        // because item() sets off to n.
        assertEquals(970000, MyBasket.GetTotal(), 0);
        assertEquals(6, MyBasket.GetOff(), 0);
        // RemovePro drops only the first line with id 5, so the line with 2 remains.
        MyBasket.RemovePro("5");
        assertEquals(2, MyBasket.getSize());
        assertEquals(2, MyBasket.GetOne("5").getNumber());
        assertEquals("0", MyBasket.GetOne("9").getId());
    }

    @Test
    public void playVideoShowsViews() throws Exception {
        ActivityProSingle a = page(fromList(2, 22, "8"));
        // Waits for the video section and a positive view count loaded from the server.
        waitUntil(() -> a.layVideo.getVisibility() == View.VISIBLE && a.views > 0);
        a.btnPlay.performClick();
        Intent play = nextStarted();
        assertEquals(a.VideoURL, play.getStringExtra("video"));
        assertEquals(a.views, play.getIntExtra("views", -1));
        // prepare opens the player and calls its prepared listener directly, and that is what
        // fills the view count.
        TextView count = prepare(play);
        waitUntil(() -> count.getText().length() > 0); // the server counts 1; the page's views show
        assertEquals(View.VISIBLE, count.getVisibility());
        // The count shown is views / 5: 650 / 5 = 130.
        assertEquals("" + a.views / 5, count.getText().toString()); // 650 page views: 130, not "0.13k"

        // Each post uses a different token. After these 30 posts and setSeek(2), the player shows
        // 32.
        for (int i = 0; i < 30; i++) post("str_video_views.php", "nekot=" + i + "&video=" + URLEncoder.encode(a.VideoURL, "UTF-8"));
        userInfo.setSeek(2);
        TextView again = prepare(play);
        waitUntil(() -> again.getText().length() > 0);
        assertEquals("32", again.getText().toString());
        assertEquals(View.VISIBLE, again.getVisibility());
    }

    private TextView prepare(Intent play) {
        ActivityPlayVideo v = (ActivityPlayVideo) open(play);
        shadowOf(v.videoView).getOnPreparedListener().onPrepared(null);
        return v.findViewById(R.id.views);
    }

    /**
     * Builds a basket line whose off equals its number, so GetOff adds up the numbers.
     */
    private static MyBasketDetail item(String id, int n, double tot) {
        MyBasketDetail d = new MyBasketDetail();
        d.setId(id);
        d.setNumber(n);
        d.setTot(tot);
        d.setOff(n);
        return d;
    }

    /** Opens the category list the user browses and taps the product, returning the intent it sends. */
    private Intent fromList(int kate1, int kate2, String id) {
        ActivityProByCates list = (ActivityProByCates) open(new Intent(RuntimeEnvironment.getApplication(), ActivityProByCates.class)
                .putExtra("kate1", kate1).putExtra("kate2", kate2));
        waitUntil(() -> list.mProduct != null);
        int i = 0;
        while (!list.mProduct.get(i).getId().equals(id)) i++;
        click(list.myRec, i);
        return nextStarted();
    }

    private ActivityProSingle page(Intent i) {
        ActivityProSingle a = (ActivityProSingle) open(i);
        // Both related products and comments must be loaded before the tests read the page.
        waitUntil(() -> a.coments != null && a.pByRels != null);
        return a;
    }

    private void click(RecyclerView rv, int i) {
        lay(rv);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        // pass(0) runs the work the click posted before the caller reads any views.
        pass(0);
    }

    private boolean shows(Activity a, String s) {
        // Waits for the text to appear in the content view, then returns the same check.
        waitUntil(() -> texts(a.findViewById(android.R.id.content)).contains(s));
        return texts(a.findViewById(android.R.id.content)).contains(s);
    }

}
