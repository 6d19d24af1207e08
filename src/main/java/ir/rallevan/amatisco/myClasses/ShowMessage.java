package ir.rallevan.amatisco.myClasses;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import ir.rallevan.amatisco.R;

/**
 * type: 0 error, 1 success, 2 info. With a view a coloured snackbar, without one a toast.
 */
public class ShowMessage {
    public static void MessageShow(Context c, View v, String msg, int type) {
        if (v == null) {
            MessageShow(c, msg, type);
            return;
        }
        try {
            Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG);
            int color = type == 0 ? R.color.colorAccentDark : type == 1 ? R.color.colorGreenDark : R.color.colorPrimary;
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(c, color));
            snackbar.show();
        } catch (Exception e) {
            // no parent the snackbar can live in
            MessageShow(c, msg, type);
        }
    }

    public static void MessageShow(Context c, String msg, int type) {
        Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
    }
}
