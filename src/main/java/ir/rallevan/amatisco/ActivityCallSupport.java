/*
 * Lists the store's support phone numbers. MainInfo.getTell() is split on "-", and each piece is
 * passed through PersianNumber.ChangeToEnglish into a SupportCall. The resulting list is shown in
 * a vertical RecyclerView through CallsAdapter.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Adapter.CallsAdapter;
import ir.rallevan.amatisco.Model.SupportCall;
import ir.rallevan.amatisco.myClasses.PersianNumber;

import java.util.ArrayList;
import java.util.List;

public class ActivityCallSupport extends AppCompatActivity {
    List<SupportCall> myCalls;//list of calls
    CallsAdapter mAdapter;//adapter
    RecyclerView myRec;//List
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        setContentView (R.layout.activity_call_support);
        myCalls=new ArrayList<> ();
        myRec=findViewById (R.id.myRecycler);
        // "111-222" gives two entries. String.split drops trailing empty pieces but keeps inner
        // ones, so "111--222" also yields an empty middle entry.
        String[] st=MainInfo.getTell ().split ("-");//list of phone numbers
        for(int i=0;i<st.length;i++){
            SupportCall m = new SupportCall();
            m.setPhone(PersianNumber.ChangeToEnglish(st[i]));
            myCalls.add(m);
        }
        // The adapter receives the activity itself rather than the application context.
        mAdapter=new CallsAdapter (myCalls,ActivityCallSupport.this);
        myRec.setLayoutManager (new LinearLayoutManager (getApplicationContext ()));
        myRec.setAdapter (mAdapter);
    }

}
