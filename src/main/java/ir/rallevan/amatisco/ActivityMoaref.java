/*
 * Lets the user say whether someone referred them and, if so, confirm that referrer's mobile
 * number with the server before saving the choice. The two radio buttons' checked listeners keep
 * them exclusive, show or hide the number area and reset moaref. The check button runs
 * checkMoaref, whose callback stores the server's numeric answer in moaref. The OK button reads
 * the radios and moaref to decide whether to prompt or call setMoaref, which closes the screen on
 * a "200" reply.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.Message1;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityMoaref extends AppCompatActivity {

    RadioButton no, yes;
    LinearLayout laymoaref;
    EditText txtphone;
    Button btncan, btnok, btnfind;
    TextView txtm;

    /**
     * Value sent by setMoaref. -1 means no referrer and 0 means yes was chosen but nothing is
     * confirmed yet. A successful check stores the server's non-negative number here. Because it
     * starts at 0, pressing OK with yes checked asks for a check first.
     */
    int moaref = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moaref);

        no = findViewById(R.id.nomoaref);
        yes = findViewById(R.id.yesmoaref);
        laymoaref = findViewById(R.id.laymoaref);

        btncan = findViewById(R.id.btnno);
        btnok = findViewById(R.id.btnyes);
        btnfind = findViewById(R.id.btncheck);
        txtm = findViewById(R.id.message);

        txtphone = findViewById(R.id.txtMoaref);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Checking this option unchecks yes, hides the number area and sets moaref to -1; the yes
        // listener does the reverse, so at most one option stays checked. Unchecking events are
        // ignored.
        no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    yes.setChecked(false);
                    laymoaref.setVisibility(View.GONE);
                    moaref = -1;
                }
            }
        });

        yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    no.setChecked(false);
                    laymoaref.setVisibility(View.VISIBLE);
                    // Switching to yes always drops a referrer confirmed earlier, so after
                    // toggling, the number must be checked again before OK will save.
                    moaref = 0;
                }
            }
        });

        btncan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing chosen shows a prompt. No saves -1 at once. Yes saves only once
                // checkMoaref has moved moaref away from 0.
                if (no.isChecked() == false && yes.isChecked() == false) {
                    txtm.setText("لطفا یکی از گزینه هارا انتخاب کنید.");
                    txtm.setTextColor(getResources().getColor(R.color.colorAccentDark));
                    txtm.setVisibility(View.VISIBLE);
                } else if (no.isChecked() == true && yes.isChecked() == false) {
                    setMoaref();
                } else if (no.isChecked() == false && yes.isChecked() == true) {
                    if (moaref == 0) {
                        txtm.setText("شماره موبایل معرف خود را وارد کنید و دکمه بررسی را بزنید.");
                        txtm.setTextColor(getResources().getColor(R.color.colorAccentDark));
                        txtm.setVisibility(View.VISIBLE);
                    } else {
                        setMoaref();
                    }
                }
            }
        });

        btnfind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMoaref();
            }
        });

    }

    /**
     * Sends moaref for the logged-in user. A "200" message shows a toast and closes the screen.
     * Any other message is shown through ShowMessage on the content view, and an unsuccessful HTTP
     * status shows nothing.
     */
    private void setMoaref() {


        View parentLayout = findViewById(android.R.id.content);
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The first argument is a fresh random number as text, so every request carries a
            // different value. A non-numeric user id throws in parseInt and is reported by the
            // catch below.
            apiInterface.setMoaref("" + Math.random(),
                    Integer.parseInt(userInfo.getId()), moaref)
                    .enqueue(new Callback<Message>() {
                        @Override
                        public void onResponse(Call<Message> call, Response<Message> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getMessage().equals("200")) {
                                    Toast.makeText(getApplicationContext(), " ثبت شد.", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getMessage(), 0);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Message> call, Throwable t) {
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, t.getMessage() + "  ظاهرا به اینترنت متصل نیستید  ", 0);
                        }
                    });
        } catch (Exception err) {
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا  " + err.getMessage(), 0);
        }
    }


    /**
     * Checks the typed number locally, then asks the server whether it is an accepted referrer and
     * records the answer in moaref and the txtm message.
     */
    private void checkMoaref() {

        View parentLayout = findViewById(android.R.id.content);

        // Only length is checked. Fewer than 11 characters is rejected, and any longer text is
        // sent after digit conversion.
        if (txtphone.getText().toString().length() < 11) {
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "شماره تلفن صحیح نیست", 0);
        } else {

            try {
                APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
                // The typed number goes through PersianNumber.ChangeToEnglish before it is sent.
                apiInterface.checkMoaref("" + Math.random(),
                        PersianNumber.ChangeToEnglish(txtphone.getText().toString()))
                        .enqueue(new Callback<Message1>() {
                            @Override
                            public void onResponse(Call<Message1> call, Response<Message1> response) {
                                if (response.isSuccessful()) {
                                    try {
                                        // The reply message is read as an integer. A negative
                                        // value, e.g. -1, resets moaref to 0. Any value of 0 or
                                        // more is kept in moaref, with getMessage1 placed in the
                                        // confirmation text, though a reply of exactly 0 still
                                        // leaves OK asking for a check. A non-numeric message
                                        // lands in the catch, which shows the text itself.
                                        int m = Integer.parseInt(response.body().getMessage());
                                        if (m < 0) {
                                            txtm.setText("شماره موبایل وارد شده به عنوان معرف معتبر نمیباشد.");
                                            txtm.setTextColor(getResources().getColor(R.color.colorAccentDark));
                                            txtm.setVisibility(View.VISIBLE);
                                            moaref = 0;
                                        } else {
                                            txtm.setText("معرف شما " + response.body().getMessage1() + " تایید شد.");
                                            txtm.setTextColor(getResources().getColor(R.color.colorGreenDark));
                                            txtm.setVisibility(View.VISIBLE);
                                            moaref = m;
                                        }
                                    } catch (Exception err) {
                                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getMessage(), 0);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<Message1> call, Throwable t) {
                                ShowMessage.MessageShow(getApplicationContext(), parentLayout, t.getMessage() + "  ظاهرا به اینترنت متصل نیستید  ", 0);
                            }
                        });
            } catch (Exception err) {
                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا  " + err.getMessage(), 0);
            }

        }
    }


}
