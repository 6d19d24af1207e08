/*
 * Robolectric tests that drive the splash screen and MainActivity against the seeded shop server,
 * then check started intents, view visibility and the values stored in MainInfo. Most tests open
 * MainActivity through main(), which passes prd "0" and settles pending work before any view is
 * read. started() empties the queue of started intents and keeps the last one that matches a
 * simple class name or action, so each call sees only what was launched since the previous call.
 * reseed swaps parts of the server's data before a second main(), and the static qofl flag is
 * restored in finally so it does not carry into other tests.
 */
package ir.rallevan.amatisco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ir.rallevan.amatisco.Adapter.AdapterSlider;
import ir.rallevan.amatisco.Adapter.ProductListAdapter;
import ir.rallevan.amatisco.Adapter.VitrinAdapter;
import ir.rallevan.amatisco.Model.Slider;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelperNotif;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.webService.userInfo;

/** The start-up gate and the home screen: store settings, showcase, chips, decorations, update card. */
public class HomeTest extends ShopTestBase {

    @Test
    public void splashOpensMainAfterDelayAndForwardsPrd() {
        // Precondition: qofl starts off, so splash goes straight on to MainActivity without the
        // customer check used in the next test.
        assertFalse(MainInfo.isQofl());
        Activity s = open(new Intent(RuntimeEnvironment.getApplication(), splash.class).putExtra("prd", "7"));
        // The two waits bound the splash delay from both sides: nothing has started by 3400 ms,
        // and MainActivity has started by 3600 ms.
        pass(3400);
        assertNull(nextStarted());
        pass(200);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("7", main.getStringExtra("prd"));
        // Besides MainActivity, splash also starts ServiceNotification, read from the
        // application's queue of started services.
        assertEquals(ServiceNotification.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(s.isFinishing());

        // No registration and no extra: qofl is off, so no phone screen, and Main gets "0".
        open(new Intent(RuntimeEnvironment.getApplication(), splash.class));
        // The second launch is bounded the same way, at 2100 ms and at 2100 + 1500 = 3600 ms.
        pass(2100);
        assertNull(nextStarted());
        pass(1500);
        main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Without a prd extra, splash forwards "0" to MainActivity.
        assertEquals("0", main.getStringExtra("prd"));
    }

    @Test
    public void splashLetsBackLeaveOnceTheCustomerCheckFailed() {
        // A registered customer together with qofl on puts splash on the path where it checks that
        // customer with the server.
        new MyDatabaseHelper(RuntimeEnvironment.getApplication()).InsertRegisterData("1", "09120000001", 0);
        MainInfo.setQofl(true);
        // MainInfo keeps qofl statically, so the finally block turns it off even if an assertion
        // fails.
        try {
            userInfo.setBaseUrl(userInfo.getBaseUrl() + "down/"); // an error status
            Activity s = open(new Intent(RuntimeEnvironment.getApplication(), splash.class));
            settle();
            pass(3600);
            // After a failed check, even past the splash delay nothing is started, so back is the
            // only way out, and it must finish the screen.
            assertNull(nextStarted());
            s.onBackPressed();
            assertTrue(s.isFinishing());

            server.stop(); // no answer at all
            // A fresh splash against the stopped server covers a request that gets no response,
            // not only an error status.
            s = open(new Intent(RuntimeEnvironment.getApplication(), splash.class));
            settle();
            s.onBackPressed();
            assertTrue(s.isFinishing());
        } finally {
            MainInfo.setQofl(false);
        }
    }

    @Test
    public void loginFillsStoreSettingsAndBannerAndHelpShowsOnce() throws Exception {
        // These MainInfo fields are cleared first, so the values asserted below can only come from
        // what main() loaded.
        MainInfo.setTell("");
        MainInfo.setMinBuy(0);
        MainInfo.setMustRegister(0);
        MainInfo.setMoaref(0);
        MainInfo.setHoloo("0");
        Activity m = main();
        // started() empties the queue, so this sees only the intents this main() launched.
        assertNotNull(started("ActivityInstruction"));
        assertEquals("02100000000-09120000000", MainInfo.getTell());
        assertEquals(50000, MainInfo.getMinBuy(), 0);
        assertEquals(1, MainInfo.getMustRegister());
        assertEquals(1, MainInfo.getMoaref());
        assertEquals(0, MainInfo.getShoprice());
        assertEquals("1", MainInfo.getHoloo());
        assertEquals("تومان", MainInfo.getUnit());
        assertEquals(View.VISIBLE, m.findViewById(R.id.btnLogin).getVisibility());
        assertTrue(texts(m.findViewById(R.id.txtcall)).contains("02100000000-09120000000"));
        assertEquals(View.VISIBLE, m.findViewById(R.id.crdbanner).getVisibility());
        // The seeded bennerurl "{base}str_blog.php" resolves against the base URL and opens in the
        // in-app ActivityBrowser.
        m.findViewById(R.id.imgBanner).performClick();
        assertEquals(userInfo.getBaseUrl() + "str_blog.php", started("ActivityBrowser").getStringExtra("url"));

        // A store without registration, an external banner link and no banner image.
        reseed("\"mustReg\": 1", "\"mustReg\": 0", "\"benner\": \"img/benner.png\"", "\"benner\": \"\"",
                "\"bennerurl\": \"{base}str_blog.php\"", "\"bennerurl\": \"External_linkhttps://example.org/sale\"");
        // reseed replaced mustReg, benner and bennerurl, so this main() hides the login button and
        // the banner card.
        m = main();
        assertNull(started("ActivityInstruction"));
        assertEquals(0, MainInfo.getMustRegister());
        assertEquals(View.GONE, m.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.crdbanner).getVisibility());
        m.findViewById(R.id.imgBanner).performClick();
        // A bennerurl that starts with External_link has that prefix removed and is opened with
        // ACTION_VIEW, not the in-app browser.
        assertEquals("https://example.org/sale", started(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void showcaseChipsAndSortFillTheHomeList() {
        Activity m = main();
        // Before any chip is chosen, the home list shows the showcase through VitrinAdapter and
        // the sort bar stays hidden.
        RecyclerView list = rv(m, R.id.recyclerBySells);
        assertTrue(list.getAdapter() instanceof VitrinAdapter);
        String shown = texts(list);
        assertTrue(shown, shown.contains("جدیدترین‌ها") && shown.contains("تی‌شرت ورزشی"));
        assertEquals(View.GONE, m.findViewById(R.id.laysort).getVisibility());

        RecyclerView chips = rv(m, R.id.recyclerCats);
        assertEquals(View.VISIBLE, chips.getVisibility());
        // Four chips: the showcase chip at position 0, then the categories, starting with food.
        assertEquals(4, chips.getAdapter().getItemCount());
        assertTrue(texts(chips).startsWith("ویترین فروشگاه\nمواد غذایی"));
        // Chip 2 is a category: choosing it swaps in ProductListAdapter and shows the sort bar.
        click(chips, 2);
        settle();
        list = rv(m, R.id.recyclerBySells);
        assertTrue(list.getAdapter() instanceof ProductListAdapter);
        assertEquals(View.VISIBLE, m.findViewById(R.id.laysort).getVisibility());
        assertOrder(texts(list), "چای‌ساز برقی", "کتری استیل ۲ لیتری", "ماهیتابه نچسب سایز ۲۸");

        // The spinner hides the chosen row, so row 3 is the fifth label, "best selling" (sort 4).
        MaterialSpinner spin = m.findViewById(R.id.spinnerCat1);
        spin.getListView().performItemClick(null, 3, 3);
        settle();
        // Sorting by best selling reverses the order of the three products shown by default.
        assertOrder(texts(rv(m, R.id.recyclerBySells)), "ماهیتابه نچسب سایز ۲۸", "کتری استیل ۲ لیتری", "چای‌ساز برقی");

        // Chip 0 brings back the showcase adapter and hides the sort bar again.
        click(rv(m, R.id.recyclerCats), 0);
        settle();
        assertTrue(rv(m, R.id.recyclerBySells).getAdapter() instanceof VitrinAdapter);
        assertEquals(View.GONE, m.findViewById(R.id.laysort).getVisibility());
    }

    @Test
    public void showcaseProductTapOpensTheProductWithItsExtras() {
        // Built through a controller, not open(), so that recreate() can be called on it later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("prd", "0")).setup();
        settle();
        Activity m = c.get();
        // Each showcase row holds its own inner recproducts list, and the tap goes to the first
        // product of the first row.
        RecyclerView row = rv(m, R.id.recyclerBySells).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recproducts);
        click(row, 0);
        settle();
        Intent p = started("ActivityProSingle");
        assertEquals("10", p.getStringExtra("id"));
        assertEquals("تی‌شرت ورزشی", p.getStringExtra("name"));
        // For this product endprice equals price, while price2 carries the higher 450,000.
        assertEquals(420000, p.getDoubleExtra("price", 0), 0);
        assertEquals(420000, p.getDoubleExtra("endprice", 0), 0);
        assertEquals(450000, p.getDoubleExtra("price2", 0), 0);
        assertEquals("عدد", p.getStringExtra("unit"));
        assertEquals(1, p.getIntExtra("type", 0));
        assertEquals("2.0", p.getStringExtra("stack"));
        assertEquals("3", p.getStringExtra("cat1"));
        assertEquals("31", p.getStringExtra("cat2"));

        // Persian digits in the id; discount subtracted; max 0 does not cap the stock. Main is created
        // again first (the screen turned): only the new one opens the product.
        c.recreate();
        settle();
        // An empty name matches no intent with a component, so this call only empties the queue
        // and leaves nextStarted to see what the broadcast causes.
        started("");
        Intent tap = new Intent("getproduct").putExtra("id", "۴");
        // The id is sent in Persian digits, and the started intent carries "4", so the digits are
        // converted before the product is looked up.
        LocalBroadcastManager.getInstance(m).sendBroadcast(tap);
        settle();
        p = nextStarted();
        // A second started intent would mean the MainActivity replaced by recreate() also answered
        // the broadcast.
        assertNull(nextStarted());
        assertEquals("4", p.getStringExtra("id"));
        // endprice is the price less the discount, and the discount travels in off as "10000.0".
        assertEquals(80000, p.getDoubleExtra("endprice", 0), 0);
        assertEquals("10000.0", p.getStringExtra("off"));
        assertEquals("30.0", p.getStringExtra("stack"));
        assertEquals("2", p.getStringExtra("min"));
        assertEquals("2", p.getStringExtra("up"));
        assertEquals("بسته", p.getStringExtra("unit"));
        assertEquals(0, p.getIntExtra("type", -1));
    }

    @Test
    public void homeDecorationsShowAndOpenTheirTargets() {
        // ServiceNotification runs one start command before Main opens, so its work is in place
        // when the notice section is checked below.
        Robolectric.buildService(ServiceNotification.class).create().startCommand(0, 1);
        // ANDROID_ID is set to a known value so the extra sent to the stories screen can be
        // compared with it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        Activity m = main();
        RecyclerView sliders = rv(m, R.id.recyclerSlider);
        assertEquals(View.VISIBLE, sliders.getVisibility());
        assertEquals(4, sliders.getAdapter().getItemCount());
        assertEquals(4, rv(m, R.id.recyclerAlbumnedh).getAdapter().getItemCount());

        // Banner 0 opens ActivityProLists in banner mode (bnr 1), with that banner's code and
        // title.
        click(rv(m, R.id.recyclerBanner), 0);
        Intent b = started("ActivityProLists");
        assertEquals(1, b.getIntExtra("bnr", 0));
        assertEquals("103", b.getStringExtra("code"));
        assertEquals("حراج آشپزخانه", b.getStringExtra("title"));

        assertEquals(View.VISIBLE, m.findViewById(R.id.laysocial).getVisibility());
        // Social item 1 is an external link and opens with ACTION_VIEW.
        click(rv(m, R.id.recSocial), 1);
        assertEquals("https://t.me/example_shop", started(Intent.ACTION_VIEW).getDataString());

        assertEquals(View.VISIBLE, m.findViewById(R.id.lay_notif).getVisibility());
        assertTrue(texts(rv(m, R.id.recyclerNotif)).contains("ارسال رایگان"));
        assertEquals("2", new MyDatabaseHelperNotif(m).GetId());

        View story = m.findViewById(R.id.btnstory);
        assertEquals(View.VISIBLE, story.getVisibility());
        // getCreatedFromResId shows which drawable the story button uses: the unseen one until the
        // stories screen returns.
        assertEquals(R.drawable.storybackground, shadowOf(story.getBackground()).getCreatedFromResId());
        story.performClick();
        Intent s = started("ActivityStories");
        assertEquals("dev1", s.getStringExtra("android"));
        // An OK result from ActivityStories switches the story button to the seen background.
        shadowOf(m).receiveResult(s, Activity.RESULT_OK, null);
        assertEquals(R.drawable.storybackground_seen, shadowOf(story.getBackground()).getCreatedFromResId());
    }

    @Test
    public void sliderCountdownsRunPerRowStopAtZeroAndRowsReset() {
        // A system property is global to the JVM, so finally clears it for the tests that follow.
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        try {
            // timed is the opening of a _cat_ slider whose timer value is finished per item below,
            // once as 90 and once as 1.
            String timed = "{\"type\": \"_cat_\", \"meta\": [{\"tag\": \"img\", \"value\": \"slider/s2.png\"}, {\"tag\": \"timer\", \"value\": \"";
            // Three sliders: the two timed _cat_ items and a _site_ item with an empty image.
            AdapterSlider a = new AdapterSlider(Arrays.asList(new Gson().fromJson("[" + timed + "90\"}]}, " + timed + "1\"}]}, "
                    + "{\"type\": \"_site_\", \"meta\": [{\"tag\": \"img\", \"value\": \"\"}]}]", Slider[].class)), RuntimeEnvironment.getApplication(), false);
            FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
            // Two holders stand for two rows on screen, each with its own countdown.
            AdapterSlider.MyViewHolder h1 = a.onCreateViewHolder(parent, 0), h2 = a.onCreateViewHolder(parent, 0);
            a.onBindViewHolder(h1, 0);
            a.onBindViewHolder(h2, 1);
            a.onBindViewHolder(h2, 1); // bound again while scrolling
            pass(1500);
            // After the same 1500 ms each row shows its own item's time, so binding h2 twice did
            // not add a second countdown to it.
            assertEquals(PersianNumber.ChangeToPersian("1:30:58"), timer(h1));
            assertEquals(PersianNumber.ChangeToPersian("0:1:58"), timer(h2));
            // After 130 s more, the short timer stops at 0:0:0 and does not go below zero.
            pass(130000);
            assertEquals(PersianNumber.ChangeToPersian("0:0:0"), timer(h2));

            // A recycled row stops; rebound, it shows only what its new item has.
            a.onViewRecycled(h1);
            String left = timer(h1);
            pass(3000);
            // The recycled row's text does not change over 3 s, so recycling stopped its timer.
            assertEquals(left, timer(h1));
            a.onBindViewHolder(h1, 2);
            // The _site_ item with an empty image hides both the row and its timer.
            assertEquals(View.GONE, h1.itemView.getVisibility());
            assertEquals(View.GONE, h1.itemView.findViewById(R.id.txttimer).getVisibility());
            // Binding a timed item again shows the row and its timer, so visibility is set on
            // every bind, not kept from the last one.
            a.onBindViewHolder(h1, 1);
            assertEquals(View.VISIBLE, h1.itemView.getVisibility());
            assertEquals(View.VISIBLE, h1.itemView.findViewById(R.id.txttimer).getVisibility());
        } finally {
            System.clearProperty("robolectric.useRealCountDownTimer");
        }
    }

    @Test
    public void homeBearsACustomerWithoutImageAndAnErrorStatus() throws Exception {
        // The customer's img is set to null to check that the header still shows the customer's
        // name.
        reseed("\"img\": \"cust/1.png\"", "\"img\": null");
        new MyDatabaseHelper(RuntimeEnvironment.getApplication()).InsertRegisterData("1", "09120000001", 0);
        MainActivity m = (MainActivity) main();
        assertEquals("مشتری نمونه", m.name.getText().toString());

        userInfo.setBaseUrl(userInfo.getBaseUrl() + "down/");
        // With the base URL pointed at an error path, the reload started by the complete broadcast
        // shows the status code 404 as a toast.
        LocalBroadcastManager.getInstance(m).sendBroadcast(new Intent("complete"));
        settle();
        assertEquals("404", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preBuyMessageOpensItsScreen() throws Exception {
        main();
        // With an empty preBuyMessage, no message screen is started.
        assertNull(started("ActivityMessageBeforeBuy"));
        reseed("\"preBuyMessage\": \"\"", "\"preBuyMessage\": \"ارسال امروز تا ساعت ۱۴\"");
        main();
        // The started intent is opened to check that the message text reaches the screen.
        Activity m = open(started("ActivityMessageBeforeBuy"));
        assertTrue(texts(m.getWindow().getDecorView()).contains("ارسال امروز تا ساعت ۱۴"));
    }

    @Test
    public void updateCardShowsOnlyForANewerVersionAndCloses() throws Exception {
        Activity m = main();
        // Server version 2 leaves the update card hidden, and version 3 below shows it.
        assertEquals(View.GONE, m.findViewById(R.id.up).getVisibility());

        reseed("\"version\": \"2\"", "\"version\": \"3\"");
        m = main();
        assertEquals(View.VISIBLE, m.findViewById(R.id.up).getVisibility());
        // Tapping txtup opens downloadUpdate.php under the base URL and also hides the card.
        m.findViewById(R.id.txtup).performClick();
        assertEquals(userInfo.getBaseUrl() + "downloadUpdate.php", started(Intent.ACTION_VIEW).getDataString());
        assertEquals(View.GONE, m.findViewById(R.id.up).getVisibility());

        // A new main() shows the card again, so neither way of hiding it lasts beyond the screen.
        m = main();
        assertEquals(View.VISIBLE, m.findViewById(R.id.up).getVisibility());
        m.findViewById(R.id.imgcloseup).performClick();
        assertEquals(View.GONE, m.findViewById(R.id.up).getVisibility());
    }

    /**
     * Opens MainActivity with prd "0", the value splash forwards when it has none, and settles its
     * loading before returning.
     */
    private Activity main() {
        Activity m = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("prd", "0"));
        settle();
        return m;
    }

    /** The last started intent for the named activity (simple name) or action; the queue is emptied. */
    private Intent started(String name) {
        Intent found = null;
        // The regex removes everything up to the last dot, leaving the simple class name. Intents
        // without a component are matched by action instead. A later match replaces an earlier
        // one, and every intent read is consumed.
        for (Intent i; (i = nextStarted()) != null; )
            if (name.equals(i.getComponent() != null ? i.getComponent().getClassName().replaceAll(".*\\.", "") : i.getAction()))
                found = i;
        return found;
    }

    /**
     * Reads the countdown text of a slider row.
     */
    private static String timer(RecyclerView.ViewHolder h) {
        return ((TextView) h.itemView.findViewById(R.id.txttimer)).getText().toString();
    }

    /**
     * lay() is applied so that view holders exist before positions are looked up.
     */
    private static RecyclerView rv(Activity a, int id) {
        return lay(a.findViewById(id));
    }

    private static void click(RecyclerView r, int pos) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so a
        // position that was not laid out fails here with NullPointerException.
        lay(r).findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    private static void assertOrder(String shown, String... names) {
        // Each name must be present and come before the next one. A missing later name gives
        // indexOf -1 and fails. Only relative order is checked, not adjacency.
        for (int i = 1; i < names.length; i++)
            assertTrue(shown, shown.indexOf(names[i - 1]) >= 0 && shown.indexOf(names[i - 1]) < shown.indexOf(names[i]));
    }
}
