/*
 * Builds and posts the ongoing notification for the current room, keeping the room, context and
 * notification manager in static fields shared by all methods. notifyStartForeground must run
 * first: it loads the current room and makes the service foreground with the notification. Later
 * notifySinger calls reuse the same id, so they replace that notification. When the room's image
 * is not yet available, a picture request is started, and its callback stores the URL and rebuilds
 * the notification; stopForegroundNotify clears the room, which stops further refreshes.
 */
package cn.zenrevik.ui.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.pic.cache.PicCacheFacade;
import cn.zenrevik.base.pic.cache.PicLoadListener;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.BitmapUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.App;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.EntryActivity;
import cn.zenrevik.ui.room.EmoticonParser;

public class NotificationUtils {
    public static final int NOTIFICATION_ID_PLAY = 0x00010701;
    public static Context mContext = null;
    public static NotificationCompat.Builder roomBuilder = null;
    public static NotificationManager mNotifyManager = null;
    static RoomInfo currentRoom = null;

    public static void cancel(Context context, int i) {
        getNotificationManager(context).cancel(i);
    }

    /**
     * Caches the first manager obtained, so later context arguments are only used while the cache
     * is empty.
     */
    public static NotificationManager getNotificationManager(Context context) {
        if (mNotifyManager == null) {
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotifyManager;
    }

    public static Notification getSingerNotification() {
        if (mContext == null) {
            mContext = App.getInstance().getApplicationContext();
        }
        // A MAIN/LAUNCHER intent for EntryActivity; FLAG_UPDATE_CURRENT lets repeated builds reuse
        // the pending intent with request code 1.
        Intent scrabbleIntent = new Intent(mContext, EntryActivity.class);
        scrabbleIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        scrabbleIntent.setAction(Intent.ACTION_MAIN);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
                scrabbleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder builder = new
                NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.drawable.logo);
        String name = mContext.getResources().getString(R.string.roomfore_title);

        builder.setContentTitle(name);
        builder.setContentText(currentRoom.getRoomName());
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        // On Honeycomb and later a custom layout replaces the default view; older versions show
        // only the title and room name text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            RemoteViews contentview = new RemoteViews(mContext.getPackageName(), R.layout.notify_play);
            // The room status field is read as an image location: if set, the image is loaded
            // scaled to 50dp square. Otherwise the picture for the tag line is requested and, on
            // success, its URL is stored there and notifySinger rebuilds, so the next build takes
            // the first branch.
            if (!TextUtils.isEmpty(currentRoom.getRoomStatus())) {
                final Bitmap bitmap = BitmapUtils.loadBitmapScaled(currentRoom.getRoomStatus(), DensityUtils.dip2px(mContext, 50.0F), DensityUtils.dip2px(mContext, 50.0F));
                if (bitmap != null) {
                    contentview.setImageViewBitmap(R.id.play_status, bitmap);
                }
            } else {
                PicCacheFacade.requestPic(currentRoom.getTagLine(), new PicLoadListener() {
                    @Override
                    public void onGetPicFinish(boolean status, String path, String url, Object bookMark, Bitmap bitmap) {
                        Log.i("SmallPicCacheMgrImpl", "notifi finish status " + status +
                                "  " + currentRoom);
                        if (status) {
                            // Skips the refresh when stopForegroundNotify has cleared the room
                            // before the picture arrived.
                            if (currentRoom != null) {
                                currentRoom.setRoomStatus(url);
                                notifySinger();
                            }
                        }
                    }
                });
            }

            contentview.setTextViewText(R.id.play_name, currentRoom.getRoomName());
            // The resource name is "g" plus the user's sex value, e.g. sex 1 gives "g1"; only a
            // positive id is applied.
            int id = EmoticonParser.getInstance().getResId("g" + currentRoom.getUserInfo().getSex(), mContext, R.drawable.class);
            if (id > 0) {
                contentview.setImageViewResource(R.id.sex, id);
            }
            builder.setContent(contentview);
        }
        return builder.getNotification();
    }

    public static void notify(Context context, int id, Notification notification) {
        // Any exception from posting is caught and dropped, so callers never see a failure.
        try {
            getNotificationManager(context).notify(id, notification);
        } catch (Exception e) {
        }
    }

    public static void notifySinger() {
        if (currentRoom != null)
            notify(mContext, NOTIFICATION_ID_PLAY, getSingerNotification());
    }

    public static void notifyStartForeground(Service service) {
        currentRoom = ModMgr.getRoomMgr().getCurrentRoomInfo();
        service.startForeground(NOTIFICATION_ID_PLAY,
                getSingerNotification());
    }

    public static void stopForegroundNotify(Service service) {
        currentRoom = null;
        service.stopForeground(true);
    }

}
