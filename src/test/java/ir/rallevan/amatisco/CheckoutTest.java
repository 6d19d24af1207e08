/*
 * Drives the basket and checkout screens under Robolectric: basket totals and line edits, the save
 * button's registration and minimum-order checks, the shipping city choice, the address
 * confirmation form with coupon codes, and several payment routes. line() builds the basket
 * straight in MyBasket, and register() fills both the local store and userInfo as a login would.
 * Results between screens are handed back by hand with receiveResult, and sees() polls while
 * moving the clock so queued snackbars and toasts can appear. Server state is checked afterwards
 * by posting directly to the order endpoints.
 */
package ir.rallevan.amatisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import com.zarinpal.ewallets.purchase.ZarinPal;

import ir.rallevan.amatisco.Model.Payment;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.webService.userInfo;

public class CheckoutTest extends ShopTestBase {
    /**
     * Application context used for intents and the local store.
     */
    private final android.content.Context app = RuntimeEnvironment.getApplication();

    /** A basket line as ActivityAddToBasket stores it: unit price after discount, off for the whole count. */
    private static void line(String id, double endprice, double off, int n, float stack) {
        MyBasketDetail d = new MyBasketDetail();
        d.setId(id);
        d.setName("p" + id);
        d.setPrice(endprice);
        d.setNumber(n);
        d.setUp(1);
        d.setMin(1);
        // off arrives per unit and is stored for the whole count: 5000 off on 2 units holds 10000.
        d.setOff(off * n);
        // Line total at the discounted price: 55000 * 2 = 110000.
        d.setTot(endprice * n);
        // stack caps how far the add button may raise the count, as the stack-1 line shows in the
        // basket test.
        d.setStack(stack);
        d.setComment("");
        MyBasket.AddPro(d, false);
    }

    /** The seed's customer 1, stored and loaded as GetMyInfo leaves it. */
    private void register() {
        new MyDatabaseHelper(app).InsertRegisterData("1", "09120000001", 0);
        userInfo.setId("1");
        userInfo.setName("مشتری نمونه");
        userInfo.set_mobile("09120000001");
        userInfo.setAddress("تهران - تهران - خیابان نمونه، پلاک ۱");
        userInfo.setMoaref(0);
    }

    /** Opens the basket and lets its store login (the server's mustReg/minBuy/extPrice) arrive. */
    private Activity openBasket() {
        // -1 means not yet loaded, so the wait below ends only when the basket's store login
        // writes the server value.
        MainInfo.setMustRegister(-1);
        Activity a = open(new Intent(app, ActivityBasket.class));
        waitUntil(() -> MainInfo.getMustRegister() != -1);
        // The test server requires registration (1), which the save test relies on.
        assertEquals(1, MainInfo.getMustRegister());
        return a;
    }

    /**
     * Opens address confirmation with the amounts the basket would pass, then waits for the
     * payment-method list.
     */
    private Activity openConfirm(double price, double shipping, double free, String city) {
        Intent i = new Intent(app, ActivityAddressConfirm.class);
        i.putExtra("price", price).putExtra("shipping", shipping).putExtra("free", free).putExtra("city", city);
        Activity a = open(i);
        RecyclerView rv = a.findViewById(R.id.myrecycler);
        waitUntil(() -> rv.getAdapter() != null);
        assertEquals(3, rv.getAdapter().getItemCount()); // bank mellat is inactive
        return a;
    }

