/*
 * Shows one order. onCreate fills the header from the intent extras, then GetOrder asks the server
 * for the order's lines by id. When the reply is marked "200", the lines go to an
 * AdapterOrderDetail in the RecyclerView. The total comes from the "price" extra and not from the
 * fetched lines, so it is shown even when the request fails. Every path through GetOrder hides the
 * progress bar, and problems are reported through ShowMessage, anchored on the content view.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Adapter.AdapterOrderDetail;
import ir.rallevan.amatisco.Model.OrderDetailes;
import ir.rallevan.amatisco.Model.Ordetail;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One order: its lines from getOrder and its total. Started by AdapterCustomerOrders with the extras
 * "id", "price" (rounded end price), "vis" (visitor name) and "from" (visitor id).
 */
public class ActivitySingelOrder extends AppCompatActivity {
    RecyclerView myrec;
    List<Ordetail> details;
    AdapterOrderDetail mAdapter;
    ProgressBar progressBar;
    TextView title, visitor, total;
    View parentLayout;
    /**
     * The order id as text; onCreate sets it and GetOrder sends it later.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singel_order);
        getSupportActionBar().hide();
        title = findViewById(R.id.txttitle);
        visitor = findViewById(R.id.txtvisitor);
        total = findViewById(R.id.total);
        progressBar = findViewById(R.id.progressBar);
        myrec = findViewById(R.id.myrecycler);
        // The content root serves as the anchor view for every ShowMessage call here.
        parentLayout = findViewById(android.R.id.content);

        // The order id may arrive as a String or a number.
        id = String.valueOf(getIntent().getExtras().get("id"));
        // If these extras were put as a type other than String, getStringExtra returns null, and
        // the null checks below then hide the visitor line or skip the total.
        String price = getIntent().getStringExtra("price");
        String from = getIntent().getStringExtra("from");

        title.setText("سفارش شماره " + id);
        // -1, -2 and -3 are online, offline and bot orders; any other id is a visitor.
        if (from != null && !PersianNumber.ChangeToEnglish(from).startsWith("-"))
            visitor.setText("ویزیتور: " + getIntent().getStringExtra("vis"));
        else
            visitor.setVisibility(View.GONE);
        // With no price extra, the total view keeps the text from its layout.
        if (price != null)
            total.setText("جمع کل: " + PriceDecor.progress(price) + " " + MainInfo.getUnit());

        GetOrder();
    }

    /**
     * Fetches the lines asynchronously; Retrofit delivers the callbacks on the main thread, so
     * they update views directly.
     */
    private void GetOrder() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            apiInterface.getOrder("YOUR_API_KEY", PersianNumber.ChangeToEnglish(id))
                    .enqueue(new Callback<OrderDetailes>() {
                        @Override
                        public void onResponse(Call<OrderDetailes> call, Response<OrderDetailes> response) {
                            progressBar.setVisibility(View.GONE);
                            // Success needs an HTTP 2xx, a body, and a body success code equal to
                            // the string "200"; putting the constant first keeps a null code from
                            // throwing.
                            if (response.isSuccessful() && response.body() != null
                                    && "200".equals(response.body().getSuccess())) {
                                details = response.body().getOrdetail();
                                mAdapter = new AdapterOrderDetail(details, ActivitySingelOrder.this);
                                // The layout manager and adapter are set only on success, so after
                                // a failure the list stays empty.
                                myrec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                myrec.setAdapter(mAdapter);
                            } else {
                                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "خطایی رخ داده لطفا بعدا امتحان کنید...", 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<OrderDetailes> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            // Network errors and unreadable replies end up here rather than in
                            // onResponse.
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  ظاهرا به اینترنت متصل نیستید  ", 0);
                        }
                    });
        } catch (Exception err) {
            // This catch only sees errors thrown while building and queuing the call; problems
            // with the reply go to the callbacks above.
            progressBar.setVisibility(View.GONE);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا  " + err.getMessage(), 0);
        }
    }
}
