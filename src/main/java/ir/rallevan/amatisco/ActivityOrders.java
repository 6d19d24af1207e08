/*
 * Shows the current customer's orders in a list fetched from the server. The customer id comes
 * from MyDatabaseHelper.GetId, both when the screen opens and on each pull-to-refresh, and both
 * paths go through GetCustomerOrders. The refresh spinner serves as the loading indicator: it
 * starts before the request and stops in each callback and in the catch.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.rallevan.amatisco.Adapter.AdapterCustomerOrders;
import ir.rallevan.amatisco.Model.CustomerOrder;
import ir.rallevan.amatisco.Model.CustomerOrders;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOrders extends AppCompatActivity {
    ImageButton bl, br;
    RecyclerView myrec;
    List<CustomerOrder> myOrders;
    AdapterCustomerOrders mAdapter;
    ProgressBar progressBar;
    SwipeRefreshLayout refresh;
    View parentLayout;
    TextView title;
    ImageView imgtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        getSupportActionBar().hide();
        title = findViewById(R.id.txttitle);
        refresh = findViewById(R.id.pullToRefresh);
        progressBar = findViewById(R.id.progressBar);
        bl = findViewById(R.id.btnright);
        br = findViewById(R.id.btnleft);
        imgtitle = findViewById(R.id.imgtitle);
        // INVISIBLE hides both side buttons of the title bar while keeping their space in the
        // layout.
        bl.setVisibility(View.INVISIBLE);
        br.setVisibility(View.INVISIBLE);
        myrec = findViewById(R.id.myrecycler);
        parentLayout = findViewById(android.R.id.content);

        title.setText("سفارشات من");
        title.setVisibility(View.VISIBLE);
        imgtitle.setVisibility(View.GONE);


        MyDatabaseHelper db = new MyDatabaseHelper(getApplicationContext());
        GetCustomerOrders(db.GetId());

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyDatabaseHelper db = new MyDatabaseHelper(getApplicationContext());
                GetCustomerOrders(db.GetId());
            }
        });
    }

    /**
     * Requests the order list for the given id. When the success field is "200", the list is
     * replaced and a new adapter and layout manager are attached each time, so a refresh rebuilds
     * the list from scratch. Any other success value shows a general error, and a non-2xx status
     * only stops the spinner.
     */
    private void GetCustomerOrders(String id) {
        try {
            refresh.setRefreshing(true);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The second argument is a fresh random number as text, so each request differs.
            apiInterface.getMyOrders("YOUR_API_KEY", "" + Math.random(), id)
                    .enqueue(new Callback<CustomerOrders>() {
                        @Override
                        public void onResponse(Call<CustomerOrders> call, Response<CustomerOrders> response) {
                            refresh.setRefreshing(false);
                            if (response.isSuccessful()) {
                                if (response.body().getSuccess().equals("200")) {
                                    // myOrders is null on the first load, hence the check. Later
                                    // loads clear the list the previous adapter was showing before
                                    // the new one is swapped in.
                                    if (myOrders != null)
                                        myOrders.clear();
                                    myOrders = response.body().getOrders();
                                    mAdapter = new AdapterCustomerOrders(myOrders, getApplicationContext());
                                    myrec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                    myrec.setAdapter(mAdapter);
                                } else {
                                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "خطایی رخ داده لطفا بعدا امتحان کنید...", 0);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CustomerOrders> call, Throwable t) {
                            refresh.setRefreshing(false);
                            // A network failure shows only a fixed connection message, without the
                            // exception text.
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  ظاهرا به اینترنت متصل نیستید  ", 0);
                        }
                    });
        } catch (Exception err) {
            refresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا  " + err.getMessage(), 0);
        }
    }

}
