/*
 * Shows the shopping basket held in MyBasket, keeps its price labels current and sends the save
 * button into the checkout flow. onCreate starts an asynchronous store login that fills MainInfo,
 * binds the basket list, and registers a local receiver for "basketchange" that re-reads the
 * totals; onDestroy removes that receiver. Pressing save checks registration and the minimum order
 * from MainInfo. It then opens address confirmation (request 858) when MainInfo's extra price is
 * positive, and otherwise the shipping picker (request 950). A successful 950 result is forwarded
 * to address confirmation with the chosen shipping, and a successful 858 result closes this
 * screen.
 */
package ir.rallevan.amatisco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import ir.rallevan.amatisco.Adapter.BasketAdapter;
import ir.rallevan.amatisco.Model.StoreLogin;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelperHelp;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ActivityBasket extends AppCompatActivity implements View.OnClickListener , View.OnTouchListener {
    /**
     * Pattern "#" prints no fraction digits, so a total of 1234.6 becomes "1235" before
     * PriceDecor.progress receives it.
     */
    static DecimalFormat formatter = new DecimalFormat ("#");
    RecyclerView myRecycler;//recycler view
    BasketAdapter bAdapter;//object adapter
    Button btnSave;//save button
    TextView txtEnd, txtOff, txtTotal,txtDetail;// text views
    TextView txtExtraprice,txtTotalByExtra;
    View parentLayout;
    ViewGroup.LayoutParams params;
    ImageButton btnback;
    CountDownTimer myTimer;//timer for set order
    boolean taching = false;//touch for set
    int mh;//default
    boolean OK = false;//ok for confirm
    /**
     * Basket total sent as "price" to address confirmation; it is set in onCreate and again on
     * each "basketchange" broadcast.
     */
    double totalprice = 0;
    /**
     * Shipping price and free value returned by the shipping screen under request 950, then passed
     * on to address confirmation.
     */
    Double ShippingPrice = 0.0, ShippingFree = 0.0;
    /**
     * Device ANDROID_ID sent with the login request; it stays empty if reading it throws.
     */
    private String android_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_basket);

        getSupportActionBar ().hide ();
        try {
            android_id = Settings.Secure.getString (getApplicationContext ().getContentResolver (), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }

        // Called after android_id is read, because the request sends it. The reply arrives
        // asynchronously, so the price labels drawn later in onCreate may use the unit MainInfo
        // held before this login completes.
        this.Login ();

        //find control by id
        parentLayout = findViewById (android.R.id.content);

        myRecycler = findViewById (R.id.myRecycler);
        btnSave= findViewById (R.id.savekon);
        txtEnd = findViewById (R.id.txtend);
        txtOff = findViewById (R.id.txtoff);
        txtTotal = findViewById (R.id.txttotal);
        params=  btnSave.getLayoutParams ();
        txtDetail= findViewById (R.id.detail);
        txtExtraprice=findViewById (R.id.txtextra);
        txtTotalByExtra=findViewById (R.id.txtpricebyextra);

        btnback = findViewById (R.id.btnright);
        btnback.setImageDrawable (this.getResources ().getDrawable (R.drawable.ic_back_primary_24dp));
        btnback.setOnClickListener (this);



        myRecycler.setLayoutManager (new LinearLayoutManager (getApplicationContext ()));
        // The adapter takes MyBasket's product list directly, while the price labels are redrawn
        // later by the "basketchange" receiver.
        bAdapter = new BasketAdapter (MyBasket.getProducts (), getApplicationContext ());
        myRecycler.setAdapter (bAdapter);

        // An empty basket leaves nothing to submit, so the save button starts disabled.
        if (MyBasket.getSize () < 1) {
            btnSave.setEnabled (false);//if no found order
        }

        totalprice = MyBasket.GetTotal ();

        // The extra-price and price-with-extra labels are hidden here, and nothing in this class
        // makes them visible again.
        txtExtraprice.setVisibility (View.GONE);
        txtTotalByExtra.setVisibility (View.GONE);

        Prices ();

        btnSave.setOnClickListener (this);

        // The hint about confirming the basket appears only when the basket has items and
        // MyDatabaseHelperHelp has no "SAVEORDER" entry. The entry is written right after the hint
        // is shown, so it is not shown again.
        if (MyBasket.getSize () > 0) {
            MyDatabaseHelperHelp myHelp = new MyDatabaseHelperHelp (getApplicationContext ());
            if (!myHelp.HaveHelp ("SAVEORDER")) {
                MaterialTapTargetPrompt mp = new MaterialTapTargetPrompt.Builder (this)
                        .setTarget (btnSave)
                        .setPrimaryText ("تایید سبد خرید")
                        .setSecondaryText ("برای تایید سبد خرید این دکمه را بزنید.")
                        .setBackgroundColour (getResources ().getColor (R.color.colorHelp))
                        .setFocalColour (getResources ().getColor (R.color.colorTransparent))
                        .show ();

                myHelp.InsertHelpData ("SAVEORDER");
            }
        }
        // Registered last, once every view the receiver touches has been found; onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance (getApplicationContext ()).registerReceiver (mCompletOrder, new IntentFilter ("basketchange"));

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops LocalBroadcastManager from keeping this destroyed activity and
        // calling into its views.
        LocalBroadcastManager.getInstance (getApplicationContext ()).unregisterReceiver (mCompletOrder);
        super.onDestroy ();
    }

    /**
     * Fills three labels from MyBasket: the payable total with the unit, the GetOff amount, and
     * their sum with the unit. For example, a total of 900 with 100 off shows 1000 in the last
     * label.
     */
    private void Prices() {
        txtEnd.setText (PriceDecor.progress (formatter.format (MyBasket.GetTotal ())) + " " + MainInfo.getUnit ());//final price
        txtOff.setText (PriceDecor.progress (formatter.format (MyBasket.GetOff ())));//final off
        txtTotal.setText (PriceDecor.progress (formatter.format (MyBasket.GetTotal () + MyBasket.GetOff ())) + " " + MainInfo.getUnit ());//total

    }

    /**
     * Fetches store settings for this device and copies each field into MainInfo only when the
     * body's success code is "200". The first argument is a new random number on every call.
     * Failed calls, non-2xx replies and thrown exceptions are ignored, so MainInfo keeps its
     * earlier values.
     */
    public void Login() {
        try {
            retrofit2.Retrofit retrofit = APIClient.GetClient ();
            APIInterface apiInterface = retrofit.create (APIInterface.class);
            final Call<StoreLogin> call = apiInterface.Login ((Math.random ()) + "android", android_id);
            call.enqueue (new retrofit2.Callback<StoreLogin> () {
                @Override
                public void onResponse(Call<StoreLogin> call, Response<StoreLogin> response) {
                    if (response.isSuccessful ()) {
                        if (response.body ().getSuccess ().equals ("200")) {
                            MainInfo.setUnit (response.body ().getUnit ());
                            MainInfo.setComp (response.body ().getCompany ());
                            MainInfo.setCat (response.body ().getCat ());
                            MainInfo.setMinBuy (response.body ().getMinBuy ());
                            MainInfo.setExtname (response.body ().getExtName ());
                            MainInfo.setExtprice (response.body ().getExtPrice ());
                            MainInfo.setHoloo (response.body ().getHoloo ());
                            MainInfo.setCanmanfi (response.body ().getCanmanfi ());
                            MainInfo.setShoprice (response.body ().getShowprice ());
                            MainInfo.setTell (response.body ().getTell ());
                            MainInfo.setMustRegister (response.body ().getMustReg ());
                            MainInfo.setMoaref (response.body ().getMoaref ());
                        }
                    }
                }

                @Override
                public void onFailure(Call<StoreLogin> call, Throwable t) {

                }
            });
        } catch (Exception ex) {
        }
    }


    @Override
    public void onClick(View view) {
        // The back button closes the screen, and the save button runs the checkout routing below.
        switch (view.getId ()) {
            case R.id.btnright:
                finish ();
                break;
            case R.id.savekon:
                MyDatabaseHelper myDb = new MyDatabaseHelper (getApplicationContext ());
                // When MustRegister is 0, anyone may order. Otherwise the user needs a local
                // registration whose id is not "0", and anyone else is sent to ActivityPhone
                // instead.
                if (MainInfo.getMustRegister () == 0) {
                    // With a minimum of 50000 and a basket total of 42000, only the snackbar
                    // appears and no screen opens.
                    if (MyBasket.GetTotal () < MainInfo.getMinBuy ()) {
                        Snackbar snackbar1 = Snackbar.make (parentLayout, "حداقل سفارش " + PriceDecor.progress (formatter.format (MainInfo.getMinBuy ())) + " " + MainInfo.getUnit () + " میباشد.", Snackbar.LENGTH_LONG);
                        snackbar1.getView ().setBackgroundColor (getResources ().getColor (R.color.colorAccentDark));
                        snackbar1.show ();
                    } else {
                        // A positive extra price skips the shipping picker: address confirmation
                        // gets the basket total, that extra price as shipping, 0 as free and an
                        // empty city.
                        if (MainInfo.getExtprice() > 0) {
                                        Intent personal = new Intent (getApplicationContext (), ActivityAddressConfirm.class);
                                        personal.putExtra ("price", totalprice);
                                        personal.putExtra ("shipping", MainInfo.getExtprice ());
                                        personal.putExtra ("free", 0);
                                        personal.putExtra ("city", "");
                                        startActivityForResult (personal, 858);

                        } else {
                            // With no extra price, the shipping picker runs first, and its result
                            // is handled under request 950 in onActivityResult.
                            Intent order = new Intent (getApplicationContext (), ActivityShipping.class);
                            startActivityForResult (order, 950);
                        }
                    }
                } else {
                    // Repeats the minimum-order check and the routing of the MustRegister 0
                    // branch, but only for a registered user.
                    if (myDb.HaveRegister () && !myDb.GetId ().equals ("0")) {
                        if (MyBasket.GetTotal () < MainInfo.getMinBuy ()) {
                            Snackbar snackbar1 = Snackbar.make (parentLayout, "حداقل سفارش " + PriceDecor.progress (formatter.format (MainInfo.getMinBuy ())) + " " + MainInfo.getUnit () + " میباشد.", Snackbar.LENGTH_LONG);
                            snackbar1.getView ().setBackgroundColor (getResources ().getColor (R.color.colorAccentDark));
                            snackbar1.show ();
                        } else {
                            if (MainInfo.getExtprice() > 0) {
                                            Intent personal = new Intent (getApplicationContext (), ActivityAddressConfirm.class);
                                            personal.putExtra ("price", totalprice);
                                            personal.putExtra ("shipping", MainInfo.getExtprice ());
                                            personal.putExtra ("free", 0);
                                            personal.putExtra ("city", "");
                                            startActivityForResult (personal, 858);

                            } else {
                                Intent order = new Intent (getApplicationContext (), ActivityShipping.class);
                                startActivityForResult (order, 950);
                            }
                        }
                    } else {
                        Intent personal = new Intent (getApplicationContext (), ActivityPhone.class);
                        startActivity (personal);
                    }
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while OK is true.
        if (!OK)
            super.onBackPressed ();
    }

    /**
     * Runs on each "basketchange" local broadcast to re-read the basket total into totalprice and
     * redraw the price labels.
     */
    public BroadcastReceiver mCompletOrder = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyBasket.getSize () < 1) {
                btnSave.setEnabled (false);//if no found order
            }
            totalprice = MyBasket.GetTotal ();
            Prices ();
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId () == R.id.savekon) {
            if (event.getAction () == MotionEvent.ACTION_DOWN) {
                if (!OK) {
                    taching = true;
                    myTimer.start ();
                }
                return true;
            } else if (event.getAction () == MotionEvent.ACTION_UP) {
                taching = false;
                myTimer.cancel ();
                if (!OK) {
                    params.height = mh;
                    params.width = mh;
                    btnSave.setLayoutParams (params);
                    Snackbar snackbar1 = Snackbar.make (findViewById (android.R.id.content), "برای ثبت سفارش باتن ذخیره را نگه دارید.", Snackbar.LENGTH_LONG);
                    snackbar1.getView ().setBackgroundColor (getResources ().getColor (R.color.colorAccentDark));
                    snackbar1.show ();
                }
                return true;
            }

        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
         // Address confirmation ended with success, so the order flow is finished and the basket
         // screen closes as well.
         if (requestCode == 858) {
            if (resultCode == RESULT_OK) {
              finish ();
            }
        }
        // The shipping picker returned a choice. Its price, free value and city go to address
        // confirmation along with the current basket total, and that screen's own result comes
        // back here as 858.
        if (requestCode == 950) {
            if (resultCode == RESULT_OK) {
                ShippingPrice = data.getDoubleExtra ("price", 0.0);
                ShippingFree=data.getDoubleExtra ("free",0.0);
                String strcity=data.getStringExtra ("city");//city name
                Intent personal = new Intent (getApplicationContext (), ActivityAddressConfirm.class);
                personal.putExtra ("price", totalprice);
                personal.putExtra ("shipping", ShippingPrice);
                personal.putExtra ("free", ShippingFree);
                personal.putExtra ("city", strcity);
                startActivityForResult (personal, 858);
            }

        }
    }

}
