/*
 * Loads a payment page in a WebView by POSTing the order and account values received as Intent
 * extras, and reads the result back from the title of each loaded page. The WebViewClient shows
 * the progress bar while a page loads; when loading ends, a title of "200" sets RESULT_OK, while
 * "400" or "401" sets RESULT_CANCELED. In each of those three cases the activity finishes itself
 * three seconds later. Any other title is shown as the header text, and the page stays open.
 */
package ir.rallevan.amatisco;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.rallevan.amatisco.webService.userInfo;

public class ActivityPay extends AppCompatActivity {
    ProgressBar prg;
    ImageButton btnleft, btnclose;
    ImageView titleimage;
    TextView txttitle;
    /**
     * Filled once in onCreate from Intent extras of the same names, except that paymant is sent to
     * the server under the key "payment".
     */
    String merch, user, pass, mobile, orid, amount, paymant;
    WebView pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        getSupportActionBar().hide();
        merch = getIntent().getStringExtra("merch");
        user = getIntent().getStringExtra("user");
        pass = getIntent().getStringExtra("pass");
        mobile = getIntent().getStringExtra("mobile");
        orid = getIntent().getStringExtra("orid");
        amount = getIntent().getStringExtra("amount");
        paymant = getIntent().getStringExtra("paymant");
        btnclose = findViewById(R.id.btnright);
        btnclose.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_black_24dp));
        btnleft = findViewById(R.id.btnleft);
        btnleft.setVisibility(View.GONE);
        titleimage = findViewById(R.id.imgtitle);
        titleimage.setVisibility(View.GONE);
        prg = findViewById(R.id.progress);
        txttitle = findViewById(R.id.txttitle);
        txttitle.setText("لطفا منتظر بمانید...!");
        txttitle.setVisibility(View.VISIBLE);
        pay = findViewById(R.id.webview);
        pay.setKeepScreenOn(true);
        pay.getSettings().setJavaScriptEnabled(true);
        pay.getSettings().setLoadWithOverviewMode(true);
        pay.getSettings().setUseWideViewPort(true);
        // onPageStarted and onPageFinished run for every page the WebView loads, redirects
        // included, so the header and progress bar follow each step of the payment flow.
        pay.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                txttitle.setText("در حال بارگذاری لطفا منتظر بمانید...!");
                prg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                prg.setVisibility(View.GONE);
                // The payment page reports its result through the page title
                String title = pay.getTitle();
                // Only these exact titles end the activity. Each one shows the progress bar again,
                // sets a status text and the result code, and then waits, so the caller sees
                // RESULT_OK only for "200" and RESULT_CANCELED for "400" and "401".
                switch (title) {
                    case "200":
                        prg.setVisibility(View.VISIBLE);
                        txttitle.setText("پرداخت موفق");
                        setResult(Activity.RESULT_OK);
                        // The 3000 ms delay keeps the status text on screen for three seconds
                        // before finish hands the result back to the caller.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 3000);
                        break;
                    case "400":
                        prg.setVisibility(View.VISIBLE);
                        txttitle.setText("پرداخت ناموفق");
                        setResult(Activity.RESULT_CANCELED);
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 3000);
                        break;
                    case "401": {
                        prg.setVisibility(View.VISIBLE);
                        txttitle.setText("پرداخت کنسل شد");
                        setResult(Activity.RESULT_CANCELED);
                        Handler handler3 = new Handler();
                        handler3.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 3000);
                        break;
                    }
                    // An intermediate page, such as a gateway form, only has its title copied into
                    // the header. No result is set, so the user has to carry on in the page.
                    default:
                        txttitle.setText(pay.getTitle());
                        break;
                }
            }
        });
        String url = userInfo.getBaseUrl() + "str_Pay.php";
        // Each value is URI-encoded so that characters such as '&' or '=' cannot break the form
        // body. postUrl then sends it as the POST body of a form request.
        String postData = "merch=" + Uri.encode(merch) + "&user=" + Uri.encode(user) + "&pass=" + Uri.encode(pass) +
                "&mobile=" + Uri.encode(mobile) + "&orid=" + Uri.encode(orid) + "&amount=" + Uri.encode(amount) + "&payment=" + Uri.encode(paymant);
        pay.postUrl(url, postData.getBytes());
    }

    /**
     * Finishing here without a setResult call leaves the activity's default result,
     * RESULT_CANCELED, for the caller.
     */
    public void serchClick(View view) {
        finish();
    }

    // Back is disabled while the payment page is open
    @Override
    public void onBackPressed() {
    }
}
