/*
 * Turns a push message bundle into a system notification. The bundle's "title" and "messaged"
 * strings become the heading and body, the launcher bitmap becomes the large icon, and a tap opens
 * the intent the switch leaves in i.
 */
package cyveto.project.sgrf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

public class NotificationLoader {
    //this method builds and shows a system notification from the push message bundle
    public void NotificationShower(Context context, Bundle notificationmsg) {
        // The large icon is decoded from the launcher mipmap on every call.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_ngbt_launcher);
        Intent i = null;
        //the switcher is fixed, so the notification always opens LandingPage
        String switcher = "ch";
        switch (switcher) {
            case "2":
                i.putExtra(AppConstants.EXHIBITORURL, "Sponsors");
                break;
            case "1":
                i.putExtra(AppConstants.AWARDURL, "Awards/Grants");
                break;
            case "3":
                i.putExtra(AppConstants.PROGRAMURL, "Programs");
                break;
            case "4":
                i.putExtra(AppConstants.SPEAKERURL, "Speakers");
                break;
            default:
                i = new Intent(context, LandingPage.class);
                break;
        }
        // The notify id is the current time in milliseconds cast to int. Notifications posted at
        // different times therefore get different ids and appear side by side rather than
        // replacing one another.
        int requestID = (int) System.currentTimeMillis();
        // The PendingIntent wraps i so that the system can start the activity when the
        // notification is tapped.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2343, i, 0);
        Notification.Builder mBuilder = new Notification.Builder(context);
        // setAutoCancel removes the notification once it is tapped. PRIORITY_MAX requests the
        // highest display priority on versions that honour it.
        mBuilder.setSmallIcon(R.drawable.ic_ngbt_notification_head)
                .setContentTitle(notificationmsg.getString("title"))
                .setContentText(notificationmsg.getString("messaged"))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setLargeIcon(largeIcon)
                .setPriority(Notification.PRIORITY_MAX);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(requestID, mBuilder.build());
    }
}
