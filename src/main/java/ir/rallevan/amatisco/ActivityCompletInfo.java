/*
 * Collects a customer's name, family name, shop name, phone, state, city and address, checks the
 * required fields against minimum lengths, and sends them with the Retrofit completeInfo call. The
 * customer id and mobile number arrive as the intent extras "cid" and "phone" and are passed
 * through unchanged. On a "200" reply the entered values are copied into userInfo, the result is
 * set to RESULT_OK and the screen closes. Any other reply, HTTP error or failure shows a message
 * and re-enables the button so the user can try again.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCompletInfo extends AppCompatActivity implements View.OnClickListener{
    ImageButton bl , br ;
    TextView txtAddress , txtFamily , txtName , txtShName , txtTell;
    /**
     * Replaced in onCreate by the "cid" extra, which is null if the caller did not supply it.
     */
    String cid="";
    ImageView imgtitle ;
    TextView title , txtCity , txtState;
    Button btnOK ;
    View parentLayout;
    ProgressBar prgrs;
    String lat, lng , mobile;
    /**
     * Stays "" if reading the secure setting throws; either way the value is sent with the
     * request.
     */
    private String android_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complet_info);
        try {
            android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception f){

        }
        getSupportActionBar().hide();
        cid = getIntent().getStringExtra("cid");
        mobile = getIntent().getStringExtra("phone");
        title = findViewById(R.id.txttitle);
        bl = findViewById(R.id.btnright);
        prgrs = findViewById(R.id.progress_cir);
        br = findViewById(R.id.btnleft);
        parentLayout=  findViewById(android.R.id.content);
        txtAddress = findViewById(R.id.txtaddress);
        txtName = findViewById(R.id.txtname);
        imgtitle = findViewById(R.id.imgtitle);
        txtShName = findViewById(R.id.txtshopname);
        txtFamily = findViewById(R.id.txtfamily);
        txtState = findViewById(R.id.txtostan);
        txtCity = findViewById(R.id.txtcity);
        txtTell = findViewById(R.id.txttell);
        btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
        // Both coordinates stay "0.0" because nothing in this class changes them, so every
        // submission sends 0.0, 0.0.
        lat="0.0";
        lng="0.0";
        // The header's side buttons are hidden and its image is replaced by a text title.
        bl.setVisibility(View.INVISIBLE);
        br.setVisibility(View.INVISIBLE);
        title.setText("تکمیل مشخصات");
        title.setVisibility(View.VISIBLE);
        imgtitle.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnOK){
            // All checked fields are reset to the normal background first, so a field fixed since
            // the last press loses its error look; without the reset it would stay marked.
            txtName.setBackground(getResources().getDrawable(R.drawable.txt));
            txtAddress.setBackground(getResources().getDrawable(R.drawable.txt));
            txtFamily.setBackground(getResources().getDrawable(R.drawable.txt));
            txtCity.setBackground(getResources().getDrawable(R.drawable.txt));
            txtState.setBackground(getResources().getDrawable(R.drawable.txt));
            // hasError becomes true when at least one field fails.
            boolean hasError= false;
            // Name, family, city and address need at least 3 characters and state needs 2. For
            // example "Ali" passes and "Al" fails. Shop name and phone are never checked.
            if(txtName.getText().toString().length()<3){
                txtName.setBackground(getResources().getDrawable(R.drawable.txterror));
                hasError=true;
            }
            if(txtFamily.getText().toString().length()<3){
                txtFamily.setBackground(getResources().getDrawable(R.drawable.txterror));
                hasError=true;
            }
            if(txtState.getText().toString().length()<2){
                txtState.setBackground(getResources().getDrawable(R.drawable.txterror));
                hasError=true;
            }
            if(txtCity.getText().toString().length()<3){
                txtCity.setBackground(getResources().getDrawable(R.drawable.txterror));
                hasError=true;
            }
            if(txtAddress.getText().toString().length()<3){
                txtAddress.setBackground(getResources().getDrawable(R.drawable.txterror));
                hasError=true;
            }
            // Every check runs without stopping early, so all failing fields are marked before the
            // single warning is shown.
            if(hasError){
                ShowMessage.MessageShow(getApplicationContext() , parentLayout , "موارد ستاره دار را مشخص کنید." , 0);
            }else {
                EditCustomer();
            }
        }
    }
    /**
     * Shows the spinner and disables OK before sending, so a second press cannot send a duplicate
     * request while one is pending.
     */
    private void EditCustomer(){
        try{
            prgrs.setVisibility(View.VISIBLE);
            btnOK.setEnabled(false);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The full name is built as name + " " + family, and the address as "state - city -
            // address", e.g. "A - B - C". A new random number, converted to text, is sent as a
            // parameter on each call.
            Call<Message> call = apiInterface.completeInfo("YOUR_API_KEY", txtName.getText().toString() + " " + txtFamily.getText().toString() ,txtShName.getText().toString() , txtTell.getText().toString(),lat,lng, txtState.getText().toString()+ " - "+ txtCity.getText().toString()+" - " + txtAddress.getText().toString() , Math.random() +"" , mobile , android_id , cid);

            // The request runs asynchronously. Retrofit on Android delivers the callbacks on the
            // main thread, so they can touch the views directly.
            call.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    prgrs.setVisibility(View.GONE);
                    View parentLayout =findViewById(android.R.id.content);
                    if(response.isSuccessful()){
                        // Success means the body's message is exactly "200"; any other text, even
                        // a 2xx HTTP response, takes the else branch.
                        if (response.body().getMessage().equals("200")){
                            Integer.parseInt(response.body().getMessage());
                            // The result is set before finish() so the caller receives RESULT_OK.
                            setResult(RESULT_OK);
                            // Only the first-name field goes into userInfo as the name, and only
                            // the address field (without state and city) goes in as the address.
                            userInfo.setName(txtName.getText().toString());
                            userInfo.setId(cid);
                            userInfo.setAddress(txtAddress.getText().toString());
                            userInfo.set_phone(txtTell.getText().toString());
                            userInfo.set_mobile(mobile);
                            finish();
                        }
                        else{
                            // The server's message text is shown as is, and OK is enabled again
                            // for a retry.
                            ShowMessage.MessageShow(getApplicationContext() , parentLayout , response.body().getMessage()  , 0);
                            btnOK.setEnabled(true);
                        }
                    }else{
                        btnOK.setEnabled(true);
                        // A non-2xx response shows a fixed message with the HTTP status code
                        // appended.
                        ShowMessage.MessageShow(getApplicationContext() , parentLayout , "ثبت نشد...!\n"+ response.code() , 0);
                    }
                }
                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    prgrs.setVisibility(View.GONE);
                    btnOK.setEnabled(true);
                    View parentLayout =findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext() , parentLayout , "سفارش ثبت نشد...!\n"+ t.getMessage() , 0);
                }
            });

        }catch (Exception e){
            // Catches exceptions thrown while building or enqueuing the call, and restores the
            // same idle state as the failure callbacks.
            prgrs.setVisibility(View.GONE);
            btnOK.setEnabled(true);
            View parentLayout =findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext() , parentLayout ,e.getMessage()+ "ثبت نشد" ,0);
        }

    }
}