    private static View row(Activity a, int rvId, int i) {
        RecyclerView rv = a.findViewById(rvId);
        // Laid out on each call so that position i has a view holder.
        lay(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the screen (snackbar) or the latest toast shows the message. The clock moves on meanwhile:
     * a snackbar waits for the one before it to slide away.
     */
    private void sees(Activity a, String s) {
        waitUntil(() -> { pass(50); return shown(a).contains(s); });
        assertTrue("expected: " + s + "\nshown: " + shown(a), shown(a).contains(s));
    }

    private static String shown(Activity a) {
        // The latest toast is appended because toasts are not part of the window's views.
        return texts(a.getWindow().getDecorView()) + ShadowToast.getTextOfLatestToast();
    }


    @Test
    public void basketShowsTotalsAndLineEditsUpdateThem() {
        line("2", 55000, 5000, 2, 20);
        line("6", 750000, 100000, 1, 1);
        Activity a = openBasket();
        // Payable 110000 + 750000 = 860000; discount 10000 + 100000 = 110000; the gross total adds
        // the two, 970000.
        assertEquals("860,000 تومان", text(a, R.id.txtend));
        assertEquals("110,000", text(a, R.id.txtoff));
        assertTrue(texts((View) a.findViewById(R.id.detail).getParent()).contains("جمع کل:\n970,000 تومان"));

        row(a, R.id.myRecycler, 0).findViewById(R.id.btnadd).performClick();
        waitUntil(() -> text(a, R.id.txtend).startsWith("915"));
        assertEquals(3, MyBasket.GetOne("2").getNumber());
        assertEquals("915,000 تومان", text(a, R.id.txtend));
        assertEquals("115,000", text(a, R.id.txtoff));

        row(a, R.id.myRecycler, 1).findViewById(R.id.btnadd).performClick(); // only 1 in stock
        assertEquals("حداکثر سفارش این کالا 1 عدد میباشد.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MyBasket.GetOne("6").getNumber());

        row(a, R.id.myRecycler, 1).findViewById(R.id.btnrem).performClick(); // under min 1: removed
        waitUntil(() -> text(a, R.id.txtend).startsWith("165"));
        assertEquals(1, MyBasket.getSize());
        assertEquals("165,000 تومان", text(a, R.id.txtend));

        // Deleting the last line empties the basket, shows 0, and disables save.
        row(a, R.id.myRecycler, 0).findViewById(R.id.btndelete).performClick();
        waitUntil(() -> MyBasket.getSize() == 0 && text(a, R.id.txtend).startsWith("0"));
        assertEquals("0 تومان", text(a, R.id.txtend));
        assertFalse(a.findViewById(R.id.savekon).isEnabled());
    }

    @Test
    public void closedBasketNoLongerFollowsTheBasket() {
        line("2", 55000, 5000, 2, 20);
        ActivityController<ActivityBasket> c = Robolectric.buildActivity(ActivityBasket.class).setup();
        TextView end = c.get().findViewById(R.id.txtend);
        // Destroyed before the basket changes; the destroyed screen must then ignore
        // "basketchange".
        c.pause().stop().destroy();
        line("6", 750000, 100000, 1, 1);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("basketchange"));
        // Runs all queued main-looper work, so a receiver that was still registered would already
        // have updated the text.
        shadowOf(Looper.getMainLooper()).idle();
        // Still the old total, 55000 * 2 = 110000, not the 860000 the new basket would give.
        assertEquals("110,000 تومان", end.getText().toString());
    }

    @Test
    public void saveNeedsRegistrationAndMinimumThenGoesThroughShipping() {
        line("1", 45000, 0, 1, 50);
        Activity a = openBasket();
        ShadowActivity sa = shadowOf(a);
        View save = a.findViewById(R.id.savekon);

        // Not registered yet, so save opens the phone screen.
        save.performClick();
        assertEquals(ActivityPhone.class.getName(), nextStarted().getComponent().getClassName());

        register();
        // Registered, but 45000 is under the 50000 minimum: a message appears and no screen
        // starts.
        save.performClick();
        sees(a, "حداقل سفارش 50,000 تومان میباشد.");
        assertNull(nextStarted());

        // A second unit makes 90000, which meets the minimum. Save now opens shipping for a result
        // with request code 950.
        row(a, R.id.myRecycler, 0).findViewById(R.id.btnadd).performClick();
        waitUntil(() -> text(a, R.id.txtend).startsWith("90"));
        save.performClick();
        ShadowActivity.IntentForResult ship = sa.getNextStartedActivityForResult();
        assertEquals(ActivityShipping.class.getName(), ship.intent.getComponent().getClassName());
        assertEquals(950, ship.requestCode);

        // Shipping's reply (city, cost, free-shipping limit) is passed on, together with the
        // basket's 90000, to the address confirmation opened with request code 858.
        sa.receiveResult(ship.intent, Activity.RESULT_OK,
                new Intent().putExtra("city", "کرج").putExtra("price", 45000.0).putExtra("free", 1500000.0));
        ShadowActivity.IntentForResult confirm = sa.getNextStartedActivityForResult();
        assertEquals(ActivityAddressConfirm.class.getName(), confirm.intent.getComponent().getClassName());
        assertEquals(858, confirm.requestCode);
        assertEquals(90000.0, confirm.intent.getDoubleExtra("price", 0), 0);
        assertEquals(45000.0, confirm.intent.getDoubleExtra("shipping", 0), 0);
        assertEquals(1500000.0, confirm.intent.getDoubleExtra("free", 0), 0);
        assertEquals("کرج", confirm.intent.getStringExtra("city"));

        // A successful confirmation finishes the basket.
        sa.receiveResult(confirm.intent, Activity.RESULT_OK, new Intent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shippingListsServerCitiesAndReturnsTheTappedOne() {
        Activity a = open(new Intent(app, ActivityShipping.class));
        RecyclerView rv = a.findViewById(R.id.myrecycler);
        waitUntil(() -> rv.getAdapter() != null);
        assertEquals(3, rv.getAdapter().getItemCount());
        View tehran = row(a, R.id.myrecycler, 0), karaj = row(a, R.id.myrecycler, 1);
        assertEquals("تهران", ((TextView) tehran.findViewById(R.id.txtcity)).getText().toString());

        // Tapping the second row returns its city, cost and free limit, then finishes.
        karaj.performClick();
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertEquals("کرج", r.getStringExtra("city"));
        assertEquals(45000.0, r.getDoubleExtra("price", 0), 0);
        assertEquals(1500000.0, r.getDoubleExtra("free", 0), 0);
    }

    @Test
    public void confirmChecksFieldsAndCouponCodes() {
        line("2", 55000, 5000, 2, 20);
        // 110000 is under the 1000000 free limit, so shipping is added: 110000 + 30000 = 140000.
        Activity a = openConfirm(110000, 30000, 1000000, "تهران");
        assertEquals("30,000 تومان", text(a, R.id.shipping));
        assertEquals("140,000 تومان", text(a, R.id.total));
        EditText name = a.findViewById(R.id.txtname), mobile = a.findViewById(R.id.txtmoblie),
                addr = a.findViewById(R.id.lbladdress), kopon = a.findViewById(R.id.txtkopon);
        View save = a.findViewById(R.id.savekon), check = a.findViewById(R.id.btnkopon);
        // No one is registered here, so the name field is editable, unlike in the registered test
        // below.
        assertTrue(name.isEnabled());

        // Each fix exposes the next check in turn: full name, mobile, payment method, address.
        name.setText("Ali");
        save.performClick();
        sees(a, "نام و نام خانوادگی را کامل وارد کنید.");
        name.setText("Ali Rezaei");
        mobile.setText("0912000");
        save.performClick();
        sees(a, "شماره تماس خود صحیح وارد کنید.");
        mobile.setText("09121111111");
        save.performClick();
        sees(a, "یک روش پرداختی انتخاب کنید");
        row(a, R.id.myrecycler, 0).performClick();
        addr.setText("Tehran");
        save.performClick();
        sees(a, "آدرس کامل وارد کنید");
        assertTrue(save.isEnabled());

        // Two codes, two different refusals; neither changes the total.
        kopon.setText("OFF1");
        check.performClick();
        sees(a, "کد تخفیف وارد شده معتبر نیست");
        kopon.setText("NOCODE");
        check.performClick();
        sees(a, "کد تخفیف معتبر نیست.");
        assertEquals("140,000 تومان", text(a, R.id.total));
    }

    @Test
    public void mapPickerIgnoresTheLabelUntilTheMapIsReady() {
        // MainInfo.map is a global flag, so the finally block resets it for the tests that follow.
        MainInfo.map = true;
        try {
            Activity a = openConfirm(110000, 30000, 1000000, "تهران");
            a.findViewById(R.id.map).performClick();
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            Activity m = open(pick);
            // Tapping the label before the map is ready must leave the picker open.
            m.findViewById(R.id.select_text).performClick();
            assertFalse(m.isFinishing());
        } finally {
            MainInfo.map = false;
        }
    }

    @Test
    public void offlinePaymentSendsTheOrderWithCouponAndEmptiesBasket() throws Exception {
        register();
        line("6", 750000, 100000, 2, 8);
        Activity a = openConfirm(1500000, 30000, 1000000, "تهران"); // over the free-shipping limit
        // 1500000 is over the limit, so no 30000 shipping is added.
        assertEquals("1,500,000 تومان", text(a, R.id.total));
        assertFalse(((EditText) a.findViewById(R.id.txtname)).isEnabled());

        ((EditText) a.findViewById(R.id.txtkopon)).setText("OFF10000");
        a.findViewById(R.id.btnkopon).performClick();
        sees(a, "10,000 تومان تخفیف گرفتید.");
        // OFF10000 takes 10000 off: 1500000 - 10000 = 1490000.
        assertEquals("1,490,000 تومان", text(a, R.id.total));

        row(a, R.id.myrecycler, 0).performClick(); // pay on delivery
        a.findViewById(R.id.savekon).performClick();
        // The order is sent after a delay, and pass moves the clock past it.
        pass(500);
        sees(a, "سفارش شما با شماره 1001 ثبت شد.");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(0, MyBasket.getSize());
        // The screen finishes only later, after the success message has been shown.
        pass(3500);
        assertTrue(a.isFinishing());

        // The server holds order 1001 with the discounted total, and a line for p6 with unit price
        // 750000 and count 2.
        String orders = post("str_get_my_orders.php", "c_1d=1");
        assertTrue(orders, orders.contains("\"id\":\"1001\"") && orders.contains("\"endprice\":\"1490000\""));
        String lines = post("str_get_one_0rd3r.php", "an1d=1001");
        assertTrue(lines, lines.contains("\"pName\":\"p6\",\"price\":750000.0,\"count\":2.0"));
    }

    @Test
    public void zarinPalPaymentStaysUnpaidAndStoresNoOrder() throws Exception {
        register();
        line("6", 750000, 100000, 1, 8);
        // Makes the ZarinPal payment report not paid.
        ZarinPal.setPaidForTest(false);
        Activity a = openConfirm(750000, 30000, 1000000, "تهران");
        row(a, R.id.myrecycler, 1).performClick();
        a.findViewById(R.id.savekon).performClick();
        pass(500);
        sees(a, "درگاه پرداخت آماده نیست لطفا دوباره امتحان کنید.");
        assertTrue(a.findViewById(R.id.savekon).isEnabled());

        // Opens the screen from a return URI, as the gateway would. With no payment made, it
        // finishes and shows the failure, no order is stored, and the basket keeps its line.
        Activity back = open(new Intent(Intent.ACTION_VIEW, Uri.parse("return://exampleshopzarin?Authority=1&Status=OK"))
                .setClass(app, ActivityAddressConfirm.class));
        assertTrue(back.isFinishing());
        assertEquals("متاسفانه پرداخت انجام نشد. لطفا دوباره امتحان کنید.", ShadowToast.getTextOfLatestToast());
        assertTrue(post("str_get_my_orders.php", "c_1d=1").contains("\"orders\":[]"));
        assertEquals(1, MyBasket.getSize());
    }

    @Test
    public void unsupportedGatewayOrRefusedOrderLeavesSaveAndBackUsable() {
        register();
        line("6", 750000, 100000, 1, 8);
        Activity a = openConfirm(750000, 30000, 1000000, "تهران");
        View save = a.findViewById(R.id.savekon);
        ((ActivityAddressConfirm) a).mpay.add(new Gson().fromJson(
                "{\"id\":4,\"payname\":\"بانک ملت\",\"comments\":\"\",\"paytype\":\"bankmellat.ir\",\"active\":1,\"isonline\":1,\"selected\":true}", Payment.class));
        // A method whose paytype the screen has no route for, added already selected into mpay.
        save.performClick();
        sees(a, "در حال حاظر پرداخت از درگاه مورد نظر وجود ندارد");
        assertTrue(save.isEnabled());

        row(a, R.id.myrecycler, 0).performClick(); // pay on delivery, to a server that answers 404
        // The failing URL is set after the payment list has loaded from the working server.
        userInfo.setBaseUrl(userInfo.getBaseUrl() + "down/");
        save.performClick();
        pass(500);
        sees(a, "سفارش ثبت نشد...!\n404");
        assertTrue(save.isEnabled());
        // Back still closes the screen after both failures.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void idPayOpensTheBillingPageWhichStaysUnpaid() throws Exception {
        register();
        line("6", 750000, 100000, 1, 8);
        Activity a = openConfirm(750000, 30000, 1000000, "تهران");
        row(a, R.id.myrecycler, 2).performClick();
        a.findViewById(R.id.savekon).performClick();
        pass(1500); // the order is set after 0.5 s, the page opens 1 s later
        Uri page = null;
        for (Intent i; (i = nextStarted()) != null; ) if (Intent.ACTION_VIEW.equals(i.getAction())) page = i.getData();
        // The amount is 750000 + 30000 shipping = 780000, times ten.
        assertEquals("/app/str_idpay.php", page.getPath());
        assertEquals("7800000", page.getQueryParameter("amount")); // 780,000 Toman in Rial
        // The billing page fetched from the test server answers with a 400 title, and no order
        // exists yet.
        assertTrue(post(page.toString().substring(userInfo.getBaseUrl().length()), "").contains("<title>400</title>"));
        assertTrue(post("str_get_my_orders.php", "c_1d=1").contains("\"orders\":[]"));

        // The payment return with a success status sends the saved order, once however often the screen resumes.
        ActivityController<ActivityAddressConfirm> c = Robolectric.buildActivity(ActivityAddressConfirm.class,
                new Intent(app, ActivityAddressConfirm.class).putExtra("status", "100")).setup();
        // A status of 100 sends the saved order. The pause and resume after it must not send it
        // again, so only 1001 exists and not 1002.
        waitUntil(() -> shadowOf(c.get()).getResultCode() == Activity.RESULT_OK);
        c.pause().resume();
        settle();
        String orders = post("str_get_my_orders.php", "c_1d=1");
        assertTrue(orders, orders.contains("\"id\":\"1001\"") && !orders.contains("1002"));

        // The same page opened by HandlePayActivity keeps a name or phone with query delimiters whole.
        open(new Intent(app, HandlePayActivity.class).putExtra("pay", true).putExtra("type", "idpay.ir")
                .putExtra("name", "Ali & Sara #2").putExtra("price", 5000.0).putExtra("phome", "0912=1"));
        // The page opens after a delay, and pass moves the clock past it.
        pass(1000);
        page = nextStarted().getData();
        // &, # and = arrive whole because they are encoded in the query; the price 5000.0 is sent
        // as 5000.
        assertEquals("Ali & Sara #2", page.getQueryParameter("name"));
        assertEquals("0912=1", page.getQueryParameter("phone"));
        assertEquals("5000", page.getQueryParameter("amount"));
    }
}
