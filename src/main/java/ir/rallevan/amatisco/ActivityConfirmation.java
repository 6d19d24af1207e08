/*
 * Verifies an SMS code for the phone number passed in the "phone" extra. Once at least 4
 * characters are entered, the phone and code go to the SendCode call. A numeric reply is taken as
 * the customer id. If the "res" extra is "200", the id is returned to the caller at once;
 * otherwise ActivityCompletInfo is opened with the phone and id, and its result decides this
 * screen's result.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityConfirmation extends AppCompatActivity {

    EditText txtCode;
    Button btnSend;
    String phone;
    /**
     * Chooses the path after a valid code: "200" returns immediately, anything else opens the info
     * form.
     */
    String res;
    /**
     * Set from the server reply and read again in onActivityResult after the info form closes.
     */
    String cid;
    ProgressBar prgrs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        getSupportActionBar().hide();
        View parentLayout =findViewById(android.R.id.content);
        ShowMessage.MessageShow(getApplicationContext() , parentLayout ,"کد فعالسازی برای شما پیامک شد." , 1);
        txtCode = findViewById(R.id.txtcode);
        btnSend = findViewById(R.id.btn_send);
        prgrs = findViewById(R.id.progress_cir);
        phone=getIntent().getStringExtra("phone");
        res=getIntent().getStringExtra("res");
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes shorter than 4 characters are rejected locally, e.g. "123"; any longer
                // code is sent.
                if(txtCode.getText().toString().length() <4) {
                    ShowMessage.MessageShow(getApplicationContext() , v , "کد را بررسی کنید" , 0);
                }
                else {
                    SendPhone(phone, txtCode.getText().toString());
                }
            }
        });
    }
    private void SendPhone(String phon , String code){
        try{
            prgrs.setVisibility(View.VISIBLE);
            btnSend.setEnabled(false);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // A new random number, converted to text, is sent as the first parameter on each call.
            Call<Message> call = apiInterface.SendCode( Math.random() + "" , phon , code);

            call.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    prgrs.setVisibility(View.GONE);
                    View parentLayout =findViewById(android.R.id.content);
                    if(response.isSuccessful()){
                        try{
                            // The parse result is discarded; it serves only as a numeric test. A
                            // reply such as "1532" continues, while text or a number outside the
                            // int range throws and falls to the catch, which shows the reply
                            // instead.
                            Integer.parseInt(response.body().getMessage());
                            cid=response.body().getMessage();
                            Intent intent = new Intent();
                            intent.putExtra("cid" , cid);
                            if (res.equals("200")){
                                setResult(RESULT_OK , intent);
                                finish();
                            }else {
                                Intent intent2 = new Intent(getApplicationContext() , ActivityCompletInfo.class);
                                intent2.putExtra("phone" , phone);
                                intent2.putExtra("cid" , cid);
                                // Request code 9980 is not checked in onActivityResult; only the
                                // result code matters there.
                                startActivityForResult(intent2 , 9980);
                            }
                        }catch (Exception f){
                            ShowMessage.MessageShow(getApplicationContext() , parentLayout , response.body().getMessage()  , 0);
                            btnSend.setEnabled(true);
                        }
                    }else {
                        // A non-2xx response shows a retry message with the HTTP status code.
                        btnSend.setEnabled(true);
                        ShowMessage.MessageShow(getApplicationContext() , parentLayout , "خطا در ثبت کد دوباره تلاش کنید...!\n"+ response.code() , 0);
                    }
                }
                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    prgrs.setVisibility(View.GONE);
                    btnSend.setEnabled(true);
                    View parentLayout =findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext() , parentLayout , "خطا در ثبت کد دوباره تلاش کنید...!\n"+ t.getMessage() , 0);
                }
            });

        }catch (Exception e){
            prgrs.setVisibility(View.GONE);
            btnSend.setEnabled(true);
            View parentLayout =findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext() , parentLayout ,e.getMessage() + "خطا دوباره تلاش کنید" , 0);
        }

    }

    /**
     * RESULT_OK from the started activity returns the stored cid, and the phone under the key
     * "fon". Any other result, including backing out of the info form, cancels this screen too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("cid" , cid);
            intent.putExtra("fon" , phone);
            setResult(RESULT_OK , intent);
            finish();
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
