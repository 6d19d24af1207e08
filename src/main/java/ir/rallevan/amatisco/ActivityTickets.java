/*
 * Shows the user's support tickets split into open and closed lists, fetched from the web service.
 * GetTickets runs the fetch on start, on pull-to-refresh and after a successful return from
 * ActivityNewTicket. It clears the three lists and starts an asynchronous Retrofit call. When the
 * call succeeds with a "200" code, it splits the result by state and shows the list for the
 * selected tab. The tab buttons only swap which cached list backs a new AdapterTickets. The flags
 * open and getedall are shared by the callback and the click handler: open picks the list shown,
 * and getedall tells whether the cached lists may be used, so a click before a successful load
 * starts another fetch instead.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.rallevan.amatisco.Adapter.AdapterTickets;
import ir.rallevan.amatisco.Model.Ticket;
import ir.rallevan.amatisco.Model.Ticket_;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelperHelp;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ActivityTickets extends AppCompatActivity implements View.OnClickListener {

    ImageButton btnback, btnbacket, btnNew;
    Button btnOpens, btnCloses;
    SwipeRefreshLayout refresh;
    RecyclerView myrec;
    TextView txt;
    /**
     * tickets holds the full server result, and opentickets and closetickets hold its split; each
     * fetch replaces all three lists instead of clearing them.
     */
    List<Ticket_> tickets, opentickets, closetickets;
    AdapterTickets adapterTickets;
    /**
     * Starts true so the open tab shows first; it survives refreshes, so the response callback
     * redraws whichever tab was last chosen.
     */
    boolean open = true;
    /**
     * Set true only after a response whose success field is "200", and reset at the start of every
     * fetch, so clicks made while a request is pending trigger another fetch.
     */
    boolean getedall = false;
    TextView txttitle;
    ImageView imgtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);
        // The layout's own title bar stands in for the action bar: below, the right button gets a
        // back icon, the left button and title image are hidden, and the title text is shown.
        getSupportActionBar().hide();

        btnback = findViewById(R.id.btnright);
        btnbacket = findViewById(R.id.btnleft);
        imgtitle = findViewById(R.id.imgtitle);
        txttitle = findViewById(R.id.txttitle);

        btnback.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white_24dp));
        btnbacket.setVisibility(View.GONE);
        txttitle.setText("تیکتهای شما در " + getResources().getString(R.string.app_name));
        txttitle.setVisibility(View.VISIBLE);
        imgtitle.setVisibility(View.GONE);

        txt = findViewById(R.id.txtinfo);

        btnOpens = findViewById(R.id.btnOpens);
        btnCloses = findViewById(R.id.btnCloses);
        btnNew = findViewById(R.id.btnNew);
        refresh = findViewById(R.id.pullToRefresh);
        myrec = findViewById(R.id.myrecycler);

        btnCloses.setOnClickListener(this);
        btnOpens.setOnClickListener(this);
        btnNew.setOnClickListener(this);

        // The tap-target hint on the new-ticket button appears only while no "NEWTIKET" record
        // exists; the record is inserted right after show(), so later launches skip the hint
        // however the user dismisses it.
        MyDatabaseHelperHelp helperHelp = new MyDatabaseHelperHelp(getApplicationContext());
        if (!helperHelp.HaveHelp("NEWTIKET")) {
            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(findViewById(R.id.btnNew))
                    .setPrimaryText("ارسال تیکت پشتیبانی")
                    .setSecondaryText("برای ارسال تیکت پشتیبانی جدید این دکمه را بزنید.")
                    .setBackgroundColour(getResources().getColor(R.color.colorHelp))
                    .setFocalColour(getResources().getColor(R.color.colorTransparent))
                    .show();
            helperHelp.InsertHelpData("NEWTIKET");
        }

        GetTickets();

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetTickets();
            }
        });
    }

    /**
     * Has the single View parameter that an XML android:onClick handler needs, and leaves the
     * screen through the normal back handling.
     */
    public void serchClick(View view) {
        onBackPressed();
    }

    /**
     * Resets state synchronously, then returns before any data arrives; the list is filled later
     * in the Retrofit callback, and until then getedall stays false.
     */
    public void GetTickets() {
        try {
            getedall = false;
            // لیست تیکت
            tickets = new ArrayList<>();
            opentickets = new ArrayList<>();
            closetickets = new ArrayList<>();
            txt.setText("در حال دریافت اطلاعات از سرور...");
            refresh.setRefreshing(true);
            // An empty adapter is installed at once so stale rows vanish while loading; the
            // callback later builds a new adapter rather than filling this list.
            adapterTickets = new AdapterTickets(tickets, getApplicationContext());
            myrec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            myrec.setAdapter(adapterTickets);
            APIInterface APIservice = APIClient.GetClient().create(APIInterface.class);
            // The first argument is a new random number turned into a string on each call; the
            // user id goes through PersianNumber.ChangeToEnglish before it is sent.
            final Call<Ticket> CallBack = APIservice.getTickets(
                    ("" + Math.random()),
                    PersianNumber.ChangeToEnglish(userInfo.getId())
            );

            CallBack.enqueue(new Callback<Ticket>() {
                @Override
                public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                    // The spinner is stopped first so that every outcome, whether success, a
                    // server code or a failed HTTP status, ends the refresh animation.
                    refresh.setRefreshing(false);
                    View view = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        // An HTTP success is not enough: the body's success field must equal
                        // "200", and any other value is shown to the user as the message text.
                        if (response.body().getSuccess().equals("200")) {
                            getedall = true;
                            // تبدیل اطلاعات جیسون به لیست تیکت
                            tickets = response.body().getTickets();
                            opentickets = new ArrayList<>();
                            closetickets = new ArrayList<>();

                            // جدا کردن تیکت های باز و بسته
                            for (int i = 0; i < tickets.size(); i++) {
                                // Only a state exactly equal to "CLOSED" counts as closed, and
                                // every other state string goes to the open list; for example,
                                // states "CLOSED", "CLOSED" and any third value give two closed
                                // tickets and one open.
                                if (tickets.get(i).getState().equals("CLOSED")) {
                                    // closed
                                    closetickets.add(tickets.get(i));
                                } else {
                                    opentickets.add(tickets.get(i));
                                }
                            }

                            // Shows the split that matches the tab currently selected; an empty
                            // split shows the no-data text instead of hiding it.
                            if (open) {
                                adapterTickets = new AdapterTickets(opentickets, getApplicationContext());
                                if (opentickets.size() < 1) {
                                    txt.setText("اطلاعاتی جهت نمایش موجود نیست.");
                                    txt.setVisibility(View.VISIBLE);
                                } else {
                                    txt.setVisibility(View.GONE);
                                }
                            } else {
                                adapterTickets = new AdapterTickets(closetickets, getApplicationContext());
                                if (closetickets.size() < 1) {
                                    txt.setText("اطلاعاتی جهت نمایش موجود نیست.");
                                    txt.setVisibility(View.VISIBLE);
                                } else {
                                    txt.setVisibility(View.GONE);
                                }
                            }

                            myrec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            myrec.setAdapter(adapterTickets);
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), view, response.body().getSuccess(), 0);
                        }

                    } else {
                        ShowMessage.MessageShow(getApplicationContext(), view, "خطای کد " + response.code(), 0);
                    }
                }

                @Override
                public void onFailure(Call<Ticket> call, Throwable t) {
                    // Runs on network or conversion errors; the throwable's message is shown with
                    // " failer " appended.
                    refresh.setRefreshing(false);
                    View view = findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext(), view, t.getMessage() + " failer ", 0);
                }
            });

        } catch (Exception ex) {
            // Catches only exceptions thrown while setting up the call; errors inside the
            // callbacks happen later and never reach this block.
            refresh.setRefreshing(false);
            View view = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), view, ex.getMessage(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab button swaps the selected and unselected backgrounds and sets open before
        // anything else, so a fetch it triggers will show that same tab when the response arrives.
        switch (v.getId()) {
            case R.id.btnCloses:
                btnCloses.setBackground(getResources().getDrawable(R.drawable.btnselected));
                btnOpens.setBackground(getResources().getDrawable(R.drawable.btnselectedno));
                open = false;
                // With data loaded, the cached split is redisplayed without a network call;
                // otherwise GetTickets fetches it and the callback picks this tab through open.
                if (getedall) {
                    adapterTickets = new AdapterTickets(closetickets, getApplicationContext());
                    if (closetickets.size() < 1) {
                        txt.setText("اطلاعاتی جهت نمایش موجود نیست.");
                        txt.setVisibility(View.VISIBLE);
                    } else {
                        txt.setVisibility(View.GONE);
                    }
                    myrec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    myrec.setAdapter(adapterTickets);
                } else {
                    GetTickets();
                }
                break;
            case R.id.btnOpens:
                btnOpens.setBackground(getResources().getDrawable(R.drawable.btnselected));
                btnCloses.setBackground(getResources().getDrawable(R.drawable.btnselectedno));
                open = true;
                if (getedall) {
                    adapterTickets = new AdapterTickets(opentickets, getApplicationContext());
                    if (opentickets.size() < 1) {
                        txt.setText("اطلاعاتی جهت نمایش موجود نیست.");
                        txt.setVisibility(View.VISIBLE);
                    } else {
                        txt.setVisibility(View.GONE);
                    }
                    myrec.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    myrec.setAdapter(adapterTickets);
                } else {
                    GetTickets();
                }
                break;
            case R.id.btnNew:
                // A new ticket is allowed only when the loaded list has no open tickets; for
                // example, with 1 open ticket a message reports the count of 1 and no screen
                // opens. Before any data loads, the user is told to refresh and a fetch starts.
                if (getedall) {
                    if (opentickets.size() > 0) {
                        ShowMessage.MessageShow(getApplicationContext(), "شما " + opentickets.size() + " تیکت باز دارید.\nامکان ایجاد تیکت جدید وجود ندارد.", 2);
                    } else {
                        // Request code 2020 must match the check in onActivityResult for the list
                        // to reload afterwards.
                        startActivityForResult(new Intent(getApplicationContext(), ActivityNewTicket.class), 2020);
                    }
                } else {
                    ShowMessage.MessageShow(getApplicationContext(), "اطلاعات تیکتهای شما در دسترس نیست صفحه را رفرش کنید.", 2);
                    GetTickets();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the new-ticket screen reloads the list; a cancelled result leaves
        // the cached lists as they are.
        if (requestCode == 2020 && resultCode == RESULT_OK) {
            GetTickets();
        }
    }
}
