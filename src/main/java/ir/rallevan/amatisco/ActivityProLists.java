/*
 * Shows one product list chosen by the launching intent, under a bar with a basket button whose
 * badge shows the basket size. onCreate reads the extras "sorting", "bnr", "code" and "title",
 * fills the bar and picks one loader. A "sorting" extra sends the limited best-seller request;
 * otherwise code "103" loads by banner, "101" by sales and "102" by views. The pull-to-refresh
 * listener repeats the same choice. Each loader sends one asynchronous request and on success
 * swaps in a new ProductListAdapter, while two local broadcasts keep the badge current and close
 * the screen.
 */
package ir.rallevan.amatisco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.rallevan.amatisco.Adapter.ProductListAdapter;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.Model.Products;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProLists extends AppCompatActivity implements View.OnClickListener {

    //BAR
    ImageButton btnback, btnbasket;
    ImageView imgtitle;
    TextView txtTitle, txtnotif;

    RecyclerView recByList;
    List<Product> pByList;
    ProductListAdapter adapterByList;
    /**
     * Code from the "code" extra, which picks the loader when no sorting extra is given. onCreate
     * overwrites the initial "1".
     */
    String listType = "1";
    SwipeRefreshLayout pullToRefresh;
    /**
     * Passed unchanged to the sales, views and discount requests. No code in the class assigns it
     * again.
     */
    int mojudi = -10000;
    /**
     * -150 is the default read from the intent and marks that no "sorting" extra was given. Any
     * other value is sent to the limited request as its argument.
     */
    int sorting = 0;
    /**
     * Banner id from the "bnr" extra, or 0 when absent. Only the banner request reads it.
     */
    int bannerid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_lists);
        getSupportActionBar().hide();
        sorting = getIntent().getIntExtra("sorting", -150);
        bannerid = getIntent().getIntExtra("bnr", 0);
        listType = getIntent().getStringExtra("code");
        //BAR
        txtnotif = findViewById(R.id.txtnotif);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        imgtitle = findViewById(R.id.imgtitle);
        txtTitle = findViewById(R.id.txttitle);
        // The title comes straight from the "title" extra, and the title image below is hidden so
        // the text shows in its place.
        txtTitle.setText(getIntent().getStringExtra("title"));
        txtTitle.setVisibility(View.VISIBLE);
        imgtitle.setVisibility(View.GONE);
        // The view with id btnleft is the basket button and is the only one onClick handles. The
        // field btnback holds the view with id btnright and only receives the back icon.
        btnbasket = findViewById(R.id.btnleft);
        btnback = findViewById(R.id.btnright);
        btnbasket.setOnClickListener(this);
        btnback.setImageResource(R.drawable.ic_back_white_24dp);
        //END BAR
        if (MyBasket.getSize() != 0) {
            txtnotif.setText(PersianNumber.ChangeToPersian("" + MyBasket.getSize()));
            txtnotif.setVisibility(View.VISIBLE);
        } else {
            txtnotif.setVisibility(View.GONE);
        }

        recByList = findViewById(R.id.myRecycler);
        // sorting other than -150 wins over the code. For example, sorting 20 with code "101"
        // loads GetbySell1, not GetbySell. With sorting -150, a code other than "101", "102" or
        // "103" sends no request and leaves the list empty.
        if (sorting == -150) {
            if (listType.equals("103")) {
                GetbyBanner();
            } else {
                if (listType.equals("101")) {
                    GetbySell();
                } else if (listType.equals("102")) {
                    GetbySellView();
                }
            }
        } else {
            GetbySell1();
        }
        // The refresh repeats the dispatch from onCreate line for line, so a change to one branch
        // needs the same change in the other.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (sorting == -150) {
                    if (listType.equals("103")) {
                        GetbyBanner();
                    } else {
                        if (listType.equals("101")) {
                            GetbySell();
                        } else if (listType.equals("102")) {
                            GetbySellView();
                        }
                    }
                } else {
                    GetbySell1();
                }
            }
        });
        // Both receivers are registered through the application context's LocalBroadcastManager,
        // and onDestroy unregisters them through the same one.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("basketnotif"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mCompletOrder,
                new IntentFilter("complete"));

    }

    /**
     * Closes this screen whenever a local "complete" broadcast arrives. The intent's contents are
     * not read.
     */
    public BroadcastReceiver mCompletOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Redraws the badge on each local "basketnotif" broadcast by reading MyBasket's size at that
     * moment, so a sender does not need to put a count in the intent.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyBasket.getSize() != 0) {
                txtnotif.setText(PersianNumber.ChangeToPersian("" + MyBasket.getSize()));
                txtnotif.setVisibility(View.VISIBLE);
            } else {
                txtnotif.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Unregisters the receivers that onCreate registered, so a closed screen no longer receives
     * broadcasts.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mCompletOrder);
        super.onDestroy();
    }

    /**
     * Closes the screen. Its public (View) signature is the form a layout's onClick attribute can
     * call.
     */
    public void serchClick(View view) {
        finish();
    }


    @Override
    public void onClick(View v) {
        // Only the btnleft view is registered with this listener, so a click from any other id
        // would fall through and do nothing.
        if (v.getId() == R.id.btnleft) {
            startActivity(new Intent(getApplicationContext(), ActivityBasket.class));
        }
    }

    //    ----------------فضای وب سرویس
    public void GetbySell1() {
        // Loads the limited best-seller list for the sorting value. Unlike GetbySell, it starts
        // the refresh spinner itself before the request, so the first load from onCreate shows it.
        try {
            pullToRefresh.setRefreshing(true);
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(this);
            int om = 0;
            if (myDatabaseHelper.HaveRegister()) {
                om = myDatabaseHelper.GetOmKhor();
            }
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // sorting is the only list argument here. om is 0 for an unregistered user, or
            // otherwise comes from the local database as in the other loaders.
            Call<Products> call = apiInterface.ProductsBySellsLimited("YOUR_API_KEY_2", sorting, om);
            call.enqueue(new Callback<Products>() {
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View parentLayout = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // Both "200" and "201" show the returned list. Any other success value is
                        // shown as the message text.
                        if (response.body().getSuccess().equals("200") || response.body().getSuccess().equals("201")) {
                            pByList = response.body().getProducts();
                            adapterByList = new ProductListAdapter(pByList, ActivityProLists.this);
                            recByList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recByList.setAdapter(adapterByList);
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getSuccess(), 0);
                        }
                    } else {
                        // A non-successful HTTP reply shows an error label followed by the
                        // response's text form.
                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا...!  " + response.toString(), 0);
                    }
                }

                @Override
                public void onFailure(Call<Products> call, Throwable t) {
                    View parentLayout = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, t.getMessage(), 0);

                }
            });
        } catch (Exception ew) {
            // Catches errors thrown before or while enqueuing, such as from the database helper.
            // Network errors come through onFailure instead.
            View parentLayout = findViewById(android.R.id.content);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, ew.getMessage(), 0);

        }
    }

    /**
     * Loads the products attached to bannerid. The om lookup runs before the spinner starts, so a
     * database error jumps to the catch block, which stops the spinner anyway.
     */
    public void GetbyBanner() {
        try {
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(this);
            int om = 0;
            if (myDatabaseHelper.HaveRegister()) {
                om = myDatabaseHelper.GetOmKhor();
            }
            pullToRefresh.setRefreshing(true);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Products> call = apiInterface.ProductsByBanner("YOUR_API_KEY_1", (int) Math.random(), bannerid, om);
            call.enqueue(new Callback<Products>() {
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View parentLayout = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // As in GetbySell1, "201" is accepted as success alongside "200".
                        if (response.body().getSuccess().equals("200") || response.body().getSuccess().equals("201")) {
                            pByList = response.body().getProducts();
                            adapterByList = new ProductListAdapter(pByList, ActivityProLists.this);
                            recByList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recByList.setAdapter(adapterByList);
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getSuccess(), 0);
                        }
                    } else {
                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا...!  " + response.toString(), 0);
                    }
                }

                @Override
                public void onFailure(Call<Products> call, Throwable t) {
                    View parentLayout = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, t.getMessage(), 0);

                }
            });
        } catch (Exception ew) {
            View parentLayout = findViewById(android.R.id.content);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, ew.getMessage(), 0);

        }
    }

    /**
     * Loads the list by sales with mojudi and om. It does not start the refresh spinner itself, so
     * the first load from onCreate shows none. Its callbacks still stop the spinner that a pull
     * gesture started.
     */
    public void GetbySell() {
        try {
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(this);
            int om = 0;
            if (myDatabaseHelper.HaveRegister()) {
                om = myDatabaseHelper.GetOmKhor();
            }
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The second argument is a new random number as text on each call.
            Call<Products> call = apiInterface.ProductsBySells("YOUR_API_KEY_2", "" + (Math.random()), mojudi, om);
            call.enqueue(new Callback<Products>() {
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View parentLayout = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // Only "200" counts as success here, so a "201" that GetbySell1 would
                        // accept is shown as a message instead.
                        if (response.body().getSuccess().equals("200")) {
                            pByList = response.body().getProducts();
                            adapterByList = new ProductListAdapter(pByList, ActivityProLists.this);
                            recByList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recByList.setAdapter(adapterByList);
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getSuccess(), 0);
                        }
                    } else {
                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "خطا...!", 0);
                    }
                }

                @Override
                public void onFailure(Call<Products> call, Throwable t) {
                    View parentLayout = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, t.getMessage(), 0);

                }
            });
        } catch (Exception ew) {
            View parentLayout = findViewById(android.R.id.content);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, ew.getMessage(), 0);

        }
    }

    /**
     * Loads the list by views. It differs from GetbySell in the request it sends and in its
     * layout, which is a two-column grid instead of a single vertical list.
     */
    public void GetbySellView() {
        try {
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(this);
            int om = 0;
            if (myDatabaseHelper.HaveRegister()) {
                om = myDatabaseHelper.GetOmKhor();
            }
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Products> call = apiInterface.ProductsByViews("YOUR_API_KEY_2", "" + (Math.random()), mojudi, om);
            call.enqueue(new Callback<Products>() {
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View parentLayout = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            pByList = response.body().getProducts();
                            // This loader passes the application context to the adapter, where the
                            // others pass the activity.
                            adapterByList = new ProductListAdapter(pByList, getApplicationContext());
                            // Two columns fill row by row. For example, item index 5 (counting
                            // from 0) sits in row 2, second column.
                            recByList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                            recByList.setAdapter(adapterByList);
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getSuccess(), 0);
                        }
                    } else {
                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا...!  ", 0);
                    }
                }

                @Override
                public void onFailure(Call<Products> call, Throwable t) {
                    View parentLayout = findViewById(android.R.id.content);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, t.getMessage(), 0);

                }
            });
        } catch (Exception ew) {
            View parentLayout = findViewById(android.R.id.content);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, ew.getMessage(), 0);

        }
    }

    /**
     * Loads the discounted list with a fixed "0" as its second argument. Unlike the other loaders,
     * it never touches the refresh spinner on any outcome.
     */
    public void GetbyOffs() {
        try {
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(this);
            int om = 0;
            if (myDatabaseHelper.HaveRegister()) {
                om = myDatabaseHelper.GetOmKhor();
            }
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Products> call = apiInterface.ProductsByOff("YOUR_API_KEY_2", "0", mojudi, om);
            call.enqueue(new Callback<Products>() {
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View parentLayout = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            pByList = response.body().getProducts();
                            adapterByList = new ProductListAdapter(pByList, ActivityProLists.this);
                            recByList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recByList.setAdapter(adapterByList);
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getSuccess(), 0);
                        }
                    } else {
                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا...!  ", 0);
                    }
                }

                @Override
                public void onFailure(Call<Products> call, Throwable t) {
                    View parentLayout = findViewById(android.R.id.content);
                    // Shows the failure message without stopping the spinner, matching the success
                    // path of this loader.
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, t.getMessage(), 0);

                }
            });
        } catch (Exception ew) {
            View parentLayout = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, ew.getMessage(), 0);

        }
    }




}
