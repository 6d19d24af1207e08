/*
 * Launch screen that decides where the app goes next and carries a "prd" extra through to
 * MainActivity. When MainInfo.isQofl() is false, it starts MainActivity and ServiceNotification
 * after 3.5 seconds. Otherwise it reads the register row from MyDatabaseHelper: with no row or id
 * "0" it opens ActivityPhone after 2 seconds, and with a stored id it checks the customer on the
 * server. The go flag joins that server check with a 3.5-second timer, so MainActivity opens only
 * after both have finished, whichever ends last.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ir.rallevan.amatisco.Model.Customer;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import retrofit2.Call;
import retrofit2.Response;

public class splash extends AppCompatActivity {
    View parentLayout;
    /**
     * Stays "0" when no prd extra arrives; forwarded to MainActivity as "prd" on every route that
     * opens it.
     */
    String id ="0";
    /**
     * Whichever of the 3.5-second timer and a successful customer check runs first sets this to
     * true; the second one sees true and navigates, so the splash lasts at least 3.5 seconds.
     */
    boolean go = false ;
    /**
     * Set by every failed customer check; only then does onBackPressed let the user leave.
     */
    boolean failed = false ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        parentLayout = findViewById(android.R.id.content);

        try {
            // Any non-null prd replaces id. When the extra is missing, getStringExtra returns
            // null, the call on it throws, and the catch leaves id at "0".
            if (!getIntent().getStringExtra("prd").equals(null)) {
                id = getIntent().getStringExtra("prd");
            }
        }catch (Exception e){

        }


        if(MainInfo.isQofl()) {
            login();
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent main = new Intent(getApplicationContext(), MainActivity.class);
                    main.putExtra("prd", id);
                    Intent intent1 = new Intent(getApplicationContext(), ServiceNotification.class);
                    getApplicationContext().startService(intent1);
                    startActivity(main);
                    finish();
                }
            }, 3500);
        }
    }
    private void login(){
        final MyDatabaseHelper mdb = new MyDatabaseHelper(splash.this);
        // A stored id of "0" counts as unregistered, the same as having no register row.
        if(mdb.HaveRegister() && !mdb.GetId().equals("0")){
            GetMyInfo(mdb.GetId(), mdb.GetMobile());
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), ActivityPhone.class);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        }
        // This timer runs in both branches; in the ActivityPhone branch it fires after finish()
        // and only sets go, so it opens nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(go) {
                    Intent main = new Intent(getApplicationContext(), MainActivity.class);
                    main.putExtra("prd", id);
                    Intent intent1 = new Intent(getApplicationContext(), ServiceNotification.class);
                    getApplicationContext().startService(intent1);
                    startActivity(main);
                    finish();
                }else{
                    go = true ;
                }
            }
        }, 3500);
    }
    private void GetMyInfo(final String id, final String mobile){

        try{
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // id and mobile come from the local register row; the random first argument makes each
            // request's arguments differ.
            Call<Customer> call = apiInterface.getCustomer("" + Math.random(), id, mobile);
            call.enqueue(new retrofit2.Callback<Customer>() {
                @Override
                public void onResponse(Call<Customer> call, Response<Customer> response) {
                    if (response.isSuccessful()) {
                        Customer myCus = response.body();
                        // "200" stores the returned omkhor value and passes the gate. "404" sends
                        // the user to phone registration. Any other code leaves the splash open
                        // until Back.
                        if (myCus.getSuccess().equals("200")) {
                            MyDatabaseHelper mdb = new MyDatabaseHelper(getApplicationContext());
                            mdb.UpdateRegisterData(id,mobile,myCus.getOmkhor());
                            if(go) {
                                Intent main = new Intent(getApplicationContext(), MainActivity.class);
                                // splash.this.id is the prd value; a bare id here would be the
                                // customer id parameter, which shadows the field.
                                main.putExtra("prd", splash.this.id);
                                Intent intent1 = new Intent(getApplicationContext(), ServiceNotification.class);
                                getApplicationContext().startService(intent1);
                                startActivity(main);
                                finish();
                            }else{
                                go =true;
                            }

                        }else if (myCus.getSuccess().equals("404")) {
                            Intent intent = new Intent(getApplicationContext(), ActivityPhone.class);
                            startActivity(intent);
                            finish();

                        } else failed = true ;
                    } else {
                        // go is left unchanged, so the splash stays on screen until Back.
                        failed = true ;
                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "خطایی رخ داده... " + response.code(), 0);
                    }
                }
                @Override
                public void onFailure(Call<Customer> call, Throwable t) {
                    // A network failure is handled like a bad response: failed is set, go stays
                    // false, and Back becomes the only way out.
                    failed = true ;
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "ارتباط خود را با اینترنت بررسی کنید.", 0);
                }
            });
        }catch (Exception e){
            // Exceptions while building or enqueuing the call take the same path as a network
            // failure, with the exception message shown.
            failed = true ;
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "  خطا  "+e.getMessage(), 0);
        }

    }
    /**
     * Back is ignored so the splash cannot be left before routing finishes. A failed customer
     * check routes nowhere, so from then on Back leaves.
     */
    @Override
    public void onBackPressed() {
        if (failed) super.onBackPressed();
    }
}
