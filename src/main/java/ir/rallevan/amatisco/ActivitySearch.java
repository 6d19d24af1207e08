/*
 * Runs the product search screen: it collects a term, a stock switch and optional main and sub
 * categories, queries the web service, shows the matches and turns them into autocomplete
 * suggestions stored in a local database. Searches start from the keyboard search action, the
 * search button, a barcode scan or a change of the stock switch, and all of them go through
 * SearchKon. The fields cat1, cat2 and mojudi hold the current filter between calls. Local
 * broadcasts keep the basket badge current and close the screen when an order completes.
 */
package ir.rallevan.amatisco;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.rallevan.amatisco.Adapter.ProductListAdapter;
import ir.rallevan.amatisco.Model.Catgoryone;
import ir.rallevan.amatisco.Model.Catgorytwo;
import ir.rallevan.amatisco.Model.KateOne;
import ir.rallevan.amatisco.Model.KateTwo;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.Model.Products;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.MySearchDatabaseHelper;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySearch extends AppCompatActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Distinct request codes let onRequestPermissionsResult and onActivityResult tell the camera
     * permission reply apart from the scanner's result.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    private static final int SCAN_BARCODE = 202;

    List<Product> pBySearch;
    ProductListAdapter adapterBySearch;
    RecyclerView recBySearch;
    AutoCompleteTextView txtSrch;
    ImageButton btnbasket;
    ImageView imgtitle;
    TextView txtnotif, txtTitle;
    ImageButton btnserch;
    Button btnOK;
    Switch mojud;
    /**
     * Stock filter value sent with every search: 0 while the switch is checked, -10000 while it is
     * not, and -1000 for a barcode search.
     */
    int mojudi = 0;
    SwipeRefreshLayout refreshLayout;
    BottomNavigationView navigationView;
    MySearchDatabaseHelper db;
    /**
     * Current suggestion terms from the local database, used by the autocomplete adapter.
     */
    String[] srch;
    ArrayAdapter<String> arrayAdapter;
    /**
     * Becomes true only after a search returns at least one product, and from then on a stock
     * switch change repeats the search.
     */
    boolean sherched = false;
    /**
     * 0 means no category, and the spinner listeners set the real ids.
     */
    int cat1 = 0, cat2 = 0;
    MaterialSpinner spinCat1, spinCat2;
    List<Catgoryone> cats1;
    /**
     * cats2 holds every subcategory, and catefilter holds only those of the chosen main category,
     * in the order spinCat2 shows them.
     */
    List<Catgorytwo> cats2, catefilter;
    LinearLayout layCat1, layCat2;

    /**
     * Closes this screen when a "complete" broadcast arrives.
     */
    public BroadcastReceiver mCompletOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Refreshes the basket badge on a "basketnotif" broadcast, showing the count in Persian digits
     * or hiding it when the basket is empty.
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
     * Listener reference to this activity, attached to the bottom navigation only after the search
     * item is preselected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().hide();
        txtnotif = findViewById(R.id.txtnotif);
        txtTitle = findViewById(R.id.txttitle);
        btnOK = findViewById(R.id.btnsh);
        txtSrch = findViewById(R.id.txtsh);
        imgtitle = findViewById(R.id.imgtitle);
        btnOK.setOnClickListener(this);
        recBySearch = findViewById(R.id.myRecycler);
        txtTitle.setText("جستجوی محصول");
        txtTitle.setVisibility(View.VISIBLE);
        imgtitle.setVisibility(View.GONE);
        btnserch = findViewById(R.id.btnright);
        mojud = findViewById(R.id.swch);
        // Starting checked matches the initial mojudi of 0.
        mojud.setChecked(true);

        refreshLayout = findViewById(R.id.refresh);
        navigationView = findViewById(R.id.mainnavigation);

        btnserch.setImageResource(R.drawable.ic_back_white_24dp);
        btnbasket = findViewById(R.id.btnleft);
        btnbasket.setOnClickListener(this);
        spinCat1 = this.findViewById(R.id.spinnerCat1);
        spinCat2 = this.findViewById(R.id.spinnerCat2);
        layCat1 = this.findViewById(R.id.layCat1);
        layCat2 = this.findViewById(R.id.layCat2);
        // The subcategory row stays hidden until a main category other than the first entry is
        // chosen.
        layCat2.setVisibility(View.GONE);
        findViewById(R.id.btnScan).setOnClickListener(this);

        // Loads saved terms so the autocomplete works before any search in this session.
        db = new MySearchDatabaseHelper(getApplicationContext());
        srch = db.GetKalamat();
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, srch);

        txtSrch.setAdapter(arrayAdapter);
        mojud.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Rebuilds mojudi from the switch state rather than toggling it, so it stays in
                // step with what the switch shows.
                if (mojud.isChecked())
                    mojudi = 0;
                else
                    mojudi = -10000;
                // Repeats the search with the new stock value only if an earlier search found
                // results.
                if (sherched) {
                    SearchKon();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh only stops the indicator and does not reload results.
                refreshLayout.setRefreshing(false);
            }
        });

        // Shows the basket count at start, because the broadcast receiver only reacts to later
        // changes.
        if (MyBasket.getSize() != 0) {
            txtnotif.setText(PersianNumber.ChangeToPersian("" + MyBasket.getSize()));
            txtnotif.setVisibility(View.VISIBLE);
        } else {
            txtnotif.setVisibility(View.GONE);
        }

        // The item is selected before the listener is attached, so this preselection does not run
        // onNavigationItemSelected and close the screen.
        navigationView.setSelectedItemId(R.id.navi_srch);
        navigationView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);

        txtSrch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action triggers a search, and returning false leaves
                // the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtSrch.getWindowToken(), 0);
                    SearchKon();
                }
                return false;
            }
        });

        spinCat1.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Position 0 is the all-categories entry added in GetCats, so it clears both
                // filters.
                if (position == 0) {
                    layCat2.setVisibility(View.GONE);
                    cat1 = 0;
                    cat2 = 0;
                } else {
                    layCat2.setVisibility(View.VISIBLE);
                    // Spinner positions are shifted by one from cats1 because of that entry, so
                    // position 2 maps to cats1.get(1).
                    cat1 = Integer.parseInt(cats1.get(position - 1).getId());
                    catefilter = new ArrayList<>();
                    // Keeps the subcategories whose parent id matches the chosen main category's
                    // id, in their original order.
                    for (int j = 0; j < cats2.size(); j++) {
                        if (cats2.get(j).getCat().equals(cats1.get(position - 1).getId())) {
                            catefilter.add(cats2.get(j));
                        }
                    }
                    // Choosing a main category also preselects its first subcategory, so cat2 is
                    // never 0 once cat1 is set.
                    cat2 = Integer.parseInt(catefilter.get(0).getId());
                    String[] ss = new String[catefilter.size()];
                    for (int j = 0; j < catefilter.size(); j++) {
                        ss[j] = catefilter.get(j).getCat1name();
                    }
                    // spinCat2 positions now match catefilter indexes one to one, which its
                    // listener relies on.
                    spinCat2.setItems(ss);
                }
            }
        });

        spinCat2.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Reads catefilter as built by the last main category choice, with no offset
                // because spinCat2 has no all entry.
                cat2 = Integer.parseInt(catefilter.get(position).getId());
            }
        });
        // Starts the asynchronous category load that fills spinCat1.
        GetCats();

        // Both receivers use the application context here and in onDestroy, so the unregister
        // calls match these registrations.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("basketnotif"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mCompletOrder, new IntentFilter("complete"));
    }

    /**
     * Unregisters the receivers that onCreate registered, so a destroyed screen no longer
     * receives broadcasts.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mCompletOrder);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the search button, the basket button and the scan button, which all share
        // this listener.
        switch (v.getId()) {
            case R.id.btnsh:
                // Hides the keyboard before searching, the same way the editor action does.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtSrch.getWindowToken(), 0);
                SearchKon();
                break;
            case R.id.btnleft:
                // The basket screen opens only when the basket holds at least one item.
                if (MyBasket.getSize() > 0) {
                    Intent intent = new Intent(getApplicationContext(), ActivityBasket.class);
                    startActivity(intent);
                }
                break;
            case R.id.btnScan:
                openScanner();
                break;
        }
    }

    public void openScanner() {
        // When permission is missing it only asks for it, and onRequestPermissionsResult calls
        // this method again once access is granted.
        if (ActivityCompat.checkSelfPermission(ActivitySearch.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent scannerIntent = new Intent(ActivitySearch.this, ActivityScanBarcode.class);
            startActivityForResult(scannerIntent, SCAN_BARCODE);
        } else
            ActivityCompat.requestPermissions(ActivitySearch.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // Rechecks the live permission state instead of reading grantResults, so a denial
                // does nothing and a grant reopens the scanner.
                if (ActivityCompat.checkSelfPermission(ActivitySearch.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    openScanner();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCAN_BARCODE:
                if (resultCode == RESULT_OK) {
                    // The scanned text becomes the search term, and the barcode stock value -1000
                    // is applied for this one request.
                    txtSrch.setText(data.getStringExtra("data"));
                    mojudi = -1000;
                    SearchKon();
                    // The request built by SearchKon already holds mojudi and the text, so the
                    // reset one second later, back to what the stock switch shows, does not
                    // change it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mojudi = mojud.isChecked() ? 0 : -10000;
                            txtSrch.setText("");
                        }
                    }, 1000);
                }
        }
    }

    public void serchClick(View view) {
        finish();
    }

    /**
     * Trims one trailing and then one leading space from the field text, and sends a request only
     * if a category is set or text remains. For example, " tea " becomes "tea", while two leading
     * spaces leave one. An empty field sends nothing, even with categories chosen, but a single
     * space trims to "" and still searches when a category is set. The response replaces the list,
     * and errors surface as messages.
     */
    private void SearchKon() {
        String sh;
        sh = txtSrch.getText().toString();
        if (!sh.equals("")) {
            if (sh.substring(sh.length() - 1).equals(" "))
                sh = sh.substring(0, sh.length() - 1);
            // The length check guards a term that the trailing trim has already emptied.
            if (sh.length() > 0 && sh.substring(0, 1).equals(" "))
                sh = sh.substring(1);
            if (cat1 != 0 || cat2 != 0 || sh.length() >= 1) {
                try {
                    // The refresh indicator doubles as the loading spinner, and every result path
                    // below turns it off.
                    refreshLayout.setRefreshing(true);
                    // The trimmed term is copied into a final local so the callback can use it for
                    // suggestions.
                    final String finalSh = sh;
                    APIInterface apii = APIClient.GetClient().create(APIInterface.class);
                    MyDatabaseHelper dbb = new MyDatabaseHelper(this);
                    // Sends 0 unless the local database reports a registration, and in that case
                    // sends the stored value.
                    int omkhor = 0;
                    if (dbb.HaveRegister())
                        omkhor = dbb.GetOmKhor();
                    retrofit2.Call<Products> call = apii.ProductsByShearch("API_KEY_PLACEHOLDER", sh, mojudi, cat1, cat2, omkhor);
                    call.enqueue(new retrofit2.Callback<Products>() {
                        @Override
                        public void onResponse(Call<Products> call, Response<Products> response) {
                            final View parentLayout = findViewById(android.R.id.content);
                            refreshLayout.setRefreshing(false);
                            if (response.isSuccessful()) {
                                // A successful HTTP reply still counts only when the body's
                                // success field equals "200", and otherwise that field is shown as
                                // the message.
                                if (response.body().getSuccess().equals("200")) {
                                    pBySearch = response.body().getProducts();
                                    adapterBySearch = new ProductListAdapter(pBySearch, ActivitySearch.this);
                                    recBySearch.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                    recBySearch.setAdapter(adapterBySearch);

                                    // With no matches the list hides, the not-found view shows,
                                    // and the term is removed from the saved suggestions.
                                    if (pBySearch.size() < 1) {
                                        recBySearch.setVisibility(View.GONE);
                                        findViewById(R.id.notfound).setVisibility(View.VISIBLE);
                                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  موردی یافت نشد...!  ", 1);
                                        db.DeleteKalame(finalSh);
                                    } else {
                                        recBySearch.setVisibility(View.VISIBLE);
                                        findViewById(R.id.notfound).setVisibility(View.GONE);
                                        // This flag is the only thing that lets a later stock
                                        // switch change repeat the search.
                                        sherched = true;

                                        // Save the search term and neighbouring words from product names as suggestions
                                        for (int i = 0; i < pBySearch.size(); i++) {
                                            // Normalizes one character variant to another in both
                                            // the name and the term, so they match whichever
                                            // variant was typed.
                                            String pname = pBySearch.get(i).getPName().replace("\u064a", "\u06cc");
                                            String sr = finalSh.replace("\u064a", "\u06cc");
                                            // This branch covers a term that follows a space in
                                            // the name, so it can record the word before it and
                                            // the word after it.
                                            if (pname.contains(" " + sr)) {
                                                db.InsertKalame(sr);
                                                // For the name "big red cup" and the term "red",
                                                // this split gives ["big", " cup"].
                                                String[] ks = pname.split(Pattern.quote(" " + sr));
                                                if (ks.length > 0) {
                                                    // The last word before the term, "big", gives the
                                                    // suggestion "big red".
                                                    String[] ks2 = ks[0].split(" ");
                                                    pname = ks2[ks2.length - 1] + " " + sr;
                                                    db.InsertKalame(pname);
                                                }
                                                if (ks.length > 1) {
                                                    try {
                                                        // " cup" splits to ["", "cup"], so index 1 is the
                                                        // next word and the result is "big red cup". When no
                                                        // word follows, the exception is caught and that
                                                        // suggestion is skipped.
                                                        String[] ks3 = ks[1].split(" ");
                                                        pname = pname + " " + ks3[1];
                                                        db.InsertKalame(pname);
                                                    } catch (Exception ee) {
                                                    }
                                                }
                                            } else {
                                                // This branch covers a term at the start of a name
                                                // or inside a word. For "red cup", splitting on
                                                // "red" gives ["", " cup"].
                                                if (pname.contains(sr)) {
                                                    db.InsertKalame(sr);
                                                    String[] ks = pname.split(Pattern.quote(sr));
                                                    if (ks.length > 0) {
                                                        try{
                                                            // The part after the term splits to ["", "cup"],
                                                            // giving "red cup". A missing part or next word
                                                            // throws and is skipped.
                                                            String[] ks3 = ks[1].split(" ");
                                                            pname = sr + " " + ks3[1];
                                                            db.InsertKalame(pname);
                                                        }catch (Exception ee){

                                                        }
                                                    }
                                                } else
                                                    db.InsertKalame(sr);
                                            }

                                        }
                                        // Reloads the suggestions and gives the field a new
                                        // adapter so the terms saved above appear at once.
                                        srch = db.GetKalamat();
                                        arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, srch);
                                        txtSrch.setAdapter(arrayAdapter);
                                    }
                                } else
                                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getSuccess(), 0);
                            } else
                                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا...!  ", 0);
                        }

                        @Override
                        public void onFailure(Call<Products> call, Throwable t) {
                            refreshLayout.setRefreshing(false);
                            View parentLayout = findViewById(android.R.id.content);
                            // A network or conversion failure shows the throwable's message.
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, t.getMessage(), 0);
                        }
                    });
                } catch (Exception ee) {
                    // Catches exceptions raised while building or queuing the request, and resets
                    // the spinner.
                    refreshLayout.setRefreshing(false);
                    View parentLayout = findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, ee.getMessage(), 0);
                }
            }
        }
    }

    /**
     * Loads the main categories (cats1) and then all subcategories (cats2, an1d 0), and only then
     * fills spinCat1, after its "no category" entry; a failed load leaves the spinner empty.
     */
    private void GetCats() {
        final APIInterface apii = APIClient.GetClient().create(APIInterface.class);
        apii.getKateOne("" + Math.random(), "0").enqueue(new retrofit2.Callback<KateOne>() {
            @Override
            public void onResponse(Call<KateOne> call, Response<KateOne> response) {
                // The subcategories are fetched only after the main categories succeed, so cats1
                // is set before it is read below.
                if (response.isSuccessful() && response.body().getSuccess().equals("200")) {
                    cats1 = response.body().getCatgoryone();
                    apii.getKateTwo("" + Math.random(), 0).enqueue(new retrofit2.Callback<KateTwo>() {
                        @Override
                        public void onResponse(Call<KateTwo> call, Response<KateTwo> response) {
                            if (response.isSuccessful() && response.body().getSuccess().equals("200")) {
                                cats2 = response.body().getCatgorytwo();
                                // One extra slot holds the all-categories entry at index 0, which
                                // the spinCat1 listener offsets against.
                                String[] ss = new String[cats1.size() + 1];
                                ss[0] = "همه دسته بندی ها";
                                for (int j = 0; j < cats1.size(); j++) {
                                    ss[j + 1] = cats1.get(j).getCatname();
                                }
                                spinCat1.setItems(ss);
                            }
                        }

                        @Override
                        public void onFailure(Call<KateTwo> call, Throwable t) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<KateOne> call, Throwable t) {
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each destination except search returns a "menu" code to the caller and closes, with
        // codes home 0, categories 1, profile 2 and basket 3.
        Intent intent = new Intent();
        switch (menuItem.getItemId()) {
            case R.id.navi_home:
                intent.putExtra("menu", 0);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            case R.id.navi_cat:
                intent.putExtra("menu", 1);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            // Search is this screen, so it stays open.
            case R.id.navi_srch:

                return true;
            case R.id.navi_prof:
                intent.putExtra("menu", 2);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            case R.id.navi_basket:
                intent.putExtra("menu", 3);
                setResult(RESULT_OK, intent);
                finish();
                return true;
        }
        // Any other item closes the screen without setting a result.
        finish();
        return true;
    }
}
