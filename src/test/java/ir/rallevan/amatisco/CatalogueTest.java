/*
 * Exercises catalogue browsing under Robolectric against the test server's seeded products. It
 * covers the path from the category tab through subcategories to sorted products, the product-list
 * screen whose query depends on its extras, pull-to-refresh, and the search screen with its saved
 * words, category spinners, stock switch and barcode scan. list() waits until a RecyclerView's
 * adapter holds enough rows and lays the view out so that name() can read the view holders. tap()
 * empties the queue of earlier starts so the intent it reads is the one its click caused. Several
 * tests recreate an activity and broadcast "complete" to check that only the live instance
 * finishes.
 */
package ir.rallevan.amatisco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.budiyev.android.codescanner.CodeScanner;
import ir.rallevan.amatisco.Adapter.CategoriesAdapter;
import ir.rallevan.amatisco.Model.HoriCate;
import ir.rallevan.amatisco.myClasses.MySearchDatabaseHelper;
import ir.rallevan.amatisco.webService.userInfo;

public class CatalogueTest extends ShopTestBase {
    /**
     * The word is written with a U+200C zero-width non-joiner escape, so the exact character the
     * server's names contain is matched.
     */
    static final String TSHIRT = "تی\u200cشرت";

    /** The list once its adapter is set and at least n rows are there, laid out. */
    private RecyclerView list(Activity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n);
        // findViewHolderForAdapterPosition finds only rows that have been laid out, so the list is
        // laid out before it is returned.
        return lay(rv);
    }


    /**
     * Reads a row's name label. The row must already be laid out, through list() or lay().
     */
    private static String name(RecyclerView rv, int i) {
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtname)).getText().toString();
    }

    /** Taps row i and returns the activity the app started for it (skipping others started before). */
    private Intent tap(RecyclerView rv, int i, Class<?> opens) {
        while (nextStarted() != null) ;
        // The drain loop above empties the started-activity queue, so the intent read next is the
        // one this click started.
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        Intent next = nextStarted();
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The search words as the local search database returns them, in that order.
     */
    private static List<String> words() {
        return Arrays.asList(new MySearchDatabaseHelper(RuntimeEnvironment.getApplication()).GetKalamat());
    }

    @Test
    public void categoryTabLeadsToSubCategoriesAndTheirSortedProducts() {
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("prd", "0"));
        ((BottomNavigationView) main.findViewById(R.id.mainnavigation)).setSelectedItemId(R.id.navi_cat);
        RecyclerView cats = list(main, R.id.recyclerCategoryOne, 3);
        assertEquals(3, cats.getAdapter().getItemCount());
        // The top categories show in a three-column grid.
        assertEquals(3, ((GridLayoutManager) cats.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_maincateone).getVisibility());
        assertEquals("مواد غذایی", name(cats, 0));
        // Tapping the first category opens ActivityCateTwo with its id 1 in kate1 and its name as
        // title.
        Intent two = tap(cats, 0, ActivityCateTwo.class);
        assertEquals(1, two.getIntExtra("kate1", 0));
        assertEquals("مواد غذایی", two.getStringExtra("title"));

        Activity cateTwo = open(two);
        RecyclerView subs = list(cateTwo, R.id.recyclerCategoryTwo, 1);
        assertEquals(2, subs.getAdapter().getItemCount());
        assertTrue(texts(cateTwo.getWindow().getDecorView()).contains("مواد غذایی"));
        assertEquals("لبنیات", name(subs, 0));
        assertEquals("نوشیدنی", name(subs, 1));
        // The subcategory tap carries both levels, ids 1 and 11 with both titles, which the
        // product screen joins as "a > b".
        Intent byCates = tap(subs, 0, ActivityProByCates.class);
        assertEquals(1, byCates.getIntExtra("kate1", 0));
        assertEquals(11, byCates.getIntExtra("kate2", 0));
        assertEquals("مواد غذایی", byCates.getStringExtra("title1"));
        assertEquals("لبنیات", byCates.getStringExtra("title2"));

        Activity products = open(byCates);
        assertEquals("مواد غذایی > لبنیات", ((TextView) products.findViewById(R.id.txttitle)).getText().toString());
        RecyclerView rv = list(products, R.id.myRecycler, 3);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("ماست پرچرب ۹۰۰ گرمی", name(rv, 0)); // newest first, out of stock last
        assertEquals("پنیر سفید ۴۰۰ گرمی", name(rv, 2));
        // Sorting replaces the adapter, so the test waits for the reference to change rather than
        // for a row count.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        MaterialSpinner sort = products.findViewById(R.id.spinnerCat1);
        sort.getListView().performItemClick(null, 0, 0); // the first item offered: "by name"
        waitUntil(() -> rv.getAdapter() != before);
        lay(rv);
        assertEquals("شیر کم\u200cچرب ۱ لیتری", name(rv, 0));
        assertEquals("ماست پرچرب ۹۰۰ گرمی", name(rv, 1));
    }

    @Test
    public void productListsPickTheirQueryFromTheExtrasAndOpenTheProduct() {
        // A banner list: code 103 with bnr 1 selects the banner's products, and the title extra is
        // shown on screen.
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), ActivityProLists.class)
                .putExtra("code", "103").putExtra("bnr", 1).putExtra("title", "حراج آشپزخانه");
        Activity a = open(banner);
        assertTrue(texts(a.getWindow().getDecorView()).contains("حراج آشپزخانه"));
        RecyclerView rv = list(a, R.id.myRecycler, 1);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("ماهیتابه نچسب سایز ۲۸", name(rv, 0));
        assertEquals("آب معدنی بسته ۶ عددی", name(rv, 1));
        Intent single = tap(rv, 0, ActivityProSingle.class);
        assertEquals("6", single.getStringExtra("id"));
        assertEquals("ماهیتابه نچسب سایز ۲۸", single.getStringExtra("name"));
        // price is the list price and endprice the price after the discount: 850000 - 100000 =
        // 750000, which matches off.
        assertEquals(850000, single.getDoubleExtra("price", 0), 0);
        assertEquals(750000, single.getDoubleExtra("endprice", 0), 0);
        assertEquals(100000, Float.parseFloat(single.getStringExtra("off")), 0);
        assertEquals(2, Float.parseFloat(single.getStringExtra("stack")), 0); // 8 in stock, capped at max 2
        assertEquals("2", single.getStringExtra("cat1"));
        assertEquals("21", single.getStringExtra("cat2"));
        assertEquals("عدد", single.getStringExtra("unit"));
        assertEquals(0, single.getIntExtra("type", -1));
        // A "complete" local broadcast closes the list screen.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("complete"));
        waitUntil(a::isFinishing);
        assertTrue(a.isFinishing());

        Intent base = new Intent(RuntimeEnvironment.getApplication(), ActivityProLists.class).putExtra("title", "x");
        // Without a code, sorting 3 gives a list of ten. Codes 101 and 102 each give ten as well,
        // and 102 lays them out in two columns.
        rv = list(open(new Intent(base).putExtra("sorting", 3)), R.id.myRecycler, 1);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("چای\u200cساز برقی", name(rv, 0)); // most viewed
        rv = list(open(new Intent(base).putExtra("code", "101")), R.id.myRecycler, 1);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("آب معدنی بسته ۶ عددی", name(rv, 0)); // best selling
        rv = list(open(new Intent(base).putExtra("code", "102")), R.id.myRecycler, 1);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("چای\u200cساز برقی", name(rv, 0));
        // The tapped first row of the code-102 list carries product id 8.
        assertEquals("8", tap(rv, 0, ActivityProSingle.class).getStringExtra("id"));
    }

    @Test
    public void productListsEndTheirRefreshAndAClosedListHearsNoBroadcast() throws Exception {
        Intent base = new Intent(RuntimeEnvironment.getApplication(), ActivityProLists.class).putExtra("title", "x");
        ActivityProLists sells = (ActivityProLists) open(new Intent(base).putExtra("code", "101"));
        ActivityProLists views = (ActivityProLists) open(new Intent(base).putExtra("code", "102"));
        list(sells, R.id.myRecycler, 1);
        list(views, R.id.myRecycler, 1);
        // A refresh against the working server ends with the spinner hidden. After the base URL is
        // pointed at a failing path, the refresh still ends hidden, so a failed answer also clears
        // the spinner.
        assertFalse(refreshed(sells));
        assertFalse(refreshed(views));
        userInfo.setBaseUrl(userInfo.getBaseUrl() + "down/");
        assertFalse(refreshed(views));

        // The screen turned: only the new one closes on "complete".
        ActivityController<ActivityProLists> c = Robolectric.buildActivity(ActivityProLists.class, new Intent(base).putExtra("code", "101")).setup();
        // old keeps the instance from before recreate(). After the recreate, only the new instance
        // may react to the broadcast.
        Activity old = c.get();
        c.recreate();
        // LocalBroadcastManager.getInstance works from the application context, so sending through
        // old's context still reaches every registered receiver.
        LocalBroadcastManager.getInstance(old).sendBroadcast(new Intent("complete"));
        waitUntil(c.get()::isFinishing);
        assertTrue(c.get().isFinishing());
        assertFalse(old.isFinishing());
    }

    /** Pulls the list down as a finger would and tells whether it still shows the refresh spinner once answered. */
    private boolean refreshed(ActivityProLists a) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // reflection fetches it and calls onRefresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is switched on first, matching the state a real pull leaves before the
        // listener runs.
        a.pullToRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.pullToRefresh)).onRefresh();
        waitUntil(() -> !a.pullToRefresh.isRefreshing());
        // false once an answer has cleared the spinner; true only if the wait ended while it was
        // still showing.
        return a.pullToRefresh.isRefreshing();
    }

    @Test
    public void searchShowsHitsAndKeepsTheirWordsOnceAndDropsAWordThatFindsNothing() {
        // A saved word that matches no product, planted first so that its removal can be checked.
        new MySearchDatabaseHelper(RuntimeEnvironment.getApplication()).InsertKalame("زعفران");
        Activity s = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        TextView box = s.findViewById(R.id.txtsh);
        box.setText(TSHIRT);
        s.findViewById(R.id.btnsh).performClick();
        RecyclerView rv = list(s, R.id.myRecycler, 1);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(TSHIRT + " ورزشی", name(rv, 0));
        assertEquals(TSHIRT + " نخی ساده", name(rv, 1));
        // After the older word come the typed text and then each hit's name cut after the word
        // that follows the typed text: "... ورزشی" stays whole and "... نخی ساده" becomes "...
        // نخی".
        assertEquals(Arrays.asList("زعفران", TSHIRT, TSHIRT + " ورزشی", TSHIRT + " نخی"), words());
        // The suggestion box offers all four stored words.
        assertEquals(4, ((android.widget.AutoCompleteTextView) box).getAdapter().getCount());

        // Searching the planted word finds nothing: the not-found view shows, the list hides, and
        // the word is dropped from storage.
        box.setText("زعفران");
        s.findViewById(R.id.btnsh).performClick();
        waitUntil(() -> s.findViewById(R.id.notfound).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, s.findViewById(R.id.notfound).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(Arrays.asList(TSHIRT, TSHIRT + " ورزشی", TSHIRT + " نخی"), words());
    }

    @Test
    public void searchTextWithBracketsFromAProductNameKeepsItsWords() throws Exception {
        // Two product names containing a bracket, which the search must treat as plain text.
        reseed("کتری استیل ۲ لیتری", "کتری استیل (سایز بزرگ)");
        Activity s = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        TextView box = s.findViewById(R.id.txtsh);
        box.setText("کتری استیل (سایز"); // the name as far as typed
        s.findViewById(R.id.btnsh).performClick();
        // The bracket does not break matching. The saved words are the typed text and the hit's
        // name, which stays whole because "بزرگ)" is its last word.
        assertEquals("کتری استیل (سایز بزرگ)", name(list(s, R.id.myRecycler, 1), 0));
        assertEquals(Arrays.asList("کتری استیل (سایز", "کتری استیل (سایز بزرگ)"), words());
        box.setText("استیل (سایز"); // from inside the name
        s.findViewById(R.id.btnsh).performClick();
        // The third word appears only after the search answers, so the test waits for the count.
        waitUntil(() -> words().size() == 3);
        assertEquals(Arrays.asList("کتری استیل (سایز", "کتری استیل (سایز بزرگ)", "استیل (سایز"), words());
    }

    @Test
    public void categorySpinnersNarrowTheSearchAndOnlyTheLiveScreenHearsBroadcasts() {
        ActivityController<ActivitySearch> c = Robolectric.buildActivity(ActivitySearch.class).setup();
        ActivitySearch old = c.get();
        c.recreate(); // the screen turned: only the new one is left to hear broadcasts
        ActivitySearch s = c.get();
        // The first spinner is usable once it holds four entries.
        waitUntil(() -> s.spinCat1.getItems() != null && s.spinCat1.getItems().size() == 4);
        s.spinCat1.getListView().performItemClick(null, 0, 0); // the first category offered
        // Choosing a category reveals the second spinner, filled with that category's
        // subcategories.
        assertEquals(View.VISIBLE, s.findViewById(R.id.layCat2).getVisibility());
        assertEquals(Arrays.asList("لبنیات", "نوشیدنی"), s.spinCat2.getItems());
        s.txtSrch.setText("لیتری");
        s.findViewById(R.id.btnsh).performClick();
        RecyclerView rv = list(s, R.id.myRecycler, 1);
        assertEquals(1, rv.getAdapter().getItemCount()); // not the juice (other subcategory), nor the kettle
        assertEquals("شیر کم\u200cچرب ۱ لیتری", name(rv, 0));

        LocalBroadcastManager.getInstance(s).sendBroadcast(new Intent("complete"));
        waitUntil(s::isFinishing);
        assertTrue(s.isFinishing());
        assertFalse(old.isFinishing()); // the screen before it hears no more broadcasts
    }

    @Test
    public void stockSwitchAndBarcodeScanChangeWhatSearchAsks() throws Exception {
        Activity s = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        TextView box = s.findViewById(R.id.txtsh);
        Switch inStock = s.findViewById(R.id.swch);
        RecyclerView rv = s.findViewById(R.id.myRecycler);
        inStock.performClick(); // off before any search: only the next query changes
        // The switch starts checked, so one click turns it off.
        assertFalse(inStock.isChecked());
        box.setText("پنیر");
        s.findViewById(R.id.btnsh).performClick();
        rv = list(s, R.id.myRecycler, 1);
        assertEquals("پنیر سفید ۴۰۰ گرمی", name(rv, 0)); // out of stock, still listed
        assertTrue(words().contains("پنیر"));
        inStock.performClick(); // on again: the search reruns at once, now with no hit
        waitUntil(() -> s.findViewById(R.id.notfound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
        // The stock-filtered search found nothing, so the saved word is dropped again.
        assertFalse(words().contains("پنیر"));

        ShadowActivity shadow = shadowOf(s);
        while (nextStarted() != null) ;
        s.findViewById(R.id.btnScan).performClick(); // no camera permission yet: asks for it
        // The test expects request code 201 for the permission request and 202 for the scanner
        // launch.
        assertEquals(201, shadow.getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        s.findViewById(R.id.btnScan).performClick();
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(ActivityScanBarcode.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(202, scan.requestCode);

        Activity scanner = open(scan.intent);
        // mCodeScanner is private; reflection reaches it to feed a synthetic frame in place of a
        // camera.
        Field f = ActivityScanBarcode.class.getDeclaredField("mCodeScanner");
        f.setAccessible(true);
        // Renders the barcode value as a Code 128 bit matrix, 400 pixels wide and 100 high.
        BitMatrix m = new Code128Writer().encode("6260100000035", BarcodeFormat.CODE_128, 400, 100);
        // Sized as a YUV 4:2:0 frame: 400*100 luminance bytes plus half as many again, 60000 in
        // all. Only the luminance part is filled below.
        byte[] frame = new byte[400 * 100 * 3 / 2];
        // Index y*400+x walks the luminance plane row by row: bars become 0 (dark) and gaps 255
        // (light).
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 400; x++) frame[y * 400 + x] = (byte) (m.get(x, y) ? 0 : 255);
        assertTrue(((CodeScanner) f.get(scanner)).decodeFrame(frame, 400, 100));
        waitUntil(scanner::isFinishing);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent data = shadowOf(scanner).getResultIntent();
        assertEquals("6260100000035", data.getStringExtra("data"));

        // The scan result goes back to the search screen, which then searches by the barcode.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, data);
        waitUntil(() -> s.findViewById(R.id.myRecycler).getVisibility() == View.VISIBLE);
        rv = list(s, R.id.myRecycler, 1);
        assertEquals(1, rv.getAdapter().getItemCount()); // a barcode ignores the stock switch
        assertEquals("پنیر سفید ۴۰۰ گرمی", name(rv, 0));
        pass(1000);
        // A second later, the search box is expected to be empty rather than to hold the barcode.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void categoryChipTapSelectsItAloneAndSendsCategor() {
        Activity a = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        List<HoriCate> chips = new ArrayList<>(Arrays.asList(new HoriCate("-10", "all", true, ""),
                new HoriCate("1", "a", false, ""), new HoriCate("2", "b", false, "")));
        int[] sent = {0};
        // Counts "categor" broadcasts so the test can check that one tap sends exactly one.
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) { sent[0]++; }
        }, new IntentFilter("categor"));
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(a));
        rv.setAdapter(new CategoriesAdapter(chips, a));
        lay(rv);
        // Tapping the third chip must select it and clear the others, including the chip that
        // started selected.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil(() -> sent[0] > 0);
        assertEquals(1, sent[0]);
        assertFalse(chips.get(0).getSelected());
        assertFalse(chips.get(1).getSelected());
        assertTrue(chips.get(2).getSelected());
        // Laid out again so the rebound rows show the new colours: colorPrimaryDark for the
        // selected chip, colorTitle for the rest.
        lay(rv);
        int on = a.getResources().getColor(R.color.colorPrimaryDark), off = a.getResources().getColor(R.color.colorTitle);
        assertEquals(on, ((TextView) rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtname)).getCurrentTextColor());
        assertEquals(off, ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtname)).getCurrentTextColor());
    }
}
