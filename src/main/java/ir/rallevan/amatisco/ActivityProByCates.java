/*
 * Shows the products for one pair of category ids as a vertical list, and reloads them when the
 * sort choice changes or the user pulls to refresh. onCreate reads two category ids and two titles
 * from the launching intent into fields, then wires the back button, the sort spinner and the
 * refresh gesture, then makes the first load. Every load goes through GetProByCates. It reads the
 * fields sort, Kate1 and Kate2 at call time, sends one asynchronous request and, on success,
 * replaces the list's adapter with the returned products.
 */
package ir.rallevan.amatisco;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.rallevan.amatisco.Adapter.ProductListAdapter;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.Model.Products;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProByCates extends AppCompatActivity {
    ImageButton btnBack;
    RecyclerView myRec;
    List<Product> mProduct;
    ProductListAdapter mAdapter;
    SwipeRefreshLayout myRef;
    TextView title;
    /**
     * Category ids from the intent extras "kate1" and "kate2", or 0 when an extra is absent. They
     * are sent unchanged with every request.
     */
    int Kate1 = 0;
    int Kate2 = 0;
    String st1 = "";
    String st2 = "";

    /**
     * Position of the chosen spinner entry, from 0 to 4, sent as the sort argument. It stays 0
     * until the user picks another entry.
     */
    int sort = 0;
    MaterialSpinner spinSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_by_cates);
        getSupportActionBar().hide();
        Kate1 = getIntent().getIntExtra("kate1", 0);
        Kate2 = getIntent().getIntExtra("kate2", 0);
        st1 = getIntent().getStringExtra("title1");
        st2 = getIntent().getStringExtra("title2");
        title = findViewById(R.id.txttitle);
        title.setText(st1 + " > " + st2);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myRec = findViewById(R.id.myRecycler);
        myRef = findViewById(R.id.myRefcat);
        spinSort = findViewById(R.id.spinnerCat1);


        final Typeface font = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        // Five sort labels, shown in this order. The listener sends only the position of the
        // chosen label, so reordering them changes which sort value each label sends.
        final String[] items = new String[]{"مرتبسازی بر اساس جدیدترین", "مرتبسازی بر اساس نام", "مرتبسازی بر اساس بیشترین تخفیفات", "مرتبسازی بر اساس پربازدیدترین", "مرتبسازی بر اساس پرفروشترین"};
        spinSort.setTypeface(font);
        spinSort.setItems(items);
        spinSort.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The field must be set before the reload, because GetProByCates reads sort when
                // it builds the request.
                sort = position;
                GetProByCates();

            }
        });
        myRef.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetProByCates();
            }
        });
        GetProByCates();

    }

    private void GetProByCates() {
        try {
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(this);
            // om stays 0 when the local database reports no registration, and otherwise takes the
            // value stored there.
            int om = 0;
            if (myDatabaseHelper.HaveRegister()) {
                om = myDatabaseHelper.GetOmKhor();
            }
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The second argument is a new random number turned into text on each call, so
            // repeated loads with the same sort and categories still differ in that argument.
            Call<Products> call = apiInterface.GetProductsByCategory("YOUR_API_KEY_1", "" + (Math.random()), sort, Kate1, Kate2,om);
            call.enqueue(new Callback<Products>() {
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View parentLayout = findViewById(android.R.id.content);
                    // The spinner is stopped before the response is checked, so it stops on
                    // success, on a server code and on an HTTP error alike.
                    myRef.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // Only a success field equal to "200" counts as data, and any other value
                        // is shown to the user as the message text. A non-successful HTTP reply
                        // only stops the spinner.
                        if (response.body().getSuccess().equals("200")) {
                            mProduct = response.body().getProducts();
                            // Each load builds a new adapter and layout manager instead of
                            // updating the list in place.
                            mAdapter = new ProductListAdapter(mProduct, ActivityProByCates.this);
                            myRec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            myRec.setAdapter(mAdapter);
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getSuccess(), 0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Products> call, Throwable t) {
                    View parentLayout = findViewById(android.R.id.content);
                    myRef.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, t.getMessage(), 0);

                }
            });
        } catch (Exception ew) {
            // Catches errors thrown while building or enqueuing the request, for example from the
            // database helper. Network errors arrive in onFailure instead.
            View parentLayout = findViewById(android.R.id.content);
            myRef.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, ew.getMessage(), 0);
        }
    }


}
