/*
 * Collects a mobile number and sends it to the server, which replies with a numeric code when it
 * accepts the number. It then hands the number to ActivityConfirmation, started with request code
 * 934. When that activity returns RESULT_OK with a "cid" extra, the customer id and mobile are
 * written to the local register table. The write is an update if a registration row already exists
 * and an insert otherwise. At the same time the customer's profile is fetched into the static
 * userInfo fields. Two more buttons open the rules page and the support screen. Send stays
 * disabled from the request until a failure or a cancelled confirmation turns it back on.
 */
package ir.rallevan.amatisco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.rallevan.amatisco.Model.Customer;
import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityPhone extends AppCompatActivity {
    EditText txtPhone;
    Button btnSend, btnCancel, btnAgree,btnCall;
    ProgressBar prgrs;
    TextView txtinfo;
    CheckBox chkAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        getSupportActionBar().hide();
        txtPhone = findViewById(R.id.txtphone);
        btnSend = findViewById(R.id.btn_send);
        btnCancel = findViewById(R.id.btn_cancel);
        prgrs = findViewById(R.id.progress_cir);
        txtinfo = findViewById(R.id.txtinfo);
        chkAgree = findViewById(R.id.chkAgree);
        btnAgree = findViewById(R.id.btnAgree);
        btnCall=findViewById(R.id.btnCall);
        chkAgree.setText("شرایط و قوانین " + this.getResources().getString(R.string.app_name) + " را میپذیرم");
        // Opens the rules page of the base URL in ActivityBrowser, which receives it as the "url"
        // extra.
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent in = new Intent(getApplicationContext(), ActivityBrowser.class);
                    String url = userInfo.getBaseUrl() + "str_rules.php";
                    in.putExtra("url", url);
                    startActivity(in);
                } catch (Exception ignored) {
                }
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Intent in = new Intent(getApplicationContext(), ActivitySupport.class);
                    startActivity(in);
                }catch (Exception ignored){}
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked, not the digits. For example, "0912345678" has 10
                // characters and is rejected, while any text of 11 or more characters passes.
                if (txtPhone.getText().toString().length() < 11) {
                    ShowMessage.MessageShow(getApplicationContext(), view, "شماره را بررسی کنید", 0);
                    return;
                }
                // The keyboard is hidden before the terms check, so the snackbar-style message for
                // an unchecked box is not covered by the keyboard.
                View v = findViewById(android.R.id.content);
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The agreement is enforced only while the checkbox is visible. A hidden checkbox
                // skips this check.
                if (chkAgree.getVisibility() == View.VISIBLE && !chkAgree.isChecked()) {
                    ShowMessage.MessageShow(getApplicationContext(), view, "موافقت خود را با قوانین فروشگاه اعلام کنید.", 0);
                    return;
                }
                SendPhone(txtPhone.getText().toString());
            }
        });
    }

    /**
     * Sends the number asynchronously through Retrofit. The Send button is disabled for the whole
     * request, so a second tap cannot start a duplicate send. Each failure path shows the progress
     * bar as GONE and enables the button again.
     */
    private void SendPhone(String fon) {
        try {
            prgrs.setVisibility(View.VISIBLE);
            btnSend.setEnabled(false);
            MainInfo.getHoloo().equals("0");
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The first and third arguments are a fresh random number turned into a string on each
            // call. The last argument is the constant "1".
            Call<Message> call = apiInterface.SendPhone(Math.random() + "", fon, Math.random() + "", "1");
            call.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    prgrs.setVisibility(View.GONE);
                    View v = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        try {
                            // A numeric reply means the code was sent; anything else is an error text
                            Integer.parseInt(response.body().getMessage());
                            Intent in = new Intent(getApplicationContext(), ActivityConfirmation.class);
                            in.putExtra("phone", fon);
                            in.putExtra("res", response.body().getMessage());
                            startActivityForResult(in, 934);
                        } catch (Exception e) {
                            ShowMessage.MessageShow(getApplicationContext(), v, response.body().getMessage(), 0);
                            btnSend.setEnabled(true);
                        }
                    } else {
                        // A non-2xx HTTP reply shows its status code after the error text.
                        btnSend.setEnabled(true);
                        ShowMessage.MessageShow(getApplicationContext(), v, "خطا در ارسال پیامک...!\n" + response.code(), 0);
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    prgrs.setVisibility(View.GONE);
                    btnSend.setEnabled(true);
                    View v = findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext(), v, "خطا در ارسال پیامک...!\n" + t.getMessage(), 0);
                }
            });
        } catch (Exception e) {
            // This block catches exceptions thrown while the request is being built or enqueued.
            // Errors after enqueue arrive in onFailure instead.
            prgrs.setVisibility(View.GONE);
            btnSend.setEnabled(true);
            View v = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), v, e.getMessage() + "ثبت نشد", 0);
        }
    }

    /**
     * Handles only the result from ActivityConfirmation, request code 934. Its "cid" extra and the
     * typed number are both converted by PersianNumber.ChangeToEnglish before they are stored or
     * sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 934) {
            View v = findViewById(android.R.id.content);
            if (resultCode == Activity.RESULT_OK) {
                MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(getApplicationContext());
                // An existing registration row is updated, and a missing one is inserted. Both
                // paths then restart at splash when MainInfo.isQofl() is true, and finish this
                // screen.
                if (myDatabaseHelper.HaveRegister()) {
                    String cid = PersianNumber.ChangeToEnglish(data.getStringExtra("cid"));
                    String mobile = PersianNumber.ChangeToEnglish(txtPhone.getText().toString());
                    // The profile fetch is only enqueued here. It finishes after the local write
                    // and after finish may already have run, so its userInfo updates and its
                    // possible ActivityMoaref launch happen in the background.
                    GetMyInfo(cid, mobile);
                    if (myDatabaseHelper.UpdateRegisterData(cid, mobile, 0) == true) {
                        if (MainInfo.isQofl()) {
                            Intent in = new Intent(getApplicationContext(), splash.class);
                            startActivity(in);
                        }
                        finish();
                    } else {
                        btnSend.setEnabled(true);
                        ShowMessage.MessageShow(getApplicationContext(), v, "خطایی رخ داده", 0);
                    }
                } else {
                    String cid = PersianNumber.ChangeToEnglish(data.getStringExtra("cid"));
                    String mobile = PersianNumber.ChangeToEnglish(txtPhone.getText().toString());
                    if (myDatabaseHelper.InsertRegisterData(cid, mobile, 0) == true) {
                        if (MainInfo.isQofl()) {
                            Intent in = new Intent(getApplicationContext(), splash.class);
                            startActivity(in);
                        }
                        finish();
                    } else {
                        btnSend.setEnabled(true);
                        ShowMessage.MessageShow(getApplicationContext(), v, "خطایی رخ داده", 0);
                    }
                }
            } else {
                // A cancelled confirmation lets the user edit the number and send again. Any other
                // result code leaves Send disabled.
                if (resultCode == Activity.RESULT_CANCELED) {
                    btnSend.setEnabled(true);
                }
            }
        }
    }

    /**
     * Fetches the customer record, and the server's success field decides what happens next. "200"
     * copies the profile into the static userInfo fields. "404" resets an existing local
     * registration to "0"/"0" and blanks the token. Any other value is shown as a message. Non-2xx
     * replies are ignored without any message.
     */
    private void GetMyInfo(String cusid, String mobile) {
        View parentLayout = findViewById(android.R.id.content);
        try {
            Call<Customer> call;
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            call = apiInterface.getCustomer(Math.random() + "", cusid, mobile);
            call.enqueue(new Callback<Customer>() {
                @Override
                public void onResponse(Call<Customer> call, Response<Customer> response) {
                    if (response.isSuccessful()) {
                        Customer myuser = response.body();
                        if (myuser.getSuccess().equals("200")) {
                            userInfo.setName(myuser.getCName());
                            userInfo.setId(cusid);
                            // The token is set to the fixed value used elsewhere for this state,
                            // and the "404" branch below replaces it with a single space.
                            userInfo.setToken("yesyes");
                            userInfo.setAddress(myuser.getAddress());
                            userInfo.set_phone(myuser.getPhone());
                            userInfo.set_mobile(myuser.getMobile());
                            userInfo.setBlacklist(myuser.getBlack());
                            userInfo.setMoaref(myuser.getMoaref());
                            // ActivityMoaref opens only when MainInfo.getMoaref() is 1 and this
                            // customer's own moaref value is 0.
                            if (MainInfo.getMoaref() == 1 && userInfo.getMoaref() == 0) {
                                Intent in = new Intent(getApplicationContext(), ActivityMoaref.class);
                                startActivity(in);
                            }
                        } else if (myuser.getSuccess().equals("404")) {
                            final MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(getApplicationContext());
                            if (myDatabaseHelper.HaveRegister()) {
                                myDatabaseHelper.UpdateRegisterData("0", "0", 0);
                                userInfo.setToken(" ");
                            }
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, myuser.getSuccess(), 0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Customer> call, Throwable t) {
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, t.getMessage() + "  ظاهرا به اینترنت متصل نیستید  ", 0);
                }
            });
        } catch (Exception ex) {
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا  " + ex.getMessage(), 0);
        }
    }
}
