/*
 * Plays two roles, chosen by the boolean "pay" extra. With pay set, it reads the type, name, price
 * and phome extras, and for the one type the switch handles it opens a browser on a payment URL
 * after one second. That URL is built from userInfo's base URL and merchant id. Without pay, each
 * resume reads a "status" extra: "100" reports success and returns RESULT_OK, and any other value
 * reports failure. Back presses are ignored, so the screen closes only through finish calls or the
 * close button.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.userInfo;

public class HandlePayActivity extends AppCompatActivity {
    boolean isFromApp = false;
    String paytype = "";
    String name = "";
    long price = 0;
    String phome = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_pay);
        getSupportActionBar().hide();

        Intent intent = getIntent();
        isFromApp = intent.getBooleanExtra("pay", false);

        findViewById(R.id.btnclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (isFromApp) {
            paytype = getIntent().getStringExtra("type");
            name = getIntent().getStringExtra("name");
            // The price arrives as a double and the cast drops any fraction, so 1500.75 becomes
            // 1500 in the amount parameter.
            price = (long) getIntent().getDoubleExtra("price", 0);
            phome = getIntent().getStringExtra("phome");

            switch (paytype) {
                case "idpay.ir":
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Name and phone are URI-encoded; order_id is a new Math.random()
                            // value, and the callback parameter is the bare base URL.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getBaseUrl() + "str_idpay.php?APIKEY=" + userInfo.getMerchentid() + "&order_id=" + Math.random() + "&amount=" + price + "&name=" + Uri.encode(name) + "&phone=" + Uri.encode(phome) + "&callback=" + userInfo.getBaseUrl()));
                            // FLAG_ACTIVITY_NEW_TASK starts the browser in its own task.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(i);
                            } catch (Exception ex) {
                                ShowMessage.MessageShow(HandlePayActivity.this, "خطا در انتقال به صفحه پرداخت...", 0);
                                finish();
                            }
                        }
                    }, 1000);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFromApp) {
            Toast.makeText(this, "on pause", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isFromApp) {
            // The status is read on every resume, not just once in onCreate. A missing extra
            // yields null, and the equals call on it then throws, which the catch turns into
            // showing the close button.
            String status = getIntent().getStringExtra("status");
            try {
                if (!status.equals(null)) {

                    // The status is passed through PersianNumber.ChangeToEnglish before it is
                    // compared with "100". On a match, RESULT_OK is set before finish so the
                    // caller's onActivityResult receives it.
                    if (PersianNumber.ChangeToEnglish(status).equals("100")) {

                        ShowMessage.MessageShow(HandlePayActivity.this, "پرداخت موفق...", 1);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ShowMessage.MessageShow(HandlePayActivity.this, "پرداخت ناموفق...", 0);
                        finish();
                    }
                } else {
                    findViewById(R.id.btnclose).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                findViewById(R.id.btnclose).setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public void onBackPressed() {

    }
}
