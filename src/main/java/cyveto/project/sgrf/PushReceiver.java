/*
 * Turns an incoming push intent into either a system notification or an in-app broadcast,
 * depending on whether the app is in the background. onReceive reads the title, payload and type
 * extras with defaults and asks ForeBackCheck for the app state. In the background it posts a
 * notification whose tap intent comes from fragmentSwitcher. In the foreground it sends a local
 * "pushnotification" broadcast carrying the text and type for an open screen to handle.
 */
package cyveto.project.sgrf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class PushReceiver extends BroadcastReceiver {
    /**
     * Taken from the clock at construction and cast to int, which keeps the low 32 bits and may be
     * negative. It serves as both notification id and PendingIntent request code, so instances
     * created at different times post separate notifications instead of replacing one.
     */
    int id = (int) System.currentTimeMillis();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the notification title and message from the intent

        Log.d("Onreceive invoked ", "Now inside onreceive");

        // Defaults apply when an extra is missing; type "0" matches no case in fragmentSwitcher,
        // so such a push opens LandingPage.
        String notificationTitle = "Pushy";
        String notificationText = "Test notification";
        String type = "0";
        if (intent.getStringExtra("payload") != null) {
            notificationText = intent.getStringExtra("payload");
        }
        if (intent.getStringExtra("title") != null) {
            notificationTitle = intent.getStringExtra("title");
        }
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }

        ForeBackCheck foreBackCheck = new ForeBackCheck();
        boolean isBackground = foreBackCheck.isAppIsInBackground(context);
        if (isBackground) {

            // Trimmed first, so a type sent as " 2 " still selects the exhibitors case.
            Intent pushintent = fragmentSwitcher(type.trim(), context);

            // NEW_TASK with CLEAR_TASK clears the app's existing task, so the tapped notification
            // starts the chosen screen as the task's only activity.
            pushintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code, so
            // the extras delivered on tap are the ones built here.
            PendingIntent pintent = PendingIntent.getActivity(context, id, pushintent, PendingIntent.FLAG_CANCEL_CURRENT);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_ngbt_launcher);

            // setAutoCancel removes the notification once it is tapped.
            Notification newMessageNotification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_ngbt_notification_head)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationText)
                    .setContentIntent(pintent)
                    .setAutoCancel(true)
                    .setLargeIcon(icon)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(new long[]{0, 400, 250, 400})
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, newMessageNotification);
        } else {

            Log.e("Foreground :", "Now in Foreground");
            // The foreground case posts no notification; receivers of "pushnotification" get the
            // text under "messaged" and the untrimmed type.
            Intent pushNotification = new Intent("pushnotification");
            pushNotification.putExtra("messaged", notificationText);
            pushNotification.putExtra("type", type);
            LocalBroadcastManager.getInstance(context).sendBroadcast(pushNotification);
        }


    }


    /**
     * Maps types "1" to "4" onto WebfragmentActivity, each with its own URL and subtitle; any
     * other string, including the default "0", opens LandingPage. For example, type "3" opens the
     * Awards/Grants page with AppConstants.AWARDURL.
     */
    private Intent fragmentSwitcher(String type, Context context) {

        Intent intent;

        switch (type) {
            case "1":
                intent = new Intent(context, WebfragmentActivity.class);
                intent.putExtra("FromLanding", "Html");
                intent.putExtra("webUrlKey", AppConstants.PROGRAMURL);
                intent.putExtra("subtitle", "Programs");

                break;
            case "2":
                intent = new Intent(context, WebfragmentActivity.class);
                intent.putExtra("FromLanding", "Html");
                intent.putExtra("webUrlKey", AppConstants.EXHIBITORURL);
                intent.putExtra("subtitle", "Exhibitors");
                break;
            case "3":
                intent = new Intent(context, WebfragmentActivity.class);
                intent.putExtra("FromLanding", "Html");
                intent.putExtra("subtitle", "Awards/Grants");
                intent.putExtra("webUrlKey", AppConstants.AWARDURL);
                break;
            case "4":
                intent = new Intent(context, WebfragmentActivity.class);
                intent.putExtra("FromLanding", "Html");
                intent.putExtra("subtitle", "Speakers");
                intent.putExtra("webUrlKey", AppConstants.SPEAKERURL);
                break;
            default:
                intent = new Intent(context, LandingPage.class);

        }

        return intent;
    }

}
