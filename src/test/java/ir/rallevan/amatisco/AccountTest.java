/*
 * Drives the account screens end to end under Robolectric against the shop's test server: phone
 * entry, code confirmation, profile completion, referrer choice, the home profile panel with
 * logout, and the order list. Before each test, System.out is teed into a buffer so that code()
 * can read back the one-time codes the server prints; the original stream is restored afterwards.
 * The helpers wrap view lookups and clicks and then wait, so each assertion reads the state after
 * the app's asynchronous answers. MyDatabaseHelper holds the local registration row that login and
 * logout change, and userInfo holds the in-memory session the tests inspect.
 */
package ir.rallevan.amatisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.MyDate;
import ir.rallevan.amatisco.webService.userInfo;

/** SMS registration and login, referrer, profile and logout, my orders. */
public class AccountTest extends ShopTestBase {
    /**
     * Copy of everything written to System.out during the test; code() scans it for printed codes.
     */
    private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
    /**
     * The System.out that was in effect before the test. The tee forwards to it, and restoreOut
     * puts it back.
     */
    private PrintStream out;
    private MyDatabaseHelper db;

    @Before
    public void captureSms() {
        out = System.out;
        // Each byte goes both to the real console and into sms, so output stays visible while it
        // is also searchable; the true argument turns on autoflush.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) { out.write(b); sms.write(b); }
            // Overriding the bulk write as well passes whole chunks through, instead of falling
            // back to one write(int) per byte.
            public void write(byte[] b, int o, int l) { out.write(b, o, l); sms.write(b, o, l); }
        }, true));
        db = new MyDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreOut() { System.setOut(out); }

    @Test
    public void registerNewCustomerBySms() {
        // Set before the flow starts; the test ends by expecting ActivityMoaref to be the next
        // screen started.
        MainInfo.setMoaref(1);
        db.InsertRegisterData("0", "0", 0); // as left by a logout
        ActivityPhone phone = (ActivityPhone) open(intent(ActivityPhone.class));
        // This test sees res 201 for a mobile the server has not seen, while the next test sees
        // 200 for the seed's existing customer.
        Intent toConfirm = sendPhone(phone, "09121234567");
        assertEquals("09121234567", toConfirm.getStringExtra("phone"));
        assertEquals("201", toConfirm.getStringExtra("res"));
        Activity confirm = open(toConfirm);
        // The code comes from what the server printed for this mobile, so it is never hardcoded.
        type(confirm, R.id.txtcode, code("09121234567"));
        click(confirm, R.id.btn_send);
        // For this new mobile, confirmation opens ActivityCompletInfo instead of finishing. Its
        // cid extra is the id later checked against the local store and userInfo.
        Intent toComplete = started();
        assertEquals(ActivityCompletInfo.class.getName(), toComplete.getComponent().getClassName());
        String cid = toComplete.getStringExtra("cid");

        Activity form = open(toComplete);
        // Submitting the empty form first must show the required-fields message and must not
        // finish.
        click(form, R.id.btnOK);
        assertTrue(screen(form).contains("موارد ستاره دار را مشخص کنید."));
        type(form, R.id.txtname, "علی");
        type(form, R.id.txtfamily, "رضایی");
        type(form, R.id.txtostan, "تهران");
        type(form, R.id.txtcity, "کرج");
        type(form, R.id.txtaddress, "خیابان یک");
        click(form, R.id.btnOK);
        waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Robolectric does not carry results between activities, so each result is handed back up
        // the chain by hand: from the form to the confirmation screen, then the confirmation
        // screen's own result to the phone screen.
        shadowOf(confirm).receiveResult(toComplete, Activity.RESULT_OK, null);
        assertTrue(confirm.isFinishing());
        shadowOf(phone).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());

        assertTrue(phone.isFinishing());
        assertEquals(cid, db.GetId());
        assertEquals("09121234567", db.GetMobile());
        // The token arrives asynchronously after login. Waiting on it ensures name, address and id
        // are loaded before they are compared.
        waitUntil(() -> userInfo.getToken().equals("yesyes"));
        assertEquals("علی رضایی", userInfo.getName());
        // The address is the three form fields joined with " - ".
        assertEquals("تهران - کرج - خیابان یک", userInfo.getAddress());
        assertEquals(cid, userInfo.getId());
        Intent next = started();
        assertEquals(ActivityMoaref.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginErrorsThenExistingCustomerIntoEmptyStore() {
        // A fresh store has no registration: GetId reports "0" and UpdateRegisterData returns
        // false.
        assertFalse(db.HaveRegister());
        assertEquals("0", db.GetId());
        assertFalse(db.UpdateRegisterData("1", "09120000001", 0));

        ActivityPhone phone = (ActivityPhone) open(intent(ActivityPhone.class));
        // A ten-digit number is refused on the screen itself.
        type(phone, R.id.txtphone, "0912000000");
        click(phone, R.id.btn_send);
        assertTrue(screen(phone).contains("شماره را بررسی کنید"));
        // A valid number with the agreement box unticked is also refused. The sms buffer shows
        // that no code was requested for it.
        type(phone, R.id.txtphone, "09120000001");
        click(phone, R.id.btn_send);
        assertTrue(screen(phone).contains("موافقت خود را با قوانین فروشگاه اعلام کنید."));
        assertFalse(sms.toString().contains("SMS to 09120000001"));

        // res 200 is the seed's existing customer, whose confirmation finishes directly instead of
        // opening the completion form.
        Intent toConfirm = sendPhone(phone, "09120000001");
        assertEquals("200", toConfirm.getStringExtra("res"));
        Activity confirm = open(toConfirm);
        // A two-digit code fails the local length check. A well-formed wrong code is answered with
        // a refusal, and the screen stays open.
        type(confirm, R.id.txtcode, "12");
        click(confirm, R.id.btn_send);
        assertTrue(screen(confirm).contains("کد را بررسی کنید"));
        type(confirm, R.id.txtcode, "0000");
        click(confirm, R.id.btn_send);
        waitUntil(() -> { pass(50); return screen(confirm).contains("کد وارد شده صحیح نیست."); }); // after the last snackbar slides away
        assertTrue(screen(confirm).contains("کد وارد شده صحیح نیست."));
        assertFalse(confirm.isFinishing());

        type(confirm, R.id.txtcode, code("09120000001"));
        click(confirm, R.id.btn_send);
        waitUntil(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // The confirmation returns the existing customer's id in cid, and the phone screen stores
        // it on receiving the result.
        assertEquals("1", shadowOf(confirm).getResultIntent().getStringExtra("cid"));
        shadowOf(phone).receiveResult(toConfirm, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        assertTrue(phone.isFinishing());
        // The local registration exists only after the phone screen has handled the result.
        assertTrue(db.HaveRegister());
        assertEquals("1", db.GetId());
        assertEquals("09120000001", db.GetMobile());
    }

    @Test
    public void serverErrorsLeaveEachRegistrationStepRetryable() {
        userInfo.setBaseUrl(userInfo.getBaseUrl() + "down/"); // every page answers 404
        Activity phone = open(intent(ActivityPhone.class));
        type(phone, R.id.txtphone, "09121234567");
        ((CheckBox) phone.findViewById(R.id.chkAgree)).setChecked(true);
        // These screens are opened directly with the extras the earlier steps would pass, so each
        // step can fail on its own.
        Activity confirm = open(intent(ActivityConfirmation.class).putExtra("phone", "09121234567").putExtra("res", "201"));
        type(confirm, R.id.txtcode, "1234");
        Activity form = open(intent(ActivityCompletInfo.class).putExtra("phone", "09121234567").putExtra("cid", "3"));
        for (int id : new int[]{R.id.txtname, R.id.txtfamily, R.id.txtostan, R.id.txtcity, R.id.txtaddress}) type(form, id, "تهران");
        // Each step's send button must be disabled while its request runs, then come back enabled
        // with the 404 shown, so the user can try again.
        for (Object[] step : new Object[][]{{phone, R.id.btn_send}, {confirm, R.id.btn_send}, {form, R.id.btnOK}}) {
            Activity a = (Activity) step[0];
            View send = a.findViewById((int) step[1]);
            send.performClick();
            assertFalse(send.isEnabled());
            waitUntil(send::isEnabled);
            assertTrue(send.isEnabled());
            assertTrue(screen(a).contains("404"));
        }
    }

    @Test
    public void chooseReferrer() throws IOException {
        // A customer is created through the server calls directly, and its id becomes the session
        // id that the referrer screen updates.
        userInfo.setId(newCustomer("09121111111"));
        Activity m = open(intent(ActivityMoaref.class));
        TextView message = m.findViewById(R.id.message);
        // Pressing yes with no option chosen asks for a choice. Choosing that there is a referrer,
        // without checking a number, asks for the check button.
        click(m, R.id.btnyes);
        assertTrue(message.getText().toString().contains("یکی از گزینه"));
        click(m, R.id.yesmoaref);
        click(m, R.id.btnyes);
        assertTrue(message.getText().toString().contains("دکمه بررسی را بزنید"));
        // The malformed number fails locally. 09129999999 is well formed but unknown to the
        // server. The seed customer's mobile is accepted and shown by name.
        type(m, R.id.txtMoaref, "0912000000");
        click(m, R.id.btncheck);
        assertTrue(screen(m).contains("شماره تلفن صحیح نیست"));
        type(m, R.id.txtMoaref, "09129999999");
        click(m, R.id.btncheck);
        waitUntil(() -> message.getText().toString().contains("معتبر نمیباشد"));
        assertTrue(message.getText().toString().contains("معتبر نمیباشد"));
        type(m, R.id.txtMoaref, "09120000001");
        click(m, R.id.btncheck);
        waitUntil(() -> message.getText().toString().contains("مشتری نمونه"));
        assertEquals("معرف شما مشتری نمونه تایید شد.", message.getText().toString());
        click(m, R.id.btnyes);
        waitUntil(m::isFinishing);
        assertEquals(" ثبت شد.", ShadowToast.getTextOfLatestToast());
        // The server record now holds referrer 1, the seed customer.
        assertEquals(1, customer(userInfo.getId()).get("moaref").getAsInt());

        Activity none = open(intent(ActivityMoaref.class));
        // Choosing no referrer stores -1 in the same field.
        click(none, R.id.nomoaref);
        click(none, R.id.btnyes);
        waitUntil(none::isFinishing);
        assertEquals(-1, customer(userInfo.getId()).get("moaref").getAsInt());
    }

    @Test
    public void profileThenLogoutAndRemovedCustomer() throws IOException {
        customer("1"); // a visit: the server writes today as lastVisit
        assertEquals(MyDate.getCurrentShamsidate(), customer("1").get("lastVisit").getAsString());
        db.InsertRegisterData("1", "09120000001", 0);
        MainActivity main = (MainActivity) open(intent(MainActivity.class).putExtra("prd", "0")); // as splash sends
        waitUntil(() -> main.name.getText().toString().equals("مشتری نمونه"));
        settle(); // every load the home screen started has answered before the logout
        assertEquals("مشتری نمونه", main.name.getText().toString());
        assertEquals("تلفن ثابت: 02100000001", main.phone.getText().toString());
        assertEquals("موبایل: 09120000001", main.mobile.getText().toString());
        // Because the visit above wrote today's date, the panel shows it as today.
        assertEquals("آخرین ویزیت: امروز", main.lastvisit.getText().toString());
        assertEquals(View.VISIBLE, main.laypp.getVisibility());
        assertEquals("yesyes", userInfo.getToken());
        assertEquals("1", userInfo.getId());

        // A long press logs out at once: the stored id and the session id go back to "0", the name
        // empties, and the panel switches to the not-logged-in layout.
        assertTrue(main.findViewById(R.id.btnLogout).performLongClick());
        assertEquals("0", db.GetId());
        assertEquals("0", userInfo.getId());
        assertEquals("", userInfo.getName());
        assertEquals(View.GONE, main.laypp.getVisibility());
        assertEquals(View.VISIBLE, main.laynotlogin.getVisibility());

        // An id the server no longer has: Login() must reset both the local id and the mobile to
        // "0".
        db.UpdateRegisterData("99", "09120000099", 0);
        main.Login();
        waitUntil(() -> db.GetId().equals("0"));
        assertEquals("0", db.GetId());
        assertEquals("0", db.GetMobile());
    }

    @Test
    public void myOrdersAndOneOrder() throws IOException {
        // One order line is posted straight to the server. The reply's message joins the status
        // and the new order number with &.
        String lines = "[{\"id\":\"1\",\"name\":\"شیر کم‌چرب\",\"number\":2,\"price\":45000,\"tot\":90000}]";
        assertEquals("200&1001", msg(post("str_buy_0rd3rr.php", "kass=1&prise=90000&of=0&3ndpr1se=90000&json="
                + URLEncoder.encode(lines, StandardCharsets.UTF_8))));
        // Customer 1 is registered locally so the orders screen lists that customer's orders.
        db.InsertRegisterData("1", "09120000001", 0);
        Activity orders = open(intent(ActivityOrders.class));
        RecyclerView list = orders.findViewById(R.id.myrecycler);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        lay(list);
        String row = texts(list);
        // The row shows the order number, the total with thousands separators, and the status.
        assertTrue(row, row.contains("شماره: 1001") && row.contains("90,000") && row.contains("ثبت شده"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tapped row passes the order id, the unseparated price, and from "-1".
        Intent one = nextStarted();
        assertEquals(ActivitySingelOrder.class.getName(), one.getComponent().getClassName());
        assertEquals("1001", one.getStringExtra("id"));
        assertEquals("90000", one.getStringExtra("price"));
        assertEquals("-1", one.getStringExtra("from"));

        Activity order = open(one);
        RecyclerView detail = order.findViewById(R.id.myrecycler);
        waitUntil(() -> detail.getAdapter() != null);
        lay(detail);
        String line = texts(detail);
        // The count is matched as "2" followed by a line break, not as any digit 2.
        assertTrue(line, line.contains("شیر کم‌چرب") && line.contains("45,000") && line.contains("90,000") && line.contains("2\n"));
        assertTrue(screen(order).contains("جمع کل: 90,000"));
        assertTrue(screen(order).contains("سفارش شماره 1001"));
    }

    /**
     * Types the mobile, ticks the agreement box, sends, and waits for the confirmation screen to
     * start. Returns that intent for the caller to open.
     */
    private Intent sendPhone(Activity phone, String mobile) {
        type(phone, R.id.txtphone, mobile);
        ((CheckBox) phone.findViewById(R.id.chkAgree)).setChecked(true);
        click(phone, R.id.btn_send);
        Intent i = started();
        assertEquals(ActivityConfirmation.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Uses the same two server calls as the phone and confirmation screens. The first makes the
     * server print a code, code() reads it for the second, and the second's message is the new
     * customer's id.
     */
    private String newCustomer(String mobile) throws IOException {
        post("str_3nd_foneaa.php", "fona=" + mobile);
        return msg(post("str_cnfrm_kodeaa.php", "fona=" + mobile + "&koda=" + code(mobile)));
    }

    /**
     * Fetches one customer record by id and parses the reply as a JSON object.
     */
    private JsonObject customer(String id) throws IOException {
        return JsonParser.parseString(post("str_get_vizitor_customer.php", "an1d=" + id)).getAsJsonObject();
    }

    /** The last one-time code the server printed for the mobile. */
    private String code(String mobile) {
        // Group 1 captures the digits after "code: ". The mobile needs no escaping, because it is
        // digits only.
        Matcher m = Pattern.compile("\\[SMS to " + mobile + "\\] code: (\\d+)").matcher(sms.toString());
        String c = null;
        while (m.find()) c = m.group(1);
        // Fails with the mobile named when nothing was printed for it.
        assertTrue("no code printed for " + mobile, c != null);
        return c;
    }


    /**
     * Returns the "message" string of a server JSON reply.
     */
    private static String msg(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("message").getAsString();
    }

    /**
     * Polls until a started activity is recorded and returns it. The one-element array lets the
     * lambda hand the intent out.
     */
    private Intent started() {
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = nextStarted()) != null);
        return i[0];
    }

    private static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * After the click, a wait whose condition already holds serves as a settle point, so the
     * click's immediate effects show before the caller reads the screen.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    /**
     * Settles the same way, then returns the text of the whole window's decor view.
     */
    private String screen(Activity a) {
        waitUntil(() -> true);
        return texts(a.getWindow().getDecorView());
    }
}
