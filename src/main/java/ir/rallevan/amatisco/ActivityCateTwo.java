/*
 * Shows the sub-categories of one parent category in a three-column grid. The parent id arrives as
 * the "kate1" extra, with 1 as the default, and the "title" extra serves as the header text and is
 * also passed to the adapter. GetKateTwo requests the list asynchronously and builds a fresh
 * adapter and layout manager on each success. Otherwise it shows the server code or the error in a
 * toast.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.rallevan.amatisco.Adapter.KateTwoAdapter;
import ir.rallevan.amatisco.Model.Catgorytwo;
import ir.rallevan.amatisco.Model.KateTwo;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityCateTwo extends AppCompatActivity {

    int Kate1 = 0;
    List<Catgorytwo> Kate2;
    String st = "";
    SwipeRefreshLayout myRef;
    KateTwoAdapter adapterKateTwo;
    RecyclerView myRec;
    TextView title;
    ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_cate_two);
        getSupportActionBar ().hide ();
        Kate1 = getIntent ().getIntExtra ("kate1", 1);
        st = getIntent ().getStringExtra ("title");

        title = findViewById (R.id.txttitle);
        btnBack = findViewById (R.id.btnBack);
        btnBack.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                finish ();

            }
        });
        title.setText (st);
        myRec = findViewById (R.id.recyclerCategoryTwo);

        myRef = findViewById (R.id.pullToRefreshcat);
        // Pull-to-refresh and the first load both use GetKateTwo.
        myRef.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() {
                GetKateTwo ();

            }
        });
        GetKateTwo ();

    }

    /**
     * Turns the refresh spinner on, then off again on every exit: after any response, on failure,
     * and when building the call throws. Only a success code of "200" replaces the grid, so a
     * different code is toasted and the old list stays on screen.
     */
    private void GetKateTwo() {
        myRef.setRefreshing (true);
        try {
            retrofit2.Retrofit retrofit = APIClient.GetClient ();
            APIInterface apiinterface = retrofit.create (APIInterface.class);
            // The first argument is a new random number on each call, and Kate1 selects the parent
            // category.
            final Call<KateTwo> call = apiinterface.getKateTwo ("" + Math.random (), Kate1);
            call.enqueue (new retrofit2.Callback<KateTwo> () {
                @Override
                public void onResponse(Call<KateTwo> call, Response<KateTwo> response) {
                    // A non-2xx HTTP reply skips both branches and only stops the spinner.
                    if (response.isSuccessful ()) {
                        if (response.body ().getSuccess ().equals ("200")) {
                            Kate2 = response.body ().getCatgorytwo ();
                            adapterKateTwo = new KateTwoAdapter (Kate2, ActivityCateTwo.this, st);
                            // A new three-span GridLayoutManager is set on every successful load,
                            // replacing the previous one.
                            myRec.setLayoutManager (new GridLayoutManager (getApplicationContext (), 3));
                            myRec.setAdapter (adapterKateTwo);
                        } else {
                            Toast.makeText (getApplicationContext (), response.body ().getSuccess () + "", Toast.LENGTH_SHORT).show ();
                        }

                    }
                    myRef.setRefreshing (false);

                }

                @Override
                public void onFailure(Call<KateTwo> call, Throwable t) {
                    myRef.setRefreshing (false);
                    Toast.makeText (getApplicationContext (), t.getMessage (), Toast.LENGTH_SHORT).show ();
                }
            });
        } catch (Exception ex) {
            myRef.setRefreshing (false);
            Toast.makeText (getApplicationContext (), "  خطا  ", Toast.LENGTH_SHORT).show ();
        }
    }
}
