/*
 * Receives Firebase Cloud Messaging pushes and acts on the string pairs in each data payload.
 * onMessageReceived copies the payload into a JSONObject and hands it to onMessage, which reads up
 * to nine fields, drops a repeat of the last title and message pair, and then branches on the type
 * field. Types s, st, w and ns add a row to the local SQLite table noti_cal; s, st, w, ins, g and
 * ap post a notification through one of the builder methods; u stores a version code in
 * preferences. onMessage sets the fields msgg, titt and iddd before calling a builder, and the
 * builders copy them into the extras of the Intent that a tap on the notification opens.
 * onNewToken sends the device token to the server.
 */
package brinoria.vschool.cbse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance fields pass state from onMessage to the builder methods, so a builder shows correct
 * extras only when onMessage has set msgg, titt and iddd for the current message first.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * A new instance is created in onMessageReceived, onMessage and onNewToken before use; the
     * builders rely on one of these having run.
     */
    SharedPreference sharedPreference;
    SQLiteDatabase myDB;
    /**
     * Written into the isclose column of every inserted row; nothing in this class changes it from
     * 0.
     */
    int isclose = 0;
    /**
     * msgg and titt hold the raw message and title for the Intent extras; game_mode becomes
     * "game_mode" only on a type g message and keeps that value on this instance afterwards.
     */
    String msgg, titt, game_mode = "";
    /**
     * Row id read back after each insert and sent as the idd extra; types that insert no row (g,
     * ap) leave the value from an earlier message, or 0.
     */
    int iddd;

    /**
     * Only the data payload is processed; a message without one just logs the sender and ensures
     * the table exists. Any exception thrown inside onMessage is caught here and logged, so a bad
     * message posts nothing but does not stop the service.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // The table is created here and again in onMessage, so onMessage also works when called on
        // its own. Each opens its own handle; both are closed here.
        myDB = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        // isshow defaults to 0 and no insert in this class sets it, so each new row starts with
        // isshow 0.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS " + "noti_cal" + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        myDB.close();
        sharedPreference = new SharedPreference();

        if (remoteMessage.getData().size() > 0) {
            try {
                Log.e("Data Payload: ", remoteMessage.getData().toString());
                Map<String, String> map = remoteMessage.getData();
                // The map holds only strings, so each getString in onMessage either returns the
                // sent string or throws when the key is missing.
                JSONObject object = new JSONObject(map);
                Log.e("JSON_OBJECT", object.toString());
                onMessage(object);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception: ", e.getMessage());
            }
            // myDB now points at the handle onMessage opened, so this closes that second handle.
            myDB.close();
        }
    }

    /**
     * Reads the payload fields, ignores a repeat, then dispatches on type; the branch decides
     * whether a row is stored, which builder runs and which of its arguments carry the bm and url
     * values.
     */
    public void onMessage(JSONObject data) {

        String message = null,
                title = null,
                date = null,
                time = null,
                type = null,
                image = null,
                ntype = null, url = null, pac = null;

        try {
            // getString throws JSONException when the key is absent, so each field has its own try
            // and a missing key leaves only that local null.
            message = data.getString("message");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            title = data.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            date = data.getString("date");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            time = data.getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            type = data.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            image = data.getString("bm");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            ntype = data.getString("ntype");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            url = data.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            pac = data.getString("pac");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sharedPreference = new SharedPreference();
        // The millisecond clock is cast to int, keeping the low 32 bits, so the value may be
        // negative: 1700000000000 ms becomes -807049216. It serves as notification id and request
        // code, giving each message its own slot.
        int id = (int) System.currentTimeMillis();

        System.out.println("============================type" + type);

        // The handle is kept in the field so onMessageReceived can close it after this method
        // returns.
        myDB = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        myDB.execSQL("CREATE TABLE IF NOT EXISTS " + "noti_cal" + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        // Runs while sund_str reads as empty: it sets sund_chk to 1 and sund_str to "NO", after
        // which this test fails on later messages.
        if (sharedPreference.getString(MyFirebaseMessagingService.this, "sund_str").equals("")) {
            sharedPreference.putInt(MyFirebaseMessagingService.this, "sund_chk", 1);
            sharedPreference.putString(MyFirebaseMessagingService.this, "sund_str", "NO");
        }

        // Ignore a repeat of the last received title and message
        if (!sharedPreference.getString(getApplicationContext(), "old_msg").equals(message) || !sharedPreference.getString(getApplicationContext(), "old_tit").equals(title)) {

            // The pair is saved before any branch runs, so it counts as the last one even for a
            // type u message or one that later throws. A new message under the same title still
            // passes, since either field differing is enough.
            sharedPreference.putString(getApplicationContext(), "old_msg", message);
            sharedPreference.putString(getApplicationContext(), "old_tit", title);


            try {
                // The empty if is only a null test: when type was missing, equals throws
                // NullPointerException and the catch makes the message a type s message.
                if (!type.equals("s")) {
                }
            } catch (Exception e) {
                type = "s";

            }
            try {
                // Same test for pac; a missing package name becomes "no".
                if (!pac.equals("s")) {
                }
            } catch (Exception e) {
                pac = "no";

            }

            // Type s stores the decoded message and shows custom_noti_bt, whose text view receives
            // the decoded bm value passed in the msg position.
            if (type.equals("s")) {
                msgg = message;
                titt = title;
                try {
                    // URLDecoder turns + into a space and %XX sequences into UTF-8 bytes, so
                    // "a%20b+c" becomes "a b c".
                    image = URLDecoder.decode(image, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    message = URLDecoder.decode(message, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Parameters are bound through the Object array, so quotes in title or message
                // cannot alter the SQL; String.valueOf turns a null field into the text "null".
                myDB.execSQL("INSERT INTO noti_cal(title,message,date,time,isclose,type,bm,ntype,url) values (?,?,?,?,?,?,?,?,?);",
                        new Object[]{String.valueOf(title), String.valueOf(message), String.valueOf(date), String.valueOf(time), isclose, "s", String.valueOf(image), String.valueOf(ntype), String.valueOf(url)});
                sharedPreference.putInt(this, "typee", 0);

                // The query has no ORDER BY; the id of the row the cursor lists last becomes iddd.
                Cursor rs = myDB.rawQuery("select id from noti_cal", null);
                rs.moveToLast();
                iddd = rs.getInt(0);
                rs.close();
                custom_noti_bt(this, image, id, url, type);
            } else if (type.equals("st")) {
                msgg = message;
                titt = title;
                try {
                    image = URLDecoder.decode(image, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                myDB.execSQL("INSERT INTO noti_cal(title,message,date,time,isclose,type,bm,ntype,url) values (?,?,?,?,?,?,?,?,?);",
                        new Object[]{String.valueOf(title), String.valueOf(message), String.valueOf(date), String.valueOf(time), isclose, "s", String.valueOf(image), String.valueOf(ntype), String.valueOf(url)});
                sharedPreference.putInt(this, "typee", 0);

                Cursor rs = myDB.rawQuery("select id from noti_cal", null);
                rs.moveToLast();
                iddd = rs.getInt(0);
                rs.close();
                // A missing ntype makes equals throw here after the row is stored;
                // onMessageReceived catches it and no notification appears.
                if (ntype.equals("bt")) {
                    setBigTextStyleNotification(this, title, image, url, id, type, date, time);
                } else if (ntype.equals("bi")) {
                    setBigPictureStyleNotification1(this, title, image, url, id, type, date, time);
                } else {
                    // An empty string goes in the image position, so the big text is empty and,
                    // for type st, so is the content text.
                    createNotification(this, "", title, type, id, date, time, url);
                }
            } else if (type.equals("w")) {
                msgg = message;
                titt = title;
                try {
                    image = URLDecoder.decode(image, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                myDB.execSQL("INSERT INTO noti_cal(title,message,date,time,isclose,type,bm,ntype,url) values (?,?,?,?,?,?,?,?,?);",
                        new Object[]{String.valueOf(title), String.valueOf(message), String.valueOf(date), String.valueOf(time), isclose, "w", String.valueOf(image), String.valueOf(ntype), String.valueOf(url)});
                sharedPreference.putInt(this, "typee", 0);

                Cursor rs = myDB.rawQuery("select id from noti_cal", null);
                rs.moveToLast();
                iddd = rs.getInt(0);
                rs.close();
                if (ntype.equals("bt")) {
                    custom_noti_bt(this, image, id, url, type);
                } else if (ntype.equals("bi")) {
                    custom_noti_bt1(this, image, url, id, type);
                } else {
                    createNotification(this, "", title, type, id, date, time, url);
                }
            } else if (type.equals("ns")) {
                // Type ns stores the row with every field as received and posts no notification.
                myDB.execSQL("INSERT INTO noti_cal(title,message,date,time,isclose,type,bm,ntype,url) values (?,?,?,?,?,?,?,?,?);",
                        new Object[]{String.valueOf(title), String.valueOf(message), String.valueOf(date), String.valueOf(time), isclose, "ns", String.valueOf(image), String.valueOf(ntype), String.valueOf(url)});
                Cursor rs = myDB.rawQuery("select id from noti_cal", null);

                rs.moveToLast();
                iddd = rs.getInt(0);
                rs.close();
                try {
                    image = URLDecoder.decode(image, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("ins")) {

                // Type ins stores no row; the decoded bm value is the picture address and url is
                // where a tap leads.
                try {
                    image = URLDecoder.decode(image, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                setBigPictureStyleNotification(title, message, image, url, id);
            } else if (type.equals("g")) {
                // Type g stores no row and posts only when ntype is bt or bi; any other ntype
                // shows nothing.
                game_mode = "game_mode";
                System.out.println("============================gtype" + game_mode);
                msgg = message;
                titt = title;
                try {
                    image = URLDecoder.decode(image, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (ntype.equals("bt")) {
                    custom_noti_bt(this, image, id, url, type);
                } else if (ntype.equals("bi")) {
                    custom_noti_bt1(this, image, url, id, type);
                }
            } else if (type.equals("ap")) {

                // Type ap notifies only when no package named pac is installed. For n and w the bm
                // value is passed undecoded; for bt it is decoded first; all three reach
                // setBigTextStyleNotification1 with bm as text and url as picture address.
                if (!appInstalledOrNot(pac)) {
                    msgg = message;
                    titt = title;

                    if (ntype.equals("n")) {
                        setBigTextStyleNotification1(this, title, image, url, id, "st", date, time);
                    } else if (ntype.equals("bt")) {
                        try {
                            image = URLDecoder.decode(image, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        setBigTextStyleNotification1(this, title, image, url, id, "st", date, time);
                    } else if (ntype.equals("bi")) {
                        try {
                            image = URLDecoder.decode(image, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        setBigPictureStyleNotification(title, message, image, url, id);
                    } else if (ntype.equals("w")) {
                        setBigTextStyleNotification1(this, title, image, url, id, "st", date, time);
                    }
                }
            } else if (type.equals("u")) {
                // Integer.parseInt throws NumberFormatException for non-numeric text, which
                // onMessageReceived catches, leaving isvupdate unset; a message "42" stores
                // gcmvcode 42 and isvupdate 1.
                sharedPreference.putInt(MyFirebaseMessagingService.this, "gcmvcode", Integer.parseInt(message));
                sharedPreference.putInt(MyFirebaseMessagingService.this, "isvupdate", 1);
            }
        }
    }

    /**
     * Called by the messaging library, on a worker thread, with each new token: the first registers this install,
     * later ones update it.
     */
    @Override
    public void onNewToken(String token) {
        sharedPreference = new SharedPreference();
        try {
            // If the package lookup throws, the trace is printed and neither server call is made
            // for this token.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // A stored fcm_update of 0 selects gcmpost; any other value selects gcmupdate.
            if (sharedPreference.getInt(this, "fcm_update") == 0) {
                ServerUtilities.gcmpost(token, "", versionName, Utils.getversioncode(this), this);
            } else {
                ServerUtilities.gcmupdate(this, versionName, Utils.getversioncode(this), token);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when PackageManager returns info for the given package name and false when it
     * throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The image parameter is the big text and, for types other than st, w and ot, also the content
     * text. Types s and st open ST_Activity; any other type opens MainActivity with the date, time
     * and id as extras. The id argument is used only as an extra.
     */
    public void createNotification(Context mContext, String image, String title, String type, int id, String date, String time, String url) {

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("V-School");
        bigTextStyle.setSummaryText("V-School");
        bigTextStyle.bigText(image);

        Intent notificationIntent;
        if (type.equals("s")) {

            notificationIntent = new Intent(mContext, ST_Activity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("idd", iddd);
            sharedPreference.putInt(getApplicationContext(), "Noti_add", 1);

        } else if (type.equals("st")) {
            notificationIntent = new Intent(mContext, ST_Activity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("idd", iddd);
            notificationIntent.putExtra("urls", url);
            notificationIntent.putExtra("Noti_add", 1);
            sharedPreference.putInt(getApplicationContext(), "Noti_id", iddd);
            sharedPreference.putInt(getApplicationContext(), "Noti_add", 1);
        } else {
            notificationIntent = new Intent(mContext, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharedPreference.putInt(mContext, "typee", 0);
            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("intent_id", id);
            notificationIntent.putExtra("str_date", date);
            notificationIntent.putExtra("str_time", time);
        }


        // addParentStack adds MainActivity's declared parent chain under the target, so back from
        // the opened screen returns through those activities.
        android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code and notify id are fresh clock values rather than id, so each call adds a
        // new notification and pending intent instead of replacing one; two calls in the same
        // millisecond would share both.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(),
                PendingIntent.FLAG_UPDATE_CURRENT);

        String bt = "";
        // For type st, bt stays "" and no collapsed text shows; for type s, bt becomes the image
        // argument.
        if (type.equals("st") || type.equals("w") || type.equals("ot")) {
            bt = "";

        } else
            bt = image;

        Notification n = new NotificationCompat.Builder(mContext)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.notif_logo)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setContentText(bt)
                .setStyle(bigTextStyle)
                .build();

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis(), n);
    }


    /**
     * msg becomes both the big text and the title, with empty content text; bm is fetched as the
     * large icon. Type st opens ST_Activity and records Noti_id and Noti_add; other types open
     * MainActivity. Using id for both the request code and notify id means a second call with the
     * same id replaces this notification and its extras.
     */
    public void setBigTextStyleNotification(Context mContext, String title, String msg, String bm, int id, String type, String date, String time) {

        Bitmap mLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.notif_logo);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("V-School");
        bigTextStyle.setSummaryText("V-School");
        Bitmap bitmap = null;
        // The fetch blocks the calling thread; Firebase delivers messages off the main thread,
        // where network access is allowed. Any IOException, including a malformed address, falls
        // back to the bundled logo2 image.
        try (InputStream in = (InputStream) new URL(bm).getContent()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo2);
        }

        bigTextStyle.bigText(msg);

        Intent notificationIntent;

        if (type.equals("st")) {
            notificationIntent = new Intent(mContext, ST_Activity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("idd", iddd);
            notificationIntent.putExtra("Noti_add", 1);
            notificationIntent.putExtra("urls", bm);
            sharedPreference.putInt(getApplicationContext(), "Noti_id", iddd);
            sharedPreference.putInt(getApplicationContext(), "Noti_add", 1);
        } else {
            notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharedPreference.putInt(mContext, "typee", 0);
            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("intent_id", id);
            notificationIntent.putExtra("str_date", date);
            notificationIntent.putExtra("str_time", time);
        }

        android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification n = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notif_logo)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLargeIcon(bitmap)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(msg)
                .setContentText("")
                .setStyle(bigTextStyle)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, n);
    }

    /**
     * Shows bm as the expanded picture and opens url with ACTION_VIEW on tap. The task stack's
     * pending intent uses request code 0 with FLAG_UPDATE_CURRENT, so each call overwrites the
     * shared one and an older notification from this method still showing then opens the newest
     * url.
     */
    public void setBigPictureStyleNotification(String title, String contentText, String bm, String url, int id) {

        Bitmap mLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.notif_logo);
        NotificationCompat.BigPictureStyle largeImageStyle = new NotificationCompat.BigPictureStyle();
        largeImageStyle.setBigContentTitle(title);
        largeImageStyle.setSummaryText("");


        Bitmap bitmap = null;
        // On an IOException the bundled logo2 image is shown instead.
        try (InputStream in = (InputStream) new URL(bm).getContent()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo2);
        }

        largeImageStyle.bigPicture(bitmap);


        android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(this);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        stackBuilder.addNextIntent(intent);
        PendingIntent resultPIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent1 = new Intent();
        intent1.setAction(Intent.ACTION_VIEW);
        intent1.addCategory(Intent.CATEGORY_BROWSABLE);
        intent1.setData(Uri.parse(url));
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bmi = BitmapFactory.decodeResource(getResources(), R.drawable.notif_logo);

        Notification noti = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notif_logo)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setLargeIcon(bmi)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(resultPIntent)
                .setContentTitle(title)
                .setContentText(contentText)
                .setStyle(largeImageStyle)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, noti);
    }


    /**
     * Builds the notification with the Notification constructor and a RemoteViews layout whose
     * title view shows msg; every tt value opens ST_Activity with the same extras, including url
     * as urls.
     */
    public void custom_noti_bt(Context mContext, String msg, int id, String url, String tt) {

        final int icon = R.drawable.notif_logo;

        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, msg, when);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.notification_shown_st);


        contentView.setTextViewText(R.id.title, msg);

        notification.contentView = contentView;

        Intent notificationIntent;
        if (tt.equals("s")) {
            notificationIntent = new Intent(this, ST_Activity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("idd", iddd);
            notificationIntent.putExtra("Noti_add", 1);
            notificationIntent.putExtra("urls", url);
        } else if (tt.equals("w")) {

            notificationIntent = new Intent(this, ST_Activity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("idd", iddd);
            notificationIntent.putExtra("Noti_add", 1);
            notificationIntent.putExtra("urls", url);
        } else {
            notificationIntent = new Intent(this, ST_Activity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("idd", iddd);
            notificationIntent.putExtra("Noti_add", 1);
            notificationIntent.putExtra("urls", url);
        }

        // Flags 0 reuse an existing pending intent with the same request code and an equal Intent
        // without replacing its extras; since id differs per message this normally creates a new
        // one.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                id, notificationIntent, 0);
        notification.contentIntent = contentIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The priority field starts at PRIORITY_DEFAULT, which is 0, so OR-ing gives 0 | 2 =
            // 2, PRIORITY_MAX; the change is applied only on API 19 and later.
            notification.priority |= NotificationCompat.PRIORITY_MAX;
        }
        // Auto cancel removes the notification when tapped, and the default sound plays when it
        // posts.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notificationManager.notify(id, notification);
    }

    /**
     * Like custom_noti_bt but adds an expanded view with the image fetched from bm; on an
     * IOException bitmap stays null, since this method has no fallback image.
     */
    public void custom_noti_bt1(Context mContext, String msg, String bm, int id, String tt) {

        Bitmap bitmap = null;
        try (InputStream in = (InputStream) new URL(bm).getContent()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }


        final int icon = R.drawable.notif_logo;

        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, msg, when);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.notification_shown_st);


        contentView.setTextViewText(R.id.title, msg);
        notification.contentView = contentView;
        // bigContentView is set only on API 16 and later; older devices show the collapsed view
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews expandedView;
            expandedView = new RemoteViews(getPackageName(),
                    R.layout.notification_shown_bi);
            expandedView.setTextViewText(R.id.title, msg);
            expandedView.setImageViewBitmap(R.id.imgg, bitmap);
            notification.bigContentView = expandedView;
        }

        Intent notificationIntent;
        if (tt.equals("s")) {
            notificationIntent = new Intent(this, ST_Activity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("idd", iddd);
            notificationIntent.putExtra("Noti_add", 1);
            notificationIntent.putExtra("urls", bm);
        } else if (tt.equals("w")) {

            notificationIntent = new Intent(this, ST_Activity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("idd", iddd);
            notificationIntent.putExtra("Noti_add", 1);
            notificationIntent.putExtra("urls", bm);
        } else {
            notificationIntent = new Intent(this, ST_Activity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("idd", iddd);
            notificationIntent.putExtra("Noti_add", 1);
            notificationIntent.putExtra("urls", bm);
        }


        PendingIntent contentIntent = PendingIntent.getActivity(this,
                id, notificationIntent, 0);
        notification.contentIntent = contentIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notification.priority |= NotificationCompat.PRIORITY_MAX;
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notificationManager.notify(id, notification);
    }

    /**
     * Always opens ST_Activity; the bm address goes in the extra named url rather than urls, and
     * no preference is written. msg is the big text, bm the large icon, and the title the
     * collapsed title.
     */
    public void setBigTextStyleNotification1(Context mContext, String title, String msg, String bm, int id, String type, String date, String time) {

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("V-School");
        bigTextStyle.setSummaryText("V-School");
        Bitmap bitmap = null;
        // On any IOException the large icon falls back to logo2.
        try (InputStream in = (InputStream) new URL(bm).getContent()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo2);
        }
        bigTextStyle.bigText(msg);
        Intent notificationIntent = new Intent(mContext, ST_Activity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("message", msgg);
        notificationIntent.putExtra("title", titt);
        notificationIntent.putExtra("url", bm);
        notificationIntent.putExtra("idd", iddd);
        notificationIntent.putExtra("Noti_add", 1);

        android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code and notify id are both id, so repeated calls with one id replace the
        // earlier notification.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification n = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notif_logo)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLargeIcon(bitmap)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setContentText("")
                .setStyle(bigTextStyle)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, n);
    }

    /**
     * Shows bm as the expanded picture with a fixed logo2 large icon. Type st opens ST_Activity
     * and records Noti_id and Noti_add; other types open MainActivity with date, time and id as
     * extras.
     */
    public void setBigPictureStyleNotification1(Context mContext, String title, String contentText, String bm, int id, String type, String date, String time) {

        Bitmap mLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.logo2);
        NotificationCompat.BigPictureStyle largeImageStyle = new NotificationCompat.BigPictureStyle();
        largeImageStyle.setBigContentTitle("V-School");
        largeImageStyle.setSummaryText("V-School");

        Bitmap bitmap = null;
        // On any IOException the expanded picture falls back to logo2.
        try (InputStream in = (InputStream) new URL(bm).getContent()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo2);
        }
        largeImageStyle.bigPicture(bitmap);
        Intent notificationIntent;

        if (type.equals("st")) {
            notificationIntent = new Intent(mContext, ST_Activity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("idd", iddd);
            notificationIntent.putExtra("urls", bm);
            notificationIntent.putExtra("Noti_add", 1);
            sharedPreference.putInt(getApplicationContext(), "Noti_id", iddd);
            sharedPreference.putInt(getApplicationContext(), "Noti_add", 1);
        } else {
            notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharedPreference.putInt(mContext, "typee", 0);
            notificationIntent.putExtra("message", msgg);
            notificationIntent.putExtra("title", titt);
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("intent_id", id);
            notificationIntent.putExtra("str_date", date);
            notificationIntent.putExtra("str_time", time);
        }



        android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code id with FLAG_UPDATE_CURRENT replaces the extras of an existing pending
        // intent with the same id.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bmi = BitmapFactory.decodeResource(getResources(), R.drawable.logo2);

        Notification n = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notif_logo)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLargeIcon(bmi)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setContentText("")
                .setStyle(largeImageStyle)
                .build();


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, n);
    }

}
