package ir.rallevan.amatisco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;


import ir.rallevan.amatisco.myClasses.MyDatabaseHelperNotif;
import ir.rallevan.amatisco.webService.userInfo;

public class SupportTest extends ShopTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Empties the tell value first, so the wait below can tell when the main screen's own load has
     * filled it; it also waits for the notice list's adapter and the story button.
     */
    private MainActivity main() {
        MainInfo.setTell("");
        MainActivity m = (MainActivity) open(new Intent(app, MainActivity.class).putExtra("prd", "0"));
        waitUntil(() -> MainInfo.getTell().length() > 0 && m.recNotif.getAdapter() != null && m.btnStory.getVisibility() == View.VISIBLE);
        while (nextStarted() != null) ; // the first-run help screen
        return m;
    }

    /**
     * Lays the list out first because findViewHolderForAdapterPosition returns null for rows that
     * were never laid out; i must be a row that fits on the 1080x1920 screen.
     */
    private static View row(RecyclerView rv, int i) {
        lay(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }


    /**
     * Compares constant states rather than Drawable objects, since getDrawable returns a new
     * Drawable on each call even for the same resource.
     */
    private boolean seenRing(View v) {
        Drawable seen = app.getResources().getDrawable(R.drawable.storybackground_seen);
        return v.getBackground() != null && v.getBackground().getConstantState() == seen.getConstantState();
    }

    @Test
    public void supportScreenShowsTheShopNumbersAndDials() {
        MainActivity m = main();
        m.btnCall.performClick();
        Intent support = nextStarted();
        assertEquals(ActivitySupport.class.getName(), support.getComponent().getClassName());
        Activity s = open(support);
        s.findViewById(R.id.btnTickets).performClick();
        assertEquals(ActivityTickets.class.getName(), nextStarted().getComponent().getClassName());
        s.findViewById(R.id.btnCalls).performClick();
        ActivityCallSupport calls = (ActivityCallSupport) open(nextStarted());
        // The seed holds two support numbers; tapping the second row must dial exactly that
        // number.
        assertEquals(2, calls.myRec.getAdapter().getItemCount());
        String shown = texts(row(calls.myRec, 0)) + texts(row(calls.myRec, 1));
        assertTrue(shown, shown.contains("02100000000") && shown.contains("09120000000"));
        row(calls.myRec, 1).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09120000000", dial.getDataString());
    }

    @Test
    public void ticketIsSentShownReadAndClosed() {
        // Uses id 1 instead of the 0 the base class sets, for every ticket request below.
        userInfo.setId("1");
        ActivityTickets t = (ActivityTickets) open(new Intent(app, ActivityTickets.class));
        waitUntil(() -> t.getedall);
        assertEquals(View.VISIBLE, t.txt.getVisibility());
        t.btnNew.performClick();
        Intent form = nextStarted();
        assertEquals(ActivityNewTicket.class.getName(), form.getComponent().getClassName());

        ActivityNewTicket n = (ActivityNewTicket) open(form);
        // Checks the form's validation order: the department is checked before the message length.
        n.btnOk.performClick();
        assertEquals("واحد مربوطه ارسال تیکت را مشخص کنید", ShadowToast.getTextOfLatestToast());
        n.rdSale.performClick();
        n.rdSupp.performClick();
        // Picking the support button unchecks the sale button, so the two act as one choice.
        assertFalse(n.rdSale.isChecked());
        n.txtMessage.setText("کوتاه");
        n.btnOk.performClick();
        assertEquals("سوال یا مشکل خود را کامل مطرح کنید", ShadowToast.getTextOfLatestToast());
        n.txtMessage.setText("سفارش من هنوز نرسیده است");
        n.btnOk.performClick();
        assertFalse(n.btnOk.isEnabled()); // until the answer comes
        waitUntil(n::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());

        // Hands the form's result to the tickets screen as if it had returned, which makes it load
        // the list again.
        shadowOf(t).receiveResult(form, Activity.RESULT_OK, null);
        waitUntil(() -> t.getedall);
        assertEquals(1, t.myrec.getAdapter().getItemCount());
        String shown = texts(row(t.myrec, 0));
        assertTrue(shown, shown.contains("سفارش من هنوز نرسیده است") && shown.contains("پشتیبانی") && shown.contains("باز"));
        t.btnNew.performClick();
        // With one ticket open a second form is refused: nothing starts and the toast carries the
        // open count.
        assertNull(nextStarted());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1 تیکت باز"));

        row(t.myrec, 0).performClick();
        // Peeks instead of taking the intent, because the message screen starts only after a
        // server answer and open needs the intent afterwards.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity mess = open(nextStarted());
        assertEquals(ActivityMess.class, mess.getClass());
        assertTrue(texts(mess.getWindow().getDecorView()).contains("سفارش من هنوز نرسیده است"));

        row(t.myrec, 0).findViewById(R.id.btnclose).performClick();
        waitUntil(() -> t.myrec.getAdapter().getItemCount() == 0);
        assertEquals("تیکت بسته شد.", ShadowToast.getTextOfLatestToast());
        t.btnNew.performClick();
        assertEquals(ActivityNewTicket.class.getName(), nextStarted().getComponent().getClassName());

        // btnCloses switches to closed tickets, which needs a new load, while btnOpens below
        // filters with no reload, so the count is 0 at once.
        t.btnCloses.performClick();
        t.GetTickets();
        waitUntil(() -> t.getedall);
        assertEquals(1, t.myrec.getAdapter().getItemCount());
        assertTrue(texts(row(t.myrec, 0)).contains("بسته"));
        assertEquals(View.GONE, row(t.myrec, 0).findViewById(R.id.btnclose).getVisibility());
        t.btnOpens.performClick();
        assertEquals(0, t.myrec.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, t.txt.getVisibility());

        // Starts a second load while the first is still running; once settle has let both answers
        // arrive the list must hold one row, not two.
        t.GetTickets();
        t.btnCloses.performClick(); // while the first load runs: a second one
        settle();
        assertEquals(1, t.myrec.getAdapter().getItemCount());
    }

    @Test
    public void drawerOpensTheInfoPagesAndHelp() throws Exception {
        MainActivity m = main();
        android.view.Menu menu = ((com.google.android.material.navigation.NavigationView) m.findViewById(R.id.navigations)).getMenu();
        int[] items = {R.id.ham_blog, R.id.about, R.id.questions, R.id.agreement, R.id.aboutamatis};
        String[] pages = {"str_blog.php", "str_about.php", "str_help.php", "str_rules.php", "str_amatis_about.php"};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            Intent b = nextStarted();
            assertEquals(ActivityBrowser.class.getName(), b.getComponent().getClassName());
            assertEquals(userInfo.getBaseUrl() + pages[i], b.getStringExtra("url"));
            // Also posts to each page directly, confirming the server serves it with a heading.
            assertTrue(post(pages[i], "").contains("<h2>"));
        }
        menu.performIdentifierAction(R.id.help, 0);
        assertEquals(ActivityInstruction.class.getName(), nextStarted().getComponent().getClassName());
        menu.performIdentifierAction(R.id.contactus, 0);
        assertEquals(ActivitySupport.class.getName(), nextStarted().getComponent().getClassName());
        ((androidx.drawerlayout.widget.DrawerLayout) m.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        menu.performIdentifierAction(R.id.exit, 0);
        assertEquals("برای خروج مجدد بازگشت را لمس کنید...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeBarTapShowsTheNotice() {
        MainActivity m = main();
        row(m.recNotif, 0).performClick();
        Intent i = nextStarted();
        assertEquals("ارسال رایگان", i.getStringExtra("title"));
        String shown = texts(open(i).getWindow().getDecorView());
        assertTrue(shown, shown.contains("ارسال رایگان") && shown.contains("ارسال رایگان در تهران برای خریدهای بالای یک میلیون تومان."));
    }

    @Test
    public void newNoticePostsNotificationThatOpensSplash() {
        MyDatabaseHelperNotif db = new MyDatabaseHelperNotif(app);
        // On the fresh database this first update returns false.
        assertFalse(db.UpdateRegisterData("5"));
        ServiceController<ServiceNotification> sc = Robolectric.buildService(ServiceNotification.class).create().startCommand(0, 1);
        assertEquals("0", db.GetId());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Runs the clock to 899 s, then 1 s more: no notification 12 may exist before 900 s, and
        // one must exist after.
        pass(899000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(12));
        pass(1000);
        waitUntil(() -> shadowOf(nm).getNotification(12) != null);
        Notification n = shadowOf(nm).getNotification(12);
        assertNotNull(n);
        assertEquals(splash.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // After the check the stored id has moved from 0 to 2.
        assertEquals("2", db.GetId());
        // Destroys the service so its timer does not run on into later tests.
        sc.destroy();
    }

    @Test
    public void allStoriesSeenGiveTheSeenRing() throws Exception {
        MainActivity m = main();
        assertFalse(seenRing(m.btnStory));
        m.btnStory.performClick();
        Intent si = nextStarted();
        ActivityStories s = (ActivityStories) open(si);
        waitUntil(() -> s.btnNext.isEnabled());
        // The seed has two stories; the counter shows position over total, and a tap on the last
        // one finishes with RESULT_OK.
        assertEquals("1 / 2", s.txtcount.getText().toString());
        s.btnNext.performClick();
        assertEquals("2 / 2", s.txtcount.getText().toString());
        assertFalse(s.isFinishing());
        s.btnNext.performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // Delivers the stories screen's result to the main screen, which must switch to the seen
        // ring right away.
        shadowOf(m).receiveResult(si, Activity.RESULT_OK, null);
        assertTrue(seenRing(m.btnStory));

        // Uses the story intent's android extra as the PID, or an empty one if it is absent.
        String pid = si.getStringExtra("android") == null ? "" : si.getStringExtra("android");
        // Waits until the server's header answer for that PID contains "200", so the reload below
        // reads what the server now holds.
        waitUntil(() -> { try { return post("str_get_stories_header.php", "PID=" + pid).contains("\"200\""); } catch (Exception e) { return false; } });
        // Clears the ring and loads the stories again, showing the seen ring also comes from the
        // server's answer and not only from the local result.
        m.btnStory.setBackground(null);
        m.GetStories();
        waitUntil(() -> m.btnStory.getBackground() != null);
        assertTrue(seenRing(m.btnStory));
    }
}
