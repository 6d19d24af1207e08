/*
 * Runs the checkout confirmation screen, which shows the subtotal, shipping and total from the
 * launching intent and lets the user apply a discount code, choose a server-listed payment method,
 * pick a map location and submit the order. Submission has two stages. setOrder writes the order
 * header and basket lines into CartDatabase. FinalSave then reads them back and uploads them,
 * either at once or after an online payment returns through the intent URI, onActivityResult or
 * the status extra. Price is the running amount due, shared by the discount, payment and save
 * steps. The back flag and the save button's enabled state lock the screen while requests run.
 */
package ir.rallevan.amatisco;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import ir.rallevan.amatisco.Adapter.AdapterPayments;
import ir.rallevan.amatisco.Model.CartTitle;
import ir.rallevan.amatisco.Model.Customer;
import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.Payment;
import ir.rallevan.amatisco.Model.Payments;
import ir.rallevan.amatisco.myClasses.CartDatabase;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelperHelp;
import ir.rallevan.amatisco.myClasses.MyDate;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ActivityAddressConfirm extends AppCompatActivity implements View.OnClickListener {

    Button btnEmal, btnSave;
    EditText txtName, txtTell, txtAdrees, txtComment;
    TextView txtPrice, txtshipping, txtpriceshipping;
    TextView txtship, lblkopon, lblkoponprice, txtcontact, lblkoponv;
    View parentLayout;
    EditText txtkopon;
    ImageButton btnback;
    LinearLayout layone, laytwo;
    /**
     * Request codes for onActivityResult, where each has its own branch; only REQUESR_MAP is
     * started from this screen, by the map button.
     */
    final int PAYMENT_RESULT = 8500;
    /**
     * paytype is the gateway key of the chosen method and is the switch value in setOrder; payment
     * is its display name, saved as the order's pay type.
     */
    String paytype = "", payment = "";
    private String android_id = "";
    int after = 0;
    String orstate = "";
    /**
     * The pattern "#" prints whole numbers with no grouping or decimals, so 125000.0 becomes
     * "125000" before PriceDecor decorates it.
     */
    static DecimalFormat formatter = new DecimalFormat("#");
    /**
     * Price starts as the basket subtotal from the intent, becomes subtotal plus shipping in
     * onCreate and drops by any coupon; it is the amount charged and saved. free is the subtotal
     * at or above which shipping is waived, and 0 turns that rule off.
     */
    double Price, shipping, free;
    final int REQUESR_MAP = 396;
    final int REQUEST_PAY = 693;
    RecyclerView myrec;
    AdapterPayments mAdapter;
    List<Payment> mpay;
    LinearLayout layPay;
    /**
     * While false, onBackPressed ignores the back key; it is cleared while an order is being sent
     * and set again on failure or when a gateway page opens.
     */
    boolean back = true;
    /**
     * Counts warning back presses; a second press within the 3-second reset window leaves the
     * screen.
     */
    int baknum = 0;
    ImageView map;
    /**
     * Map location of the order; it stays 0,0 unless the map screen returns a result, and is sent
     * as-is with the order.
     */
    double lat, lng;
    SwipeRefreshLayout pullToRefresh;
    /**
     * Coupon discount returned by the server; kept apart so setOrder can list it and add it to the
     * basket's own discount.
     */
    double off = 0;

    @Override
    public void onBackPressed() {
        // Only when the save button shows the go-to-payment label does the first press warn
        // instead of leaving; with any other label the screen closes at once.
        if (back) {
            if (baknum < 1) {
                if (btnSave.getText().equals("انتقال به صفحه پرداخت")) {
                    ShowMessage.MessageShow(getApplicationContext(), "وضعیت سفارش پرداخت نشده است!" +
                            "\n" + "برای انتقال به صفحه پرداخت اقدام کنید"
                            + "\n" + "برای بازگشت دوباره دکمه بازگشت را بزنید", 2);
                    baknum++;
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
        // Every press, even one ignored because back is false, schedules baknum back to 0 after 3
        // seconds, so a warning only counts if the next press comes within that window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                baknum = 0;
            }
        }, 3000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_confirm);
        getSupportActionBar().hide();
        Uri uri = getIntent().getData();
        // Verifies a ZarinPal result carried in the intent data. On success the button gets the
        // retry label and the order already stored in CartDatabase is uploaded by FinalSave; on
        // failure the screen closes. parentLayout is looked up inside the callback because the
        // message needs it.
        ZarinPal.getPurchase(this).verificationPayment(uri, new OnCallbackVerificationPaymentListener() {
            @Override
            public void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest) {
                parentLayout = findViewById(android.R.id.content);
                if (isPaymentSuccess) {
                    Button btn = findViewById(R.id.savekon);
                    btn.setText("تلاش مجدد");
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "پرداخت با موفقیت انجام شد.\n" +
                            "در حال ثبت سفارش لطفا منتظر بمانید...", 1);
                    FinalSave();
                } else {
                    // handle if payment was not successful
                    ShowMessage.MessageShow(getApplicationContext(), "متاسفانه پرداخت انجام نشد. لطفا دوباره امتحان کنید.", 0);
                    finish();
                }
            }
        });

        try {
            // If the lookup throws, android_id stays the empty string and is sent that way with
            // the coupon and the order.
            android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }
        mpay = new ArrayList<>();
        MyDatabaseHelper db = new MyDatabaseHelper(getApplicationContext());
        // Guests (id "0") and unregistered users skip the profile fetch. The fetch is
        // asynchronous, so the fields filled from userInfo below show what userInfo holds now, not
        // the fetched values.
        if (db.HaveRegister() && !db.GetId().equals("0"))
            GetMyInfo(db.GetId(), db.GetMobile());
        parentLayout = findViewById(android.R.id.content);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        txtship = findViewById(R.id.ship);
        myrec = findViewById(R.id.myrecycler);
        map = findViewById(R.id.map);
        Price = getIntent().getDoubleExtra("price", 0);
        shipping = getIntent().getDoubleExtra("shipping", 0);
        free = getIntent().getDoubleExtra("free", 0);
        String city = getIntent().getStringExtra("city");
        // A city of one character or less hides the shipping row; a null city leaves it visible.
        if (city != null && city.length() <= 1)
            (findViewById(R.id.layshiping)).setVisibility(View.GONE);
        else
            (findViewById(R.id.layshiping)).setVisibility(View.VISIBLE);
        // The map picker is offered only when MainInfo.map is set, and its result arrives in
        // onActivityResult under REQUESR_MAP.
        if (MainInfo.map) {
            findViewById(R.id.layMap).setVisibility(View.VISIBLE);
            map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_a = new Intent(getApplicationContext(), ActivityMap.class);
                    startActivityForResult(intent_a, REQUESR_MAP);
                }
            });
        } else
            findViewById(R.id.layMap).setVisibility(View.GONE);
        layPay = findViewById(R.id.laypayment);
        // A null city makes the length call throw, and the catch leaves the label's layout text
        // unchanged.
        try {
            if (city.length() > 1)
                txtship.setText("هزینه ارسال: " + getIntent().getStringExtra("city") + ":");
            else
                txtship.setText("هزینه ارسال:");
        } catch (Exception ex) {
        }
        // Free shipping example: with free at 300000 and a subtotal of 350000, shipping becomes 0;
        // a free value of 0 never waives it.
        if (free > 0)
            if (Price >= free)
                shipping = 0;
        txtComment = findViewById(R.id.txtcomment);
        txtAdrees = findViewById(R.id.lbladdress);
        lblkopon = findViewById(R.id.kopon);
        lblkoponprice = findViewById(R.id.koponprice);
        txtcontact = findViewById(R.id.txtcontact);
        txtcontact.setText("در صورت بروز هرگونه مشکل در ثبت سفارش با شماره پشتیبانی زیر تماس بگیرید" + "\n" + MainInfo.getTell());
        txtkopon = findViewById(R.id.txtkopon);
        lblkoponv = findViewById(R.id.koponv);
        btnEmal = findViewById(R.id.btnkopon);
        btnEmal.setOnClickListener(this);
        txtName = findViewById(R.id.txtname);
        txtTell = findViewById(R.id.txtmoblie);
        txtPrice = findViewById(R.id.total);
        //region تعیین هزینه ارسال
        txtshipping = findViewById(R.id.shipping);
        txtpriceshipping = findViewById(R.id.price);
        //endregion
        layone = findViewById(R.id.laytitleone);
        laytwo = findViewById(R.id.laytitletwo);
        btnSave = findViewById(R.id.savekon);
        btnback = findViewById(R.id.btnright);
        btnback.setImageResource(R.drawable.ic_back_primary_24dp);
        btnback.setEnabled(true);
        txtAdrees.setText(userInfo.getAddress());
        txtName.setText(userInfo.getName());
        txtTell.setText(userInfo.get_mobile());
        // The subtotal label is set before shipping is added; Price then becomes the total, so
        // 200000 plus 15000 shipping gives 215000.
        txtpriceshipping.setText(PriceDecor.progress(formatter.format(Price)) + " " + MainInfo.getUnit());
        Price = Price + shipping;
        txtPrice.setText(PriceDecor.progress(formatter.format(Price)) + " " + MainInfo.getUnit());
        if (shipping > 0)
            txtshipping.setText(PriceDecor.progress(formatter.format(shipping)) + " " + MainInfo.getUnit());
        else
            txtshipping.setText("0");
        // Only guests (id "0") can edit name and phone; registered users keep their profile
        // values.
        if (userInfo.getId().equals("0")) {
            txtName.setEnabled(true);
            txtTell.setEnabled(true);
        } else {
            txtName.setEnabled(false);
            txtTell.setEnabled(false);
        }
        btnSave.setOnClickListener(this);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped as soon as the request is queued, before its answer
                // arrives.
                GetPayments();
                pullToRefresh.setRefreshing(false);
            }
        });
        MyDatabaseHelperHelp help = new MyDatabaseHelperHelp(getApplicationContext());
        // The tap-target hint on the save button appears once, because its key is recorded right
        // after it is shown.
        if (!help.HaveHelp("SAVEORDERYEK")) {
            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(btnSave)
                    .setPrimaryText("ثبت نهایی")
                    .setSecondaryText("توضیحات لازم را در کادر مربوطه وارد کنید و این دکمه را بزنید.")
                    .setBackgroundColour(getResources().getColor(R.color.colorHelp))
                    .setFocalColour(getResources().getColor(R.color.colorTransparent))
                    .show();
            help.InsertHelpData("SAVEORDERYEK");
        }
        // Closes any open soft keyboard on the content view's window.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(parentLayout.getWindowToken(), 0);
        // Payment methods load each time the screen opens. Until they arrive mpay is empty, so a
        // save then skips the method check and goes straight to FinalSave with no gateway.
        GetPayments();
    }

    /**
     * Public View handler that routes to the same back-key logic as the hardware key.
     */
    public void serchClick(View view) {
        onBackPressed();
    }

    /**
     * Sends the coupon text (digits converted to English) and the subtotal, Price minus shipping,
     * to the server. If the reply message parses as a number, that number is the discount: it is
     * taken off Price, the coupon input is hidden and the discount row is shown. A reply that does
     * not parse is shown as an error. Example: Price 215000 with shipping 15000 sends 200000, and
     * a reply of "20000" leaves Price at 195000.
     */
    private void Koponing() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Message> kopon = apiInterface.Koponing("" + Math.random(), userInfo.getId(), Price - shipping, PersianNumber.ChangeToEnglish(txtkopon.getText().toString()), android_id);
            kopon.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    if (response.isSuccessful())
                        try {
                            off = Double.parseDouble(response.body().getMessage());
                            Price = Price - off;
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, PriceDecor.progress(formatter.format(off)) + " " + MainInfo.getUnit() + " " + "تخفیف گرفتید.", 2);
                            // Hiding the input and its button stops a second coupon from being
                            // applied on top of the first.
                            txtkopon.setVisibility(View.GONE);
                            lblkoponv.setVisibility(View.GONE);
                            btnEmal.setVisibility(View.GONE);
                            lblkopon.setText("کد تخفیف:");
                            lblkoponprice.setText(PriceDecor.progress(formatter.format(off)) + " " + MainInfo.getUnit());
                            txtPrice.setText(PriceDecor.progress(formatter.format(Price)) + " " + MainInfo.getUnit());
                            lblkopon.setVisibility(View.VISIBLE);
                            lblkoponprice.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getMessage(), 0);
                        }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "خطای رخ داده کد ۴۰۰.", 0);
                }
            });
        } catch (Exception ex) {
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "خطای رخ داده کد ۴۰۳.", 0);
        }
    }

    /**
     * Fetches payment methods with the user's token and keeps only those marked active, shown in a
     * two-column grid. The selection lives on the Payment objects, which onClick and setOrder read
     * back. A reply code other than "200" leaves the previous list and adapter as they were. An
     * empty filtered list hides the payment section.
     */
    private void GetPayments() {
        try {
            pullToRefresh.setRefreshing(true);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Payments> pays = apiInterface.GetPayments(userInfo.getToken(), "" + Math.random());
            pays.enqueue(new Callback<Payments>() {
                @Override
                public void onResponse(Call<Payments> call, Response<Payments> response) {
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            // mpay is rebuilt from the reply, so selections made on the previous
                            // list are not carried over.
                            mpay = new ArrayList<>();
                            List<Payment> pay = response.body().getPayment();
                            for (int i = 0; i < pay.size(); i++)
                                if (pay.get(i).isActive() == 1)
                                    mpay.add(pay.get(i));
                            mAdapter = new AdapterPayments(mpay, getApplicationContext());
                            myrec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                            myrec.setAdapter(mAdapter);
                            pullToRefresh.setRefreshing(false);
                            if (mpay.size() > 0)
                                layPay.setVisibility(View.VISIBLE);
                            else
                                layPay.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Payments> call, Throwable t) {
                    pullToRefresh.setRefreshing(false);
                }
            });
        } catch (Exception ex) {
            pullToRefresh.setRefreshing(false);
        }
    }

    /**
     * Copies the server profile into the shared userInfo when the reply code is "200", keeping the
     * given id and setting a fixed token value. Failures are ignored, and userInfo keeps its
     * earlier contents.
     */
    private void GetMyInfo(final String id, final String mobile) {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Customer> customer = apiInterface.getCustomer("" + Math.random(), id, mobile);
            customer.enqueue(new Callback<Customer>() {
                @Override
                public void onResponse(Call<Customer> call, Response<Customer> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            userInfo.setName(response.body().getCName());
                            userInfo.setId(id);
                            userInfo.setToken("yesyes");
                            userInfo.setAddress(response.body().getAddress());
                            userInfo.set_phone(response.body().getPhone());
                            userInfo.set_mobile(response.body().getMobile());
                            userInfo.setBlacklist(response.body().getBlack());
                            userInfo.setMoaref(response.body().getMoaref());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Customer> call, Throwable t) {
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnkopon:
                // Codes shorter than 5 characters are rejected locally, with no request.
                if (txtkopon.getText().length() < 5) {
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "کد تخفیف وارد شده معتبر نیست", 0);
                    return;
                }
                Koponing();
                break;
            case R.id.savekon:
                if (btnSave.getText() == "تلاش مجدد") {
                    FinalSave();
                    return;
                }
                // Validation stops at the first failure, in this order: name of at least 6
                // characters, phone of at least 11, a selected method when any are listed, and an
                // address of at least 10.
                if (txtName.getText().toString().length() < 6) {
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "نام و نام خانوادگی را کامل وارد کنید.", 2);
                    return;
                }
                if (txtTell.getText().toString().length() < 11) {
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "شماره تماس خود صحیح وارد کنید.", 2);
                    return;
                }
                // Only the first selected method counts; its gateway key and name are kept for
                // setOrder and the saved order.
                if (mpay.size() > 0) {
                    boolean vv = true;
                    for (int i = 0; i < mpay.size(); i++)
                        if (mpay.get(i).isSelected()) {
                            vv = false;
                            paytype = mpay.get(i).getPaytype();
                            payment = mpay.get(i).getPayname();
                            break;
                        }
                    if (vv) {
                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "یک روش پرداختی انتخاب کنید", 2);
                        return;
                    }
                }
                if (txtAdrees.getText().toString().length() > 0 && txtAdrees.getText().toString().length() < 10) {
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "آدرس کامل وارد کنید", 2);
                    return;
                }
                // An emptied address is restored from the profile value and saving stops, so the
                // user has to press again.
                if (txtAdrees.getText().toString().length() == 0) {
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "آدرس کامل وارد کنید", 2);
                    txtAdrees.setText(userInfo.getAddress());
                    return;
                }
                // From here the screen is locked, with the button disabled and back ignored, until
                // a later step unlocks it.
                pullToRefresh.setRefreshing(true);
                btnSave.setEnabled(false);
                back = false;
                laytwo.setVisibility(View.GONE);
                layone.setVisibility(View.VISIBLE);
                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "در حال پردازش سفارش... لطفا صبر کنید", 2);
                // setOrder runs after a 500 ms delay, using the customer id from the local
                // database rather than from userInfo.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyDatabaseHelper db = new MyDatabaseHelper(getApplicationContext());
                        setOrder(db.GetId());
                    }
                }, 500);
                break;
        }
    }

    /**
     * Replaces whatever order CartDatabase held with this one, then starts payment for the
     * selected method or calls FinalSave directly. Because FinalSave reads the order back from
     * CartDatabase, it can run later, once a gateway returns, after this method has finished.
     */
    private void setOrder(String id) {
        final CartDatabase cartdb = new CartDatabase(getApplicationContext());
        cartdb.DeleteCart();
        List<MyBasketDetail> products = new ArrayList<>();
        try {
            // -1 is sent when the user has no referrer, which userInfo reports as 0.
            int moaref = -1;
            if (userInfo.getMoaref() != 0)
                moaref = userInfo.getMoaref();
            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Date date = new Date();
            String time = dateFormat.format(date);
            // The timestamp is the date from MyDate.getCurrentShamsidate plus HH:mm, with its
            // digits converted to English.
            String dh = MyDate.getCurrentShamsidate() + " - " + time;
            dh = PersianNumber.ChangeToEnglish(dh);
            String com = "";
            // The total discount adds the coupon to the basket's own discount, so a 20000 coupon
            // plus 5000 from MyBasket gives 25000; the coupon part is also listed on its own line.
            double off2 = off + MyBasket.GetOff();
            // Builds a multi-line text summary of contact, address, shipping, discounts and the
            // user's note, sent as the order comment.
            com = "نام: " + txtName.getText();
            com += "\n" + "شماره تماس: " + txtTell.getText();
            com += "\n" + "آدرس: " + txtAdrees.getText();
            com += "\n" + "هزینه ارسال: " + txtshipping.getText();
            if (off > 0)
                com += "\n" + "کد تخفیف: " + PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(off)));
            if (off2 > 0)
                com += "\n" + "تخفیف کل: " + PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(off2)));
            if (txtComment.getText().toString().length() > 0)
                com += "\n" + "توضیحات: " + txtComment.getText().toString();
            CartTitle title = new CartTitle();
            // A non-numeric id makes parseInt throw; the catch at the end unlocks the screen and
            // shows the error.
            title.cid = Integer.parseInt(PersianNumber.ChangeToEnglish(id));
            title.moaref = moaref;
            title.off = off2;
            title.total = MyBasket.GetTotal();
            title.comment = com;
            // endpirce is the amount due after shipping and coupon, while total is the basket
            // total from MyBasket.
            title.endpirce = Price;
            title.paytype = payment;
            title.andrid = android_id;
            title.date = dh;
            title.lat = lat;
            title.lng = lng;

            // The title is saved before the lines so that FinalSave can read both back together.
            cartdb.saveCartTitle(title);
            // Each basket product is copied into the cart table, and its line total is price times
            // quantity, so 25000 × 3 = 75000.
            for (int i = 0; i < MyBasket.getProducts().size(); i++) {
                MyBasketDetail c = new MyBasketDetail();
                c.setTot(MyBasket.getProducts().get(i).getPrice() * (double) (MyBasket.getProducts().get(i).getNumber()));
                c.setPrice(MyBasket.getProducts().get(i).getPrice());
                c.setNumber(MyBasket.getProducts().get(i).getNumber());
                c.setId(MyBasket.getProducts().get(i).getId());
                products.add(c);
                cartdb.saveCart(MyBasket.getProducts().get(i));
            }
            // For the selected method, an offline one (isonline 0) stores its settings in userInfo
            // and saves at once. An online one branches on the gateway key chosen in onClick.
            if (mpay.size() > 0) {
                for (int i = 0; i < mpay.size(); i++) {
                    if (mpay.get(i).isSelected()) {
                        if (mpay.get(i).isIsonline() == 0) {
                            userInfo.setMerchentid(PersianNumber.ChangeToEnglish(mpay.get(i).getMerchentid()));
                            userInfo.setUser(PersianNumber.ChangeToEnglish(mpay.get(i).getUser()));
                            userInfo.setPass(PersianNumber.ChangeToEnglish(mpay.get(i).getPass()));
                            userInfo.setPaymant(PersianNumber.ChangeToEnglish(mpay.get(i).getPaytype()));
                            FinalSave();
                        } else
                            switch (paytype) {
                                case "zarinpal.com":
                                    userInfo.setMerchentid(PersianNumber.ChangeToEnglish(mpay.get(i).getMerchentid()));
                                    userInfo.setUser(PersianNumber.ChangeToEnglish(mpay.get(i).getUser()));
                                    userInfo.setPass(PersianNumber.ChangeToEnglish(mpay.get(i).getPass()));
                                    userInfo.setPaymant(PersianNumber.ChangeToEnglish(mpay.get(i).getPaytype()));
                                    // Back is allowed again before ZarringPay starts the gateway
                                    // request.
                                    back = true;
                                    ZarringPay();
                                    break;
                                case "bankmellat.ir":
                                    // This gateway only reports that it is unavailable and unlocks
                                    // the screen; nothing is uploaded, and the stored order stays
                                    // in CartDatabase.
                                    ShowMessage.MessageShow(ActivityAddressConfirm.this, "در حال حاظر پرداخت از درگاه مورد نظر وجود ندارد", 2);
                                    btnSave.setEnabled(true);
                                    back = true;
                                    pullToRefresh.setRefreshing(false);
                                    break;
                                case "idpay.ir":
                                    userInfo.setMerchentid(PersianNumber.ChangeToEnglish(mpay.get(i).getMerchentid()));
                                    userInfo.setUser(PersianNumber.ChangeToEnglish(mpay.get(i).getUser()));
                                    userInfo.setPass(PersianNumber.ChangeToEnglish(mpay.get(i).getPass()));
                                    userInfo.setPaymant(PersianNumber.ChangeToEnglish(mpay.get(i).getPaytype()));
                                    ShowMessage.MessageShow(ActivityAddressConfirm.this, "پرداخت از درگاه ای دی پی", 2);
                                    // The amount is multiplied by 10 when the display unit
                                    // contains the matched word and is sent unchanged otherwise,
                                    // so 195000 becomes 1950000 or stays 195000. The cast applies
                                    // to Price before the multiplication and drops any fraction.
                                    int fprice = 1;
                                    if (MainInfo.getUnit().replace(" ", "").contains("تومان"))
                                        fprice = 10;
                                    String finalcprice = (Long.valueOf((long) Price * fprice).toString());
                                    // After one second an external page opens with the key, a
                                    // random order id, the amount and the URL-encoded name and
                                    // phone. If starting it throws, the screen closes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + userInfo.getBaseUrl() +
                                                    "str_idpay.php?APIKEY=" + userInfo.getMerchentid() + "&order_id=" + Math.random() +
                                                    "&amount=" + finalcprice + "&name=" + Uri.encode(txtName.getText().toString()) + "&phone=" + Uri.encode(txtTell.getText().toString()) + "&callback=" + userInfo.getBaseUrl()));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            try {
                                                startActivity(intent);
                                            } catch (Exception ex) {
                                                ShowMessage.MessageShow(ActivityAddressConfirm.this, "خطا در انتقال به صفحه پرداخت...", 0);
                                                finish();
                                            }
                                        }
                                    }, 1000);
                                    break;
                            }
                    }
                }
            } else {
                // With no listed methods, the gateway settings are cleared and the order is sent
                // directly.
                userInfo.setMerchentid("");
                userInfo.setUser("");
                userInfo.setPass("");
                userInfo.setPaymant("");
                FinalSave();
            }
        } catch (Exception ex) {
            // Any exception while building or storing the order unlocks the screen and shows its
            // message.
            myrec.setEnabled(true);
            btnSave.setEnabled(true);
            back = true;
            btnback.setEnabled(true);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, ex.getMessage() + "ثبت نشد", 0);
        }
    }

    /**
     * Uploads the order stored by setOrder: the title fields plus the basket lines as JSON with
     * English digits. The reply message has the form code&orderId. Code "200" records the id,
     * sends the local "complete" and "basketnotif" (ordered=true) broadcasts, empties the basket,
     * sets RESULT_OK and closes after 3.5 seconds. Any other code, HTTP error or failure unlocks
     * the screen and shows the reason, and the stored order stays for another attempt.
     */
    private void FinalSave() {
        final CartDatabase cartdb = new CartDatabase(getApplicationContext());
        CartTitle title = cartdb.GetCardTitle();
        List<MyBasketDetail> products = cartdb.GetCardList();
        // The screen is locked here as well because payment callbacks reach this method without
        // going through onClick.
        btnSave.setEnabled(false);
        myrec.setEnabled(false);
        back = false;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(products);
            json = PersianNumber.ChangeToEnglish(json);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Message> buyOrder = apiInterface.buyorder("" + Math.random(), "" + Math.random(), title.date, "" + title.moaref, "" + title.cid, "" + title.total, title.off, "" + title.endpirce, title.paytype,
                    title.comment, title.lat, title.lng, "1", json, title.andrid);
            buyOrder.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // For example, a reply of "200&1532" stores order id 1532 in userInfo and
                        // shows it in the message.
                        String[] mess = response.body().getMessage().split("&");
                        if (mess[0].equals("200")) {
                            userInfo.setOrderid(Integer.parseInt(PersianNumber.ChangeToEnglish(mess[1])));
                            Intent register = new Intent("complete");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(register);
                            register = new Intent("basketnotif");
                            register.putExtra("ordered", true);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(register);
                            MyBasket.EmptyMyBasket(getApplicationContext());
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "    " + "سفارش شما با شماره " + mess[1] +
                                    " ثبت شد. \n   با تشکر از شما به زودی با شما تماس خواهیم گرفت.   ", 1);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 3500);
                        } else {
                            myrec.setEnabled(true);
                            btnSave.setEnabled(true);
                            back = true;
                            pullToRefresh.setRefreshing(false);
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "" + response.body().getMessage() + "ثبت نشد", 0);
                        }
                    } else {
                        myrec.setEnabled(true);
                        btnSave.setEnabled(true);
                        back = true;
                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "سفارش ثبت نشد...!\n" + response.code(), 0);
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    myrec.setEnabled(true);
                    btnSave.setEnabled(true);
                    back = true;
                    btnback.setEnabled(true);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "سفارش ثبت نشد...!\n" + t.getMessage(), 0);
                }
            });
        } catch (Exception ex) {
            myrec.setEnabled(true);
            btnSave.setEnabled(true);
            back = true;
            btnback.setEnabled(true);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "" + ex.getMessage() + "ثبت نشد", 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PAYMENT_RESULT and REQUEST_PAY both upload the stored order on RESULT_OK, and the first
        // also sets the retry label on the button; REQUESR_MAP stores the picked coordinates.
        if (requestCode == PAYMENT_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                btnSave.setText("تلاش مجدد");
                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "پرداخت با موفقیت انجام شد.\n" +
                        "در حال ثبت سفارش لطفا منتظر بمانید", 1);
                FinalSave();
            } else {
                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "متاسفانه پرداخت انجام نشد. لطفا دوباره امتحان کنید", 0);
                btnSave.setEnabled(true);
            }
        } else if (requestCode == REQUESR_MAP) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras read as 0.
                lat = data.getDoubleExtra("lat", 0);
                lng = data.getDoubleExtra("lng", 0);
                ShowMessage.MessageShow(getApplicationContext(), "\n" + "انتخاب شد" + "\n", 2);
            } else
                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "آدرس از نقشه انتخاب نشد", 0);
        } else if (requestCode == REQUEST_PAY) {
            if (resultCode == Activity.RESULT_OK)
                FinalSave();
            else {
                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "متاسفانه پرداخت انجام نشد. لطفا دوباره امتحان کنید", 0);
                pullToRefresh.setRefreshing(false);
                btnSave.setEnabled(true);
            }
        }
    }

    /**
     * Requests a ZarinPal payment for Price, using the merchant id that setOrder put in userInfo.
     * Price is divided by 10 unless the display unit contains the matched word, so 195000 becomes
     * 19500 or stays 195000, and the cast truncates Price first. Status 100 opens the gateway
     * intent and allows back; any other status unlocks the save button.
     */
    private void ZarringPay() {
        btnSave.setEnabled(false);
        ZarinPal purchase = ZarinPal.getPurchase(this);
        PaymentRequest payment = ZarinPal.getPaymentRequest();
        int pqrice = 10;
        if (MainInfo.getUnit().replace(" ", "").contains("تومان"))
            pqrice = 1;
        payment.setMerchantID(userInfo.getMerchentid());
        payment.setAmount((long) Price / pqrice);
        payment.isZarinGateEnable(true);
        payment.setDescription("پرداخت آنلاین " + getResources().getString(R.string.app_name));
        payment.setCallbackURL("return://exampleshopzarin");
        payment.setMobile(txtTell.getText().toString());
        payment.setEmail("");
        purchase.startPayment(payment, new OnCallbackRequestPaymentListener() {
            @Override
            public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {
                if (status == 100) {
                    Toast.makeText(getApplicationContext(), "درحال انتقال به صفحه پرداخت...", Toast.LENGTH_LONG).show();
                    back = true;
                    pullToRefresh.setRefreshing(false);
                    startActivity(intent);
                } else {
                    btnSave.setEnabled(true);
                    pullToRefresh.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), "درگاه پرداخت آماده نیست لطفا دوباره امتحان کنید.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A "status" extra on the launching intent carries a payment result. "100", after digit
        // conversion, removes the extra so a later resume does not send again, then runs
        // FinalSave; any other value reports failure and closes the screen.
        String status = getIntent().getStringExtra("status");
        try {
            if (!status.equals(null))
                if (PersianNumber.ChangeToEnglish(status).equals("100")) {
                    getIntent().removeExtra("status");
                    ShowMessage.MessageShow(this, "پرداخت موفق...", 1);
                    FinalSave();
                } else {
                    ShowMessage.MessageShow(getApplicationContext(), "متاسفانه پرداخت انجام نشد. لطفا دوباره امتحان کنید.", 0);
                    finish();
                }
            else {
                btnSave.setEnabled(true);
                pullToRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            btnSave.setEnabled(true);
            pullToRefresh.setRefreshing(false);
        }
    }
}
