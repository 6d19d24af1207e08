/*
 * Builds a support or sales ticket from the user's text and posts it to the server. onCreate sets
 * up the title bar with only a back button and routes clicks from both radio buttons and both
 * action buttons to a single onClick switch. OK validates the input before InsertTicket sends it;
 * while the request runs, the buttons are disabled and the refresh spinner is shown. A "200" reply
 * sets RESULT_OK and closes the screen, so the calling screen can react.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityNewTicket extends AppCompatActivity implements View.OnClickListener {

    RadioButton rdSale, rdSupp;
    CheckBox chSMS;
    EditText txtMessage;
    Button btnOk, btnCansel;
    SwipeRefreshLayout refresh;

    ImageButton btnback, btnbacket;
    TextView titleTxt;
    ImageView titleimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ticket);
        getSupportActionBar().hide();

        btnback = findViewById(R.id.btnright);
        btnbacket = findViewById(R.id.btnleft);
        titleimg = findViewById(R.id.imgtitle);
        titleTxt = findViewById(R.id.txttitle);
        btnback.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white_24dp));
        btnbacket.setVisibility(View.GONE);
        titleTxt.setText("تیکت جدید");
        titleTxt.setVisibility(View.VISIBLE);
        titleimg.setVisibility(View.GONE);

        rdSale = findViewById(R.id.rdSale);
        rdSupp = findViewById(R.id.rdSupp);
        chSMS = findViewById(R.id.chSMS);
        txtMessage = findViewById(R.id.txtmessage);
        btnOk = findViewById(R.id.btnOK);
        btnCansel = findViewById(R.id.btn_cancel);
        refresh = findViewById(R.id.pullToRefresh);

        // Whenever one radio button is clicked, onClick unchecks the other one, so at most one
        // stays checked.
        rdSale.setOnClickListener(this);
        rdSupp.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCansel.setOnClickListener(this);

    }

    /**
     * Takes a View parameter and goes back the same way the cancel button does.
     */
    public void serchClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rdSale:
                rdSupp.setChecked(false);
                break;
            case R.id.rdSupp:
                rdSale.setChecked(false);
                break;
            case R.id.btnOK:
                // Checks run in order. A department must be picked, then the text must be at least
                // 10 characters long, so 9 characters is rejected. Only then is the ticket sent,
                // as SUPPORT when the support option is checked and as SALE otherwise.
                if (rdSupp.isChecked() == false && rdSale.isChecked() == false) {
                    ShowMessage.MessageShow(getApplicationContext(), "واحد مربوطه ارسال تیکت را مشخص کنید", 2);
                } else if (txtMessage.getText().toString().length() < 10) {
                    ShowMessage.MessageShow(getApplicationContext(), "سوال یا مشکل خود را کامل مطرح کنید", 2);
                } else {
                    // The message text goes through PersianNumber.ChangeToPersian before it is
                    // sent.
                    InsertTicket(rdSupp.isChecked() ? "SUPPORT" : "SALE", PersianNumber.ChangeToPersian(txtMessage.getText().toString()));
                }
                break;

            case R.id.btn_cancel:
                onBackPressed();
                break;

        }

    }

    /**
     * Sends one ticket for the current user. The SMS checkbox becomes 1 or 0, and the user id goes
     * through PersianNumber.ChangeToEnglish.
     */
    private void InsertTicket(String type, String message) {

        int sms = chSMS.isChecked() ? 1 : 0;
        Toast.makeText(getApplicationContext(), "در حال ثبت لطفا منتظر بمانید...", Toast.LENGTH_SHORT).show();
        try {
            // Disabling both buttons before the call blocks a second submit or a cancel until
            // onResponse, onFailure or the catch re-enables them; each of those paths also stops
            // the spinner.
            btnOk.setEnabled(false);
            btnCansel.setEnabled(false);
            refresh.setRefreshing(true);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The first two arguments are each a fresh random number as text.
            apiInterface.insertTicket("" + Math.random(), "" + Math.random(),
                    PersianNumber.ChangeToEnglish(userInfo.getId()),
                    type, message, sms)
                    .enqueue(new Callback<Message>() {
                        @Override
                        public void onResponse(Call<Message> call, Response<Message> response) {
                            btnOk.setEnabled(true);
                            btnCansel.setEnabled(true);
                            refresh.setRefreshing(false);
                            View parentLayout = findViewById(android.R.id.content);
                            if (response.isSuccessful()) {
                                // Only the message "200" counts as success. Any other message is
                                // shown as returned, and a non-2xx status shows its HTTP code.
                                if (response.body().getMessage().equals("200")) {
                                    ShowMessage.MessageShow(getApplicationContext(), "تیکت شما با موفقیت ثبت شد همکاران ما به مشکل شما رسیدگی خواهند کرد...!", 1);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getMessage(), 0);
                                }
                            } else {
                                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "خطای کد " + response.code(), 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<Message> call, Throwable t) {
                            btnOk.setEnabled(true);
                            btnCansel.setEnabled(true);
                            refresh.setRefreshing(false);
                            View parentLayout = findViewById(android.R.id.content);
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, t.getMessage() + " failer ", 0);
                        }
                    });
        } catch (Exception err) {
            btnOk.setEnabled(true);
            btnCansel.setEnabled(true);
            refresh.setRefreshing(false);
            View parentLayout = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, err.getMessage(), 0);
        }
    }
}
