/*
 * Shows one product's quantity dialog and writes the chosen quantity into MyBasket. onCreate reads
 * the product from intent extras, normalizes the step (_up) and minimum (_min), shows the prices,
 * and preloads the quantity if the product is already in the basket. The plus and minus buttons
 * move the quantity in steps bounded by stack and _min. settext rounds the quantity down to a
 * multiple of _up and keeps sump equal to endPrice times quantity. The confirm button validates
 * the quantity, then adds, updates or removes the basket entry and closes the screen after a
 * delay.
 */
package ir.rallevan.amatisco;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.myClasses.ShowMessage;

import java.text.DecimalFormat;

public class ActivityAddToBasket extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    EditText txtNumber;
    Button btnclose, btnOk, btnadd,btnRem;
    String id, price;
    TextView lblPrice, lblstack, lblName, lbloffprice;
    TextView lblPriceHidden;
    /**
     * Basket entry for this product; an id of "0" is treated everywhere as "not yet in the
     * basket", which decides between add and update on confirm.
     */
    MyBasketDetail pro = new MyBasketDetail();
    String name, stack, up, min;
    double off;
    String endPrice;
    /**
     * Prints at most three decimals and drops trailing zeros, so 1500.0 becomes "1500" before
     * digit conversion and PriceDecor.
     */
    DecimalFormat formatter = new DecimalFormat("#.###");
    /**
     * Quantity step; forced to at least 1 in onCreate, so the modulo in settext never divides by
     * zero.
     */
    int _up=1;
    /**
     * Smallest non-zero quantity; raised to at least _up in onCreate.
     */
    int _min=1;
    LinearLayout mainLay, khat;
    View parentLayout;
    TextView txtTot;
    String comment="";
    /**
     * Last line total computed by settext, stored as the entry's tot on confirm.
     */
    double sump = 0;
    TextView lblvahed,lblunit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_to_basket);

        parentLayout = findViewById(android.R.id.content);

        // Linear layout
        mainLay = findViewById(R.id.mainLay);

        // Button ids
        btnclose = findViewById(R.id.btnno);
        btnOk = findViewById(R.id.btnyes);
        btnadd = findViewById(R.id.btnaddtoorder);
        btnRem = findViewById(R.id.btnremtoorder);

        // text ids
        txtNumber = findViewById(R.id.txtnumber);
        txtTot = findViewById(R.id.txttot);

        //Linear Ids
        khat=findViewById(R.id.khat);

        //txtviews ids
        lblvahed=findViewById(R.id.txtunit);
        lblunit=findViewById(R.id.unit);
        lblstack = findViewById(R.id.lblstack);
        lblName = findViewById(R.id.lblname);
        lblPrice = findViewById(R.id.MainPrice);
        lblPriceHidden = findViewById(R.id.pricehiden);
        lbloffprice = findViewById(R.id.offPrice);

        // Intent extras
        endPrice = PersianNumber.ChangeToEnglish(getIntent().getStringExtra("endprice"));
        price = PersianNumber.ChangeToEnglish(getIntent().getStringExtra("price"));
        name = getIntent().getStringExtra("name");
        comment=getIntent().getStringExtra("comment");
        id = getIntent().getStringExtra("id");
        stack = getIntent().getStringExtra("stack");
        up = getIntent().getStringExtra("up");
        min = getIntent().getStringExtra("min");
        off = getIntent().getDoubleExtra("off",0);
        String vahed=getIntent().getStringExtra("unit");
        lblvahed.setText(vahed);
        // A comment that is only spaces is ignored; any other comment is appended to the displayed
        // and stored name.
        if(comment.replace(" ", "").length()>0)
            name+=" - "+comment;
        try {
            // Missing, non-numeric, zero or negative step values all fall back to 1.
            _up = Integer.parseInt(up);
            if (_up <= 0)
                _up = 1;
        } catch (Exception ex) {
            _up = 1;
        }

        try {
            _min = Integer.parseInt(min);
            if (_min <= 0)
                _min = 1;
        } catch (Exception ex) {
            _min = 1;
        }

        // Example: min 2 with up 5 becomes 5, so the first allowed quantity is never below one
        // step.
        if (_min < _up)
            _min = _up;

        // A missing stack is treated as zero, which blocks every increase on the plus button.
        if (stack == null)
            stack = "0";

        //set price and stack value

        lblunit.setText(MainInfo.getUnit());

        // The discounted price label and the khat layout are shown only when the final price
        // differs from the list price.
        if (!endPrice.equals(price)) {
            khat.setVisibility(View.VISIBLE);
            lbloffprice.setVisibility(View.VISIBLE);
        }

        lbloffprice.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(Double.parseDouble(endPrice)))) + " " + MainInfo.getUnit());

        lblPrice.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(Double.parseDouble(price)))) + " " + MainInfo.getUnit());

        lblPriceHidden.setText(lblPrice.getText().toString());

        lblstack.setText("حد اکثر تعداد سفارش: " + stack + " عدد ");
        lblName.setText(name);
        // See if product exist in order
        pro = MyBasket.GetOne(id);
        if (!pro.getId().equals("0")) {
            txtNumber.setText("" + pro.getNumber());
            settext();
        }

        // click listeners
        btnclose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnadd.setOnClickListener(this);
        btnRem.setOnClickListener(this);

        mainLay.setOnTouchListener(this);

        // Pressing Done on the keyboard applies the same rounding as the buttons and then hides
        // the keyboard.
        txtNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    settext();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtNumber.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        txtNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onClick(View view) {
        // Each button reparses the text field rather than keeping a counter, so manual edits are
        // always picked up.
        switch (view.getId()) {
            case R.id.btnno:
                finish();
                break;
            case R.id.btnaddtoorder:
                btnadd.requestFocus();
                int num = 0;
                try {
                    // Unparseable text leaves num at 0; a decimal like "2.7" is truncated to 2.
                    num = (int) Float.parseFloat(PersianNumber.ChangeToEnglish(txtNumber.getText().toString()));
                } catch (Exception ex) {
                }

                // From zero the first press jumps straight to _min, later presses add _up, and
                // neither may exceed stack; e.g. min 5, up 3, stack 10 gives 0, 5, 8, then no
                // change.
                if (num == 0) {
                    if (_min + num <= Float.parseFloat(PersianNumber.ChangeToEnglish(stack))) {
                        num = num + _min;
                        txtNumber.setText(num + "");

                        Double o = Double.parseDouble(PersianNumber.ChangeToEnglish(endPrice)) * num;
                        txtTot.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(o))));

                    }
                }
                else {
                    if (_up + num <= Float.parseFloat(PersianNumber.ChangeToEnglish(stack))) {
                        num = num + _up;
                        txtNumber.setText(num + "");

                        Double o = Double.parseDouble(PersianNumber.ChangeToEnglish(endPrice)) * num;
                        txtTot.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(o))));

                    }
                }
                break;
            case R.id.btnremtoorder:
                btnRem.requestFocus();
                num = 0;
                try {
                    num = (int) Float.parseFloat(PersianNumber.ChangeToEnglish(txtNumber.getText().toString()));

                } catch (Exception ex) {
                }
                // Stepping below _min empties the quantity instead; e.g. 6 with up 3 and min 5
                // gives 3, which is below 5, so the field becomes 0.
                if (num - _up >= _min) {
                    num = num - _up;
                    txtNumber.setText(num + "");
                    Double o = Double.parseDouble(PersianNumber.ChangeToEnglish(endPrice)) * num;
                    txtTot.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(o))));
                } else {
                    txtNumber.setText(0 + "");
                    Double o = Double.parseDouble(PersianNumber.ChangeToEnglish(endPrice)) * 0;
                    txtTot.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(o))));
                }
                // Reruns the rounding so sump matches the value just shown.
                settext();
                break;
            case R.id.btnyes:
                try {
                    // Rounding runs first, so the checks below see a multiple of _up and sump is
                    // current.
                    settext();
                    int _number = (int) Float.parseFloat(PersianNumber.ChangeToEnglish(txtNumber.getText().toString()));

                    // An over-stack quantity is replaced by stack, then settext rounds it down to
                    // a multiple of _up; the screen stays open so the user can confirm again.
                    if (_number > (int) Float.parseFloat(stack)) {

                        int num1 =(_number%_up);
                        txtNumber.setText("" +stack);
                        settext();
                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "حداکثر سفارش این کالا " + stack + " عدد میباشد.", 0);
                        return;
                    }

                    // A non-zero quantity below _min is raised to _min and the user must confirm
                    // again; zero is allowed and means removal.
                    if (_number < _min && _number != 0) {
                        int smallest =_min;
                        txtNumber.setText("" + _min);
                        settext();
                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "حداقل سفارش این کالا " + min + " عدد میباشد.", 0);
                        return;
                    }

                    // Zero removes the entry only if it was already in the basket; otherwise the
                    // screen simply closes.
                    if (_number == 0) {
                        if (!pro.getId().equals("0")) {
                            MyBasket.RemovePro(id);

                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "از سبد خرید حذف شد", 2);
                        }

                        // finish runs one second later, after the message has been posted.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {

                        // New entry: every field, including step, minimum and stock, is filled
                        // before AddPro is called with false.
                        if (PersianNumber.ChangeToEnglish(pro.getId()).equals("0")) {
                            pro = new MyBasketDetail();
                            pro.setId(id);
                            pro.setNumber(_number);
                            pro.setPrice(Double.parseDouble(endPrice));
                            pro.setName(name);
                            pro.setUp(_up);
                            pro.setMin(_min);
                            // The per-unit discount is multiplied by the quantity, so the entry
                            // stores the discount for the whole line.
                            pro.setOff(off*_number);
                            pro.setTot(sump);
                            pro.setComment(comment);
                            pro.setStack(Float.parseFloat(stack));
                            MyBasket.AddPro(pro, false);
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "به سبد خرید اضافه شد", 1);
                        } else {
                            // Existing entry: only id, quantity, price, name, comment, discount
                            // and total are rewritten, keeping its stored up, min and stack,
                            // before AddPro with true.
                            pro.setId(id);
                            pro.setNumber(_number);
                            pro.setPrice(Double.parseDouble(endPrice));
                            pro.setName(name);
                            pro.setComment(comment);
                            pro.setOff(off*_number);
                            pro.setTot(sump);
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "سبد خرید ویرایش شد", 1);
                            MyBasket.AddPro(pro, true);

                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }

                } catch (Exception ex) {
                    // Any parse or basket failure in this branch is shown as a toast and the
                    // screen stays open.
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }

                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the background applies the rounding and consumes only the initial down event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            settext();
            return true;
        } else {
            return false;
        }
    }

    // Rounds the entered quantity down to a multiple of _up and refreshes the total
    private void settext() {
        // Unparseable text counts as 0 and negative input is clamped to 0; e.g. "-4" becomes 0.
        int typed = 0;
        try {
            typed = (int) Float.parseFloat(PersianNumber.ChangeToEnglish(txtNumber.getText().toString()));
        } catch (Exception ex) {
        }

        int num = 0;
        if (typed >= 0)
            num = typed;

        if (num >= 0) {
            // Rounds down to a step multiple; e.g. 7 with up 3 becomes 7 - 1 = 6, and the total
            // becomes endPrice times 6.
            num = num - num % _up;
            txtNumber.setText(num + "");
            Double o = Double.parseDouble(PersianNumber.ChangeToEnglish(endPrice)) * num;
            sump = o;
            txtTot.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(o))));

        }
    }

}
