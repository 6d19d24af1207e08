/*
 * Runs as a started service that, 15 minutes (900000 ms) after each start command, asks the server
 * once for new order notifications, sending the id read from MyDatabaseHelperNotif. If the reply's
 * message parses as a positive integer, it is written back through UpdateRegisterData and a
 * notification that opens splash is posted. On Android O and later this goes through a newly
 * created channel; on older versions through a plain builder. Every error and failed request is
 * swallowed without retry, and the next check happens only after the next start command.
 */
package ir.rallevan.amatisco;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelperNotif;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceNotification extends Service {
    /**
     * Channel id used on Android O and later; simpleNotification passes "12" as its channel id
     * instead, which the compat builder ignores on older versions.
     */
    String CHANNEL_ID = "Offers";
    NotificationManagerCompat notifManager;

    @Override
    public int onStartCommand(Intent intent , int flags , int startId){

        // Makes sure a register row exists, seeded with "0", before CheckNotif reads
        // ndb.GetId().
        final MyDatabaseHelperNotif ndb = new MyDatabaseHelperNotif(getApplicationContext());
        if(!ndb.HaveRegister()) {
            ndb.InsertRegisterData("0");
        }
        notifManager = NotificationManagerCompat.from(getApplicationContext());

        // The Handler uses the main looper, since onStartCommand runs on the main thread. Each
        // start command posts its own delayed check, so several starts within 15 minutes queue
        // several checks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CheckNotif();
            }
        }, 900000);
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, which seeds the register if needed and restarts the 15-minute wait.
        return START_STICKY;
    }

    private void CheckNotif(){
        try {
            final MyDatabaseHelperNotif ndb = new MyDatabaseHelperNotif(getApplicationContext());
            APIInterface apiInterface1 = APIClient.GetClient().create(APIInterface.class);
            // A fresh random value is sent with each request so that no two calls carry identical
            // arguments.
            Call<Message> call1 = apiInterface1.getordernotif(ndb.GetId(), "" + Math.random());
            call1.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> cal, Response<Message> ms) {

                    if (ms.isSuccessful()) {
                        try {
                            // A null body or a non-numeric message throws and is caught, so
                            // nothing is stored or shown; zero or negative values are ignored the
                            // same way.
                            if (Integer.parseInt(ms.body().getMessage()) > 0) {

                                ndb.UpdateRegisterData(ms.body().getMessage());

                                // createNotificationChannel both registers the channel and posts
                                // the notification, so on O and later simpleNotification is not
                                // called.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    createNotificationChannel();
                                }else{
                                    simpleNotification();
                                }
                            }
                        }catch (Exception e){
                        }

                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                }
            });
        }catch (Exception m){

        }
    }

    private void createNotificationChannel() {
        // Creating a channel with an existing id only updates its name and description, so
        // repeating this on every check keeps a single "Offers" channel.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "chanelnot", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("new notification");
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(notificationChannel);

        Intent notificationIntent = new Intent(getBaseContext(), splash.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Notification id 12 is fixed, so a new alert replaces an earlier one still showing
        // instead of stacking beside it.
        notificationManager.notify(12,new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.mipmap.luncher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("اطلاعیه جدید.")
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, 0))
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 2000, 1000, 2000, 1000})
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build());
    }
    public void simpleNotification() {

        Intent notificationIntent = new Intent(getBaseContext(), splash.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "12")
                .setSmallIcon(R.mipmap.luncher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("اطلاعیه جدید.")
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, 0))
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 2000, 1000, 2000, 1000})
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // Uses the same id 12 as the channel path, so on every version a newer alert replaces the
        // previous one.
        notifManager.notify(12,notification.build());

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; splash starts it with startService.
        return null;
    }
}
