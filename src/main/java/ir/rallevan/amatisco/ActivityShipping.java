/*
 * Fetches the shipping options from the web service and shows them in a list, reloading on pull to
 * refresh. If the server returns an empty list, it closes at once and returns an empty city with
 * zero price and zero free values. HTTP errors that are not successful only stop the refresh
 * indicator.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.rallevan.amatisco.Adapter.AdapterShipping;
import ir.rallevan.amatisco.Model.Shipping;
import ir.rallevan.amatisco.Model.Shippings;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityShipping extends AppCompatActivity {
    RecyclerView myrec;
    SwipeRefreshLayout refresh;
    View parentLayout;
    List<Shipping> shippings;
    AdapterShipping mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shipping);
        refresh = findViewById(R.id.pullToRefresh);
        myrec = findViewById(R.id.myrecycler);
        // The first load starts before the refresh listener is attached, and later swipes call the
        // same method.
        GetShipping();

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetShipping();
            }
        });
    }


    private void GetShipping() {
        try {
            // The indicator shows during each request, and the response, the failure and the catch
            // paths all turn it off.
            refresh.setRefreshing(true);
            APIInterface apiService =
                    APIClient.GetClient().create(APIInterface.class);
            Call<Shippings> call = apiService.GetShipping("SHIPPING_API_KEY_PLACEHOLDER"
                    , "" + Math.random());
            call.enqueue(new Callback<Shippings>() {
                @Override
                public void onResponse(Call<Shippings> call, Response<Shippings> response) {
                    refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // The body's message field, not the HTTP status, decides whether the list
                        // is used.
                        if (response.body().getMessage().equals("200")) {
                            // The old list is cleared before the reference moves to the new list,
                            // and a new adapter is then set.
                            if (shippings != null)
                                shippings.clear();
                            shippings = response.body().getShipping();

                            mAdapter = new AdapterShipping(shippings, getApplicationContext(), ActivityShipping.this);
                            myrec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            myrec.setAdapter(mAdapter);
                            // An empty list closes the screen through Fishin.
                            if (shippings.size() <= 0)
                                Fishin();

                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "خطایی رخ داده لطفا بعدا امتحان کنید...", 0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Shippings> call, Throwable t) {
                    refresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), "  ظاهرا به اینترنت متصل نیستید  ", 0);

                }
            });
        } catch (Exception ee) {
            refresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), "  خطا  " + ee.getMessage(), 0);
        }
    }

    /**
     * Returns city "", price 0.0 and free 0.0 as doubles to the caller, then finishes.
     */
    private void Fishin() {
        Intent intent = new Intent();
        intent.putExtra("city", "");
        intent.putExtra("price", 0.0);
        intent.putExtra("free", 0.0);
        setResult(RESULT_OK, intent);
        finish();

    }
}
