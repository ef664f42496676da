/*
 * Shows a school's homework images for a chosen class, section and date, and lets the user zoom,
 * download or share the current image. The class and section lists come from a server call
 * (class_down), are cached in two local SQLite tables, and fill the two spinners. Picking a
 * section, pressing ok or picking a date looks up the section id and calls imgload, which fetches
 * comma-separated image URLs into images and hands them to the ViewPager. The fields
 * position_temp, images and splited_image are shared by the pager, the arrow buttons and the
 * download and share paths. Saved preferences restore the last class and section after the lists
 * are rebuilt.
 */
package brinoria.vschool.cbse;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Work extends AppCompatActivity {
    /**
     * Label views that only get the custom font in onCreate.
     */
    TextView cln, cln1, secn, secn1, hmn, hmn1;
    Typeface face;
    Spinner class_a, section;
    SQLiteDatabase db;
    /**
     * Count of homework entries from the last imgload response, kept as text for logging.
     */
    String downok = "";
    ArrayList<String> class_n = new ArrayList<>();
    ArrayList<String> section_n = new ArrayList<>();
    /**
     * Image URLs of the homework currently loaded; cleared at the start of every imgload and
     * filled by its background thread.
     */
    ArrayList<String> images = new ArrayList<>();
    ImageView image, image2;
    TouchImageView aimgss;
    String url;
    SharedPreference sp = new SharedPreference();
    TextView date, load_b, load_f, ok, back, refresh, nodata;
    /**
     * d_date is the unpadded day-month-year used as the request date; d_date_s is the zero-padded
     * form used only in the no-homework message.
     */
    String d_date = "", d_date_s = "";
    LinearLayout date_lay;
    /**
     * Index into images used by saveImage and the download log line.
     */
    int img_pos = 0;
    TextView download;
    String data = "";
    /**
     * Set to 1 by the class spinner listener so that the section spinner's next selection
     * callback, fired by its refreshed adapter, is skipped and reset to 0 instead of starting a
     * load.
     */
    int sel = 0;
    /**
     * Id of the selected class, read from school_class by name; school_section rows store this id
     * in their class_n column, so every section lookup filters on it.
     */
    String ida = null;
    String sa_i;
    /**
     * Array copy of images handed to the pager adapter and read by the page listener, fab,
     * download and adapter at position_temp.
     */
    String splited_image[];
    /**
     * Index of the page shown, kept in step by the arrow buttons, onPageSelected and imgload; the
     * fab, download and zoom dialog all read it.
     */
    int position_temp = 0;
    ViewPager viewPager;
    ViewpagerAdapter adapter;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home__work);
        // Hides the status bar for the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Local cache of the class and section lists; class_down empties and refills both tables
        // on each call.
        db = openOrCreateDatabase("vschool.db", MODE_PRIVATE, null);
        db.execSQL("create table if not exists school_class(id varchar,class_n varchar);");
        db.execSQL("create table if not exists school_section(id varchar,class_n varchar,section varchar);");

        // Hour of day, 0 to 23 in local time, read from the current time; it decides below whether
        // the morning rule moves the date back.
        trg_hour = new Time(System.currentTimeMillis()).getHours();


        Calendar selectedCal = Calendar.getInstance();

        face = Typeface.createFromAsset(getAssets(), "fontts.ttf");

        Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        // before 10 o'clock the previous school day's homework is shown
        switch (day) {
            // Sunday goes back two days and Saturday one, so both land on Friday; Monday before 10
            // goes back three days, also to Friday, and Tuesday to Friday before 10 go back one
            // day. After 10 on a weekday the current day is kept.
            case Calendar.SUNDAY:
                selectedCal.add(Calendar.DATE, -2);
                break;
            // Current day is Monday
            case Calendar.MONDAY:
                if (trg_hour < 10) {
                    selectedCal.add(Calendar.DATE, -3);
                }
                break;
            case Calendar.TUESDAY:

                if (trg_hour < 10) {
                    selectedCal.add(Calendar.DATE, -1);
                }

                break;
            case Calendar.WEDNESDAY:
                if (trg_hour < 10) {
                    selectedCal.add(Calendar.DATE, -1);
                }
                break;
            case Calendar.THURSDAY:
                if (trg_hour < 10) {
                    selectedCal.add(Calendar.DATE, -1);
                }
                break;
            case Calendar.FRIDAY:
                if (trg_hour < 10) {
                    selectedCal.add(Calendar.DATE, -1);
                }
                break;
            case Calendar.SATURDAY:
                selectedCal.add(Calendar.DATE, -1);
                break;
        }

        // Reads the adjusted date back so the strings below use it rather than today.
        yy = selectedCal.get(Calendar.YEAR);
        mm = selectedCal.get(Calendar.MONTH);
        dd = selectedCal.get(Calendar.DAY_OF_MONTH);

        // No zero padding here: day 5 of month index 2 gives "5-3-" and then the year, the same
        // form date_pick writes, so requests get one format however the date was chosen.
        d_date = (dd < 10 ? "" + dd : dd) + "-" + ((mm + 1) < 10 ? "" + (mm + 1) : (mm + 1)) + "-" + yy;

        back = findViewById(R.id.back);

        cln = findViewById(R.id.cln);
        cln1 = findViewById(R.id.cln1);

        secn = findViewById(R.id.secn);
        secn1 = findViewById(R.id.secn1);

        hmn = findViewById(R.id.hmn);
        hmn1 = findViewById(R.id.hmn1);

        cln.setTypeface(face);
        cln1.setTypeface(face);

        secn1.setTypeface(face);
        secn.setTypeface(face);

        hmn.setTypeface(face);
        hmn1.setTypeface(face);

        image = findViewById(R.id.image);
        image2 = findViewById(R.id.image2);
        date = findViewById(R.id.date);
        load_b = findViewById(R.id.load_b);
        load_f = findViewById(R.id.load_f);
        ok = findViewById(R.id.ok);
        class_a = findViewById(R.id.class_a);
        section = findViewById(R.id.section);
        refresh = findViewById(R.id.refresh);
        nodata = findViewById(R.id.nodata);
        date_lay = findViewById(R.id.date_lay);
        download = findViewById(R.id.download);
        date.setText("" + d_date);
        fab = findViewById(R.id.fab);
        viewPager = findViewById(R.id.img_pager);

        nodata.setTypeface(face);

        // Same date as d_date but with two-digit day and month, e.g. "05-03-", used only in the
        // message text.
        d_date_s = (dd < 10 ? "0" + dd : dd) + "-" + ((mm + 1) < 10 ? "0" + (mm + 1) : (mm + 1)) + "-" + yy;
        nodata.setText(d_date_s + " க்கான வீட்டுப்பாடம் ஏதும் இல்லை.தேதியை  மாற்றி வீட்டுப்பாடங்களை தெரிந்து கொள்ளலாம்.");

        // With no stored st_class the prompt to choose a class and section is shown and the lists
        // are fetched at once; otherwise the spinners stay empty until refresh calls class_down.
        if (sp.getString(Home_Work.this, "st_class").equals("")) {
            nodata.setText("வீட்டுப்பாடம் அறிந்து கொள்ள வகுப்பு மற்றும் பிரிவை தேர்வுசெய்யவும்.");
            nodata.setVisibility(View.VISIBLE);
            class_down();
        }


        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download needs at least one image; sharePermissionFun then downloads
                // splited_image at position_temp.
                if (images.size() == 0) {
                    Toast.makeText(Home_Work.this, "No Image Available", Toast.LENGTH_SHORT).show();
                } else {
                    sharePermissionFun();
                    System.out.println("##########img_pos" + images.get(img_pos));
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                class_down();
            }
        });
        load_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moves forward only while not on the last page; once there the forward arrow
                // hides. With three images at page 1, one tap gives page 2 and hides load_f.
                if (position_temp < (images.size() - 1)) {
                    position_temp = position_temp + 1;

                }
                if (position_temp == (images.size() - 1)) {
                    load_f.setVisibility(View.INVISIBLE);
                    load_b.setVisibility(View.VISIBLE);
                } else {
                    load_f.setVisibility(View.VISIBLE);
                    load_b.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(position_temp);

            }
        });
        load_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moves back only while above page 0; on reaching 0 the back arrow hides and the
                // forward one shows.
                if (position_temp >= 1) {
                    position_temp = position_temp - 1;
                }
                if (position_temp == 0) {
                    load_b.setVisibility(View.INVISIBLE);
                    load_f.setVisibility(View.VISIBLE);
                } else {
                    load_b.setVisibility(View.VISIBLE);
                    load_f.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(position_temp);

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float v, int i1) {


                // Arrow visibility follows the page being scrolled: first page hides back, last
                // hides forward, others show both.
                if (pos == 0) {
                    load_b.setVisibility(View.INVISIBLE);
                    load_f.setVisibility(View.VISIBLE);
                } else if (pos == images.size() - 1) {

                    load_f.setVisibility(View.INVISIBLE);
                    load_b.setVisibility(View.VISIBLE);
                } else {
                    load_f.setVisibility(View.VISIBLE);
                    load_b.setVisibility(View.VISIBLE);
                }

                // A single image is both first and last, so both arrows are hidden, overriding the
                // branch above.
                if (images.size() == 1) {
                    load_f.setVisibility(View.INVISIBLE);
                    load_b.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageSelected(int pos) {
                // Keeps position_temp equal to the page reached by swiping, so the arrows, fab and
                // download act on the visible page.
                position_temp = pos;
                System.out.println("#############page change" + splited_image[position_temp]);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        System.out.println("################class_n.size()" + class_n.size());
        System.out.println("################section_n.size()" + section_n.size());

        System.out.println("################class" + sp.getString(getApplicationContext(), "class"));
        System.out.println("################class" + sp.getString(getApplicationContext(), "class"));
        System.out.println("################section" + sp.getString(getApplicationContext(), "section"));

        class_a.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Marks that the section list is about to be replaced, so the section listener
                // ignores the callback that follows.
                sel = 1;
                section_n.clear();
                // Looks up the class id by its display name; if no row matches, such as for
                // "Select", ida keeps its previous value.
                Cursor c = db.rawQuery("SELECT * FROM school_class where class_n=? ", new String[]{class_a.getSelectedItem().toString()});
                c.moveToFirst();
                if (c.getCount() != 0) {
                    ida = c.getString(c.getColumnIndex("id"));
                    System.out.println("================id" + ida);

                }
                c.close();

                // Sections are matched on the class id stored in their class_n column, not on the
                // class name.
                Cursor c1 = db.rawQuery("SELECT * FROM school_section where class_n=? ", new String[]{String.valueOf(ida)});
                System.out.println("----------: SELECT * FROM school_section where class_n='" + (position - 1) + "' ");
                c1.moveToFirst();
                if (c1.getCount() != 0) {
                    for (int k = 0; k < c1.getCount(); k++) {
                        c1.moveToPosition(k);
                        section_n.add(c1.getString(c1
                                .getColumnIndex("section")));
                    }
                    // The section spinner is rebuilt only when the class has sections; otherwise
                    // the old list object is left cleared but its adapter is not reset.
                    show_spiner_section();
                }
                c1.close();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a selection made while sel is 0 loads homework; the one after a class
                // change just clears the flag.
                if (sel == 0) {

                    String section1 = section.getSelectedItem().toString();

                    // The section row is found by both name and class id, because section names
                    // can repeat across classes; its id is sent as class_id.
                    Cursor c = db.rawQuery("SELECT * FROM school_section where section=? and  class_n=?", new String[]{section1, String.valueOf(ida)});
                    c.moveToFirst();
                    if (c.getCount() != 0) {
                        String sec_id = c.getString(c.getColumnIndex("id"));
                        String ids = c.getString(c.getColumnIndex("class_n"));

                        System.out.println("===================id" + sec_id);
                        System.out.println("===================c_id" + ids);

                        imgload(sec_id, date.getText().toString());
                    }
                    c.close();
                } else {
                    sel = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Saves the current choice so section_select can restore it after the next
                // class_down, then loads homework for the date shown.
                String section1 = section.getSelectedItem().toString();
                sp.putString(Home_Work.this, "section", "" + section1);
                sp.putString(Home_Work.this, "class", "" + class_a.getSelectedItem().toString());
                Cursor c = db.rawQuery("SELECT * FROM school_section where section=? and class_n=?", new String[]{section1, String.valueOf(ida)});
                c.moveToFirst();
                if (c.getCount() != 0) {
                    String id = c.getString(c.getColumnIndex("id"));
                    System.out.println("===================id" + id);

                    imgload(id, date.getText().toString());
                }
                c.close();

            }
        });

        //############date

        date_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                date_pick();

            }
        });
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_pick();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (images.size() == 0) {
                    Toast.makeText(Home_Work.this, "No Image Available", Toast.LENGTH_SHORT).show();
                } else {

                    dialog_pic();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (images.size() == 0) {
                    Toast.makeText(Home_Work.this, "No Image Available", Toast.LENGTH_SHORT).show();
                } else {
                    // Loads the current page into the hidden image2 view, whose drawing cache
                    // share() writes to a file.
                    Picasso.with(Home_Work.this).load(splited_image[position_temp]).error(R.drawable.empty).placeholder(R.drawable.loading).error(R.drawable.school)
                            .into(image2);
                    sharePermissionFun_share();
                }
            }
        });
    }


    /**
     * Inserts "Select" at index 0 of class_n itself, so list indices match spinner positions;
     * section_select relies on this when it searches class_n.
     */
    public void show_spiner() {

        //setting the adapter value to the drop down

        class_n.add(0, "Select");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.spinner_item, class_n);
        adapter.setDropDownViewResource(R.layout.spinner_list);
        class_a.setAdapter(adapter);
    }

    public void show_spiner_section() {

        //setting the adapter value to the drop down

        section_n.add(0, "Select");
        // Same as show_spiner for sections; each call adds another "Select" to section_n, so
        // callers clear the list first.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.spinner_item, section_n);
        adapter.setDropDownViewResource(R.layout.spinner_list);
        section.setAdapter(adapter);
    }

    //##############class
    public void class_down() {


        // Arrows stay hidden until imgload finds more than one image.
        load_f.setVisibility(View.INVISIBLE);
        load_b.setVisibility(View.INVISIBLE);
        Utils.mProgress(Home_Work.this, "Loading.....", false).show();
        Utils.mProgress.setCancelable(false);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the network call, so the old lists are gone even if
                // the request later fails.
                class_n.clear();
                // Both tables are emptied and refilled in full rather than merged, so stale
                // classes or sections cannot remain.
                db.execSQL("DELETE from school_class");
                db.execSQL("DELETE from school_section");

            }

            @Override
            protected Void doInBackground(Void... params) {

                String result = "";
                InputStream is = null;
                ArrayList<NameValuePair> add = new ArrayList<NameValuePair>(1);
                add.add(new BasicNameValuePair("action", "get_class"));
                try {
                    // http post
                    HttpClient httpclient = new DefaultHttpClient();

                    // Form-encoded POST with action=get_class; the response is one JSON object
                    // holding arrays "class" and "section".
                    HttpPost httppost = new HttpPost("http://school-api.example/admin/post_area/service.php");
                    httppost.setEntity(new UrlEncodedFormEntity(add));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();

                } catch (Exception e) {
                    Log.e("log_tag", "Error in https connection" + e.toString());

                }
                try {
                    // If the request failed, is is null and this throws; the catch leaves result
                    // empty, JSON parsing then fails and the tables stay empty.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    // The first line is appended without a null check, so an empty body becomes
                    // the text "null", which also fails JSON parsing.
                    sb.append(reader.readLine() + "\n");
                    String line = "0";
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();
                    System.out.print("ord Result============" + result);
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //paring data
                try {
                    System.out.println("Update===" + result);

                    // Inserts run on the background thread; onPostExecute reads the tables only
                    // after this returns.
                    JSONObject json = new JSONObject(result);

                    JSONArray contacts = json.getJSONArray("class");
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        // Each entry carries a "NoData" field; only entries whose value is
                        // "YesData" are stored.
                        String status = c.getString("NoData");
                        if (status.equals("YesData")) {

                            ContentValues v = new ContentValues();
                            v.put("id", c.getString("id"));
                            v.put("class_n", c.getString("class"));

                            db.insert("school_class", null, v);
                            System.out.println("Update===2 " + contacts.length());


                        }
                    }

                    JSONArray contacts1 = json.getJSONArray("section");
                    if (contacts1.length() > 0) {
                        for (int k = 0; k < contacts1.length(); k++) {
                            JSONObject c = contacts1.getJSONObject(k);
                            String status = c.getString("NoData");
                            if (status.equals("YesData")) {

                                ContentValues v = new ContentValues();
                                v.put("id", c.getString("id"));
                                v.put("class_n", c.getString("class"));
                                v.put("section", c.getString("section"));

                                db.insert("school_section", null, v);

                                System.out.println("Update===3 " + contacts1.length());

                            }
                        }
                    }


                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }

                System.out.println("feedback_update_thread ends");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                System.out.println("array -- " + class_n);
                // Builds class_n from the table in insertion order before show_spiner prepends
                // "Select".
                Cursor c = db.rawQuery("SELECT * FROM school_class", null);
                c.moveToFirst();
                if (c.getCount() != 0) {
                    for (int k = 0; k < c.getCount(); k++) {
                        c.moveToPosition(k);
                        class_n.add(c.getString(c
                                .getColumnIndex("class_n")));
                    }
                }
                c.close();
                show_spiner();

                // Fills section_n with the sections of every class; the class spinner listener
                // later narrows it to one class.
                section_n.clear();
                Cursor c1 = db.rawQuery("SELECT * FROM school_section", null);
                c1.moveToFirst();
                if (c1.getCount() != 0) {
                    for (int k = 0; k < c1.getCount(); k++) {
                        c1.moveToPosition(k);
                        section_n.add(c1.getString(c1
                                .getColumnIndex("section")));
                    }
                }
                c1.close();
                show_spiner_section();
                // Runs only after both spinners have adapters, because it reads their selected
                // items.
                section_select();
                Utils.mProgress.dismiss();

            }
        }.execute();

    }


    //#####image download
    public void imgload(final String id, final String date_d) {

        // Cleared on the UI thread before the background fill, so a failed request leaves no
        // images from the previous load.
        images.clear();

        Utils.mProgress(Home_Work.this, "Loading.....", false).show();
        Utils.mProgress.setCancelable(false);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Void doInBackground(Void... params) {

                String result = "";
                InputStream is = null;
                ArrayList<NameValuePair> add = new ArrayList<NameValuePair>(1);
                // The section id travels as class_id, with the date string exactly as shown in the
                // date view.
                add.add(new BasicNameValuePair("action", "get_homework"));
                add.add(new BasicNameValuePair("class_id", id));
                add.add(new BasicNameValuePair("date", date_d));
                System.out.println("#########class_id" + id);


                try {
                    // http post
                    HttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost("http://school-api.example/admin/post_area/service.php");
                    httppost.setEntity(new UrlEncodedFormEntity(add));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();

                } catch (Exception e) {
                    Log.e("log_tag", "Error in https connection" + e.toString());

                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    sb.append(reader.readLine() + "\n");
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();
                    System.out.print("Result============" + result);
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //paring data

                try {
                    // The homework response is a JSON array; an empty array leaves images empty
                    // and data unchanged.
                    JSONArray json = new JSONArray(result);
                    System.err.println("Update===" + result);
                    System.out.println("===  " + json.length());
                    downok = json.length() + "";
                    System.out.print("insert daily ============" + downok);


                    if (json.length() > 0) {
                        JSONObject c = json.getJSONObject(0);
                        String status = c.getString("NoData");
                        // When the first entry's "NoData" value is "NoData", the whole response is
                        // treated as empty and no entries are read.
                        if (status.equals("NoData")) {
                            data = "NoData";
                        } else {
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject ob = json.getJSONObject(i);


                                sa_i = ob.getString("images");
                                System.out.println("---------------sa : " + sa_i);
                                // Each entry's "images" field is a comma-separated URL list;
                                // "a.jpg,b.jpg" adds two entries, and URLs from all entries are
                                // appended in order.
                                String arrOfStr[] = sa_i.split(",");
                                System.out.println("---------------sa arrOfStr : " + arrOfStr.length);
                                for (int j = 0; j < arrOfStr.length; j++) {
                                    images.add(arrOfStr[j]);
                                }
                                System.out.println("--------------- images size: " + images.size());
                            }
                        }
                    }

                } catch (JSONException | ParseException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                System.out.print("down ok!!!##########################");


                // Exactly one image hides both arrows; any other count, zero included, shows the
                // forward arrow.
                if (images.size() == 1) {
                    load_f.setVisibility(View.INVISIBLE);
                    load_b.setVisibility(View.INVISIBLE);

                } else {
                    load_f.setVisibility(View.VISIBLE);
                }


                // Saving here as well keeps the stored class and section in step with every load,
                // whichever control started it.
                String section1 = section.getSelectedItem().toString();
                sp.putString(Home_Work.this, "section", "" + section1);
                sp.putString(Home_Work.this, "class", "" + class_a.getSelectedItem().toString());


                // The no-homework case shows the static image and message in place of the pager
                // and resets data for the next call.
                if (data.equals("NoData")) {
                    data = "";
                    load_b.setVisibility(View.INVISIBLE);
                    load_f.setVisibility(View.INVISIBLE);

                    image.setVisibility(View.VISIBLE);
                    viewPager = findViewById(R.id.img_pager);
                    viewPager.setBackgroundResource(R.color.white);
                    viewPager.setVisibility(View.INVISIBLE);
                    String date = Home_Work.this.date.getText().toString();
                    nodata.setText(date + " க்கான வீட்டுப்பாடம் ஏதும் இல்லை.தேதியை  மாற்றி வீட்டுப்பாடங்களை தெரிந்து கொள்ளலாம்.");

                    Picasso.with(Home_Work.this).load(R.drawable.empty).error(R.drawable.empty).placeholder(R.drawable.loading).error(R.drawable.school)
                            .into(image2);

                    nodata.setVisibility(View.VISIBLE);


                } else {
                    // load_b is hidden because a fresh adapter starts from the first page in the
                    // usual case.
                    nodata.setVisibility(View.INVISIBLE);
                    load_b.setVisibility(View.INVISIBLE);
                    data = "";
                    // Snapshot of images for the adapter and the readers of position_temp.
                    splited_image = images.toArray(new String[0]);
                    System.out.println("-----------------------splited_image" + splited_image);

                    viewPager = findViewById(R.id.img_pager);
                    viewPager.setBackgroundResource(R.drawable.back_screen);
                    image.setVisibility(View.INVISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    // A new adapter on each load discards pages built from the previous image
                    // list.
                    adapter = new ViewpagerAdapter(getApplicationContext(), splited_image);
                    viewPager.setAdapter(adapter);
                    // ViewPager clamps an index past the end, so reading it back keeps
                    // position_temp valid: an old position 4 with two new images gives 1.
                    viewPager.setCurrentItem(position_temp);
                    position_temp = viewPager.getCurrentItem();
                }


                Utils.mProgress.dismiss();

            }
        }.execute();

    }

    public void date_pick() {

        // The picker opens on today, not on the date currently shown.
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(Home_Work.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Month from the picker is 0-based, hence the +1; no zero padding, matching
                // d_date.
                date.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                String section1 = section.getSelectedItem().toString();
                sp.putString(Home_Work.this, "section", "" + section1);
                sp.putString(Home_Work.this, "class", "" + class_a.getSelectedItem().toString());
                // Uses the stored ida, so the class spinner must have set it; without a matching
                // section row only a toast is shown.
                Cursor c = db.rawQuery("SELECT * FROM school_section where section=? and class_n=?", new String[]{section1, String.valueOf(ida)});
                c.moveToFirst();
                if (c.getCount() != 0) {
                    String id = c.getString(c.getColumnIndex("id"));

                    System.out.println("===================id" + id);
                    imgload(id, date.getText().toString());
                } else {
                    Toast.makeText(Home_Work.this, "No Data Available", Toast.LENGTH_SHORT).show();
                }
                c.close();
            }
        }, y, m, d);
        dialog.show();
    }

    public void dialog_pic() {

        // Full-screen dialog with a zoomable view of the current page's image.
        Dialog dilg = new Dialog(Home_Work.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dilg.setContentView(R.layout.pic_dialog);
        TouchImageView img = dilg.findViewById(R.id.img);
        Picasso.with(Home_Work.this).load(images.get(position_temp)).error(R.drawable.empty).placeholder(R.drawable.loading).error(R.drawable.school)
                .into(img);

        dilg.show();
    }

    public void share() {

        // An empty VM policy replaces the current one, which removes the file URI exposure check
        // so the Uri.fromFile below can be sent to another app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // image2 must already hold the picture; the fab starts its Picasso load just before this
        // is called.
        View rootView = findViewById(R.id.image2);
        rootView.setDrawingCacheEnabled(true);

        Bitmap bitmap = rootView.getDrawingCache();

        File root = Environment.getExternalStorageDirectory();
        // The same file is reused on each share: createNewFile does nothing if it exists and the
        // stream truncates it.
        File cachePath = new File(root.getAbsolutePath() + "/DCIM/Camera/image.jpg");
        try {
            cachePath.createNewFile();
            FileOutputStream ostream = new FileOutputStream(cachePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            } finally {
                ostream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Share Code

        Intent share = new Intent(Intent.ACTION_SEND);

        // Any app accepting images can receive the file through the chooser.
        share.setType("image/*");
        File imageFileToShare = new File(cachePath.toString());

        Uri uri = Uri.fromFile(imageFileToShare);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(share, "Share via"));
    }


    //==========================Viewpager=============================
    public class ViewpagerAdapter extends PagerAdapter {

        Context cont;

        String[] img, img8, text, viewimg, ss, txt1;

        /**
         * Page adapter over an array of image URLs; each page inflates viewpagericons and loads
         * its URL with Picasso.
         */
        public ViewpagerAdapter(Context context, String[] image1) {

            cont = context;
            img = image1;
        }

        @Override
        public int getCount() {

            // One page per URL; an empty array gives a pager with no pages.
            return img.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = li.inflate(R.layout.viewpagericons, container, false);
            // The outer aimgss and url fields are overwritten on every page built, so they hold
            // the last page instantiated.
            aimgss = itemView.findViewById(R.id.img);
            url = img[position];
            System.out.println("############"+img[position]);
            Picasso.with(Home_Work.this).load(img[position]).error(R.drawable.empty).placeholder(R.drawable.loading).error(R.drawable.school)
                    .into(aimgss);
            // Also loads this page into image2; ViewPager builds neighbouring pages too, so image2
            // ends up with the last page built, which the fab reloads before sharing.
            Picasso.with(Home_Work.this).load(splited_image[position]).error(R.drawable.empty).placeholder(R.drawable.loading).error(R.drawable.school)
                    .into(image2);




            container.addView(itemView);

            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }
    }


    /**
     * Filled in onCreate before the date is chosen.
     */
    int trg_hour = 0;

    public void section_select() {

        // Restores the saved class by name; the index found is also the spinner position because
        // "Select" sits at index 0 of class_n.
        if (!(class_n.size() == 0) && !sp.getString(getApplicationContext(), "class").equals("")) {
            for (int i = 0; i < class_n.size(); i++) {
                if (class_n.get(i).equals(sp.getString(getApplicationContext(), "class"))) {
                    class_a.setSelection(i);
                    break;
                }
            }
        }

        // Both spinners still at "Select" means nothing is chosen, so the arrows hide and the
        // empty drawable is shown.
        String section = Home_Work.this.section.getSelectedItem().toString();
        String class_all = class_a.getSelectedItem().toString();
        if (section.equals("Select") && class_all.equals("Select")) {
            load_f.setVisibility(View.INVISIBLE);
            load_b.setVisibility(View.INVISIBLE);
            Picasso.with(Home_Work.this).load(R.drawable.empty).error(R.drawable.empty).placeholder(R.drawable.loading).error(R.drawable.school)
                    .into(image);

        }

        System.out.println("################class_n.size()" + class_n.size());
        System.out.println("################section_n.size()" + section_n.size());

        System.out.println("################class" + sp.getString(getApplicationContext(), "class"));
        System.out.println("################--section out : " + sp.getString(getApplicationContext(), "section"));

        // restore the saved section once the section spinner has been filled
        Handler handler = new Handler();
        // Section restoring is delayed by 500 ms so that section_n has been narrowed by the class
        // listener before it is searched.
        handler.postDelayed(new Runnable() {
            public void run() {

                // A match selects that position; the section listener then loads homework if sel
                // has been reset to 0 by then.
                if (!(section_n.size() == 0) && !sp.getString(getApplicationContext(), "section").equals("")) {

                    for (int k = 0; k < section_n.size(); k++) {
                        System.out.println("################--section_n.get(k) : " + section_n.get(k));
                        System.out.println("################--section : " + sp.getString(getApplicationContext(), "section"));
                        if (section_n.get(k).equals(sp.getString(getApplicationContext(), "section"))) {
                            System.out.println("################--section_n.get(k) if :" + section_n.get(k));
                            Home_Work.this.section.setSelection(k);
                            break;
                        }
                    }
                }
            }
        }, 500);
    }

    public void imgdownload(String url) {

        // Glide decodes the URL into a 100 by 100 bitmap and passes it to saveImage on arrival.
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                saveImage(resource);
            }
        });
    }

    private String saveImage(Bitmap finalBitmap) {
        // The file name is taken from the URL's last segment up to its last dot:
        // ".../hw/page1.png" gives "JPEG_page1.jpg". The segment must contain a dot after the last
        // slash, or substring throws.
        String image_name = images.get(img_pos);
        String imagename = "JPEG_" + image_name.substring(image_name.lastIndexOf("/") + 1, image_name.lastIndexOf(".")) + ".jpg";

        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/V_School");


        String find = null;
        // Writes only if the Pictures/V_School folder exists or can be made; otherwise nothing is
        // saved and null is returned.
        if (myDir.exists() || myDir.mkdirs()) {
            File file = new File(myDir, imagename);
            find = file.getAbsolutePath();
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Tells the media scanner about the new file so it appears in gallery apps.
            galleryAddPic(find);
            Toast.makeText(Home_Work.this, "IMAGE SAVED", Toast.LENGTH_LONG).show();
        }
        return find;
    }

    private void galleryAddPic(String imagePath) {
        // Broadcasts a scan request for the single file path given.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    public void sharePermissionFun() {

        // Below Android M storage permission is granted at install time, so the download starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                final Dialog dialog = new Dialog(Home_Work.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.permission_dialog_layout);

                dialog.setCancelable(false);

                TextView btn = dialog.findViewById(R.id.permission_ok);
                TextView txt = dialog.findViewById(R.id.txt);
                // A stored value of 2 means an earlier request was denied, so the dialog text and
                // button point to app settings instead of asking again.
                if (sp.getInt(Home_Work.this, "permission") == 2) {
                    txt.setText("Enable Storage Permission in App Settings to Save and View Files");
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(View v) {
                        if (sp.getInt(Home_Work.this, "permission") == 2) {
                            Intent i = new Intent();
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            i.setData(uri);
                            getApplicationContext().startActivity(i);
                            dialog.dismiss();
                        } else {
                            // Request code 153 is the one onRequestPermissionsResult checks; the
                            // download does not start here, the user taps download again once
                            // granted.
                            Home_Work.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 153);
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
                // Any key, Back included, dismisses the dialog even though it is not cancelable by
                // touch.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        dialog.dismiss();
                        return false;
                    }
                });
            } else {
                // Downloads the URL of the page currently shown.
                downloadFile(splited_image[position_temp]);
            }
        } else {
            downloadFile(splited_image[position_temp]);
        }
    }

    public void sharePermissionFun_share() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Same permission flow as sharePermissionFun, ending in share() instead of a download.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                final Dialog dialog = new Dialog(Home_Work.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.permission_dialog_layout);

                dialog.setCancelable(false);

                TextView btn = dialog.findViewById(R.id.permission_ok);
                TextView txt = dialog.findViewById(R.id.txt);
                if (sp.getInt(Home_Work.this, "permission") == 2) {
                    txt.setText("Enable Storage Permission in App Settings to Save and View Files");
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(View v) {
                        if (sp.getInt(Home_Work.this, "permission") == 2) {
                            Intent i = new Intent();
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            i.setData(uri);
                            getApplicationContext().startActivity(i);
                            dialog.dismiss();
                        } else {
                            Home_Work.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 153);
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        dialog.dismiss();
                        return false;
                    }
                });
            } else {
                share();
            }
        } else {
            share();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial is recorded; a later grant leaves the flag, but checkSelfPermission then
        // skips the dialog.
        if (requestCode == 153 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            sp.putInt(Home_Work.this, "permission", 2);
        }
    }

    private void downloadFile(String url) {
        // With no network or no folder the method returns without a message.
        if (Utils.isNetworkAvailable(Home_Work.this)) {
            File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/V_School");
            if (myDir.exists() || myDir.mkdirs()) {

                Uri uri = Uri.parse(url);
                DownloadManager.Request dmr = new DownloadManager.Request(uri);

                // Keeps everything after the last slash as the file name, so ".../uploads/pic.jpg"
                // is saved as V_School/pic.jpg.
                String filenames = url.substring(url.lastIndexOf('/') + 1, url.length());

                dmr.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "V_School/" + filenames);
                dmr.allowScanningByMediaScanner();
                dmr.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // DownloadManager runs the transfer outside the activity and shows its progress in
                // a notification.
                dm.enqueue(dmr);
                Toast.makeText(Home_Work.this, "Downloading.....", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
