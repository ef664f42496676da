/*
 * Home screen. Creation stores the device's screen figures in shared preferences, wires the
 * homework and assignment buttons to their screens and fills a two-tab pager of event lists. Each
 * resume reloads the notices from the local SQLite table noti_cal into a list; a tap opens
 * ST_Activity with the notice's title, message and id, and that screen marks the row read, so the
 * next resume shows it as read.
 */
package brinoria.vschool.cbse;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // the screen figures that the device registration sends
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        SharedPreference sharedPreference = new SharedPreference();
        // Every figure is stored as a string: prefixing "" gives its decimal text, so a density of
        // 2.0 becomes "2.0".
        sharedPreference.putString(this, "smallestWidth", "" + getResources().getConfiguration().smallestScreenWidthDp);
        sharedPreference.putString(this, "widthPixels", "" + metrics.widthPixels);
        sharedPreference.putString(this, "heightPixels", "" + metrics.heightPixels);
        sharedPreference.putString(this, "density", "" + metrics.density);

        findViewById(R.id.homework).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Home_Work.class));
            }
        });
        findViewById(R.id.assignment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Assignment.class));
            }
        });

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 0 is the News tab, Tab_Fragment1; with a count of 2 the only other
                // position, 1, gets Tab_Fragment2.
                return position == 0 ? new Tab_Fragment1() : new Tab_Fragment2();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "News" : "Old Events";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // a notice of another type opens this screen with its title and message
        if (getIntent().hasExtra("message")) {
            // putExtras copies every extra of the launching intent, so Shown_msg gets the same
            // keys this intent carried.
            startActivity(new Intent(this, Shown_msg.class).putExtras(getIntent()));
        }
    }

    /** The stored notices, newest first; a tap opens one. */
    @Override
    protected void onResume() {
        super.onResume();
        SQLiteDatabase myDB = openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        // Creating the table if missing lets the query run on a fresh install; an empty table
        // gives zero-length arrays and an empty list.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS " + "noti_cal" + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        Cursor c = myDB.rawQuery("SELECT id,title,message,url,isshow FROM noti_cal ORDER BY id DESC", null);
        final int[] id = new int[c.getCount()];
        final String[] title = new String[c.getCount()];
        final String[] message = new String[c.getCount()];
        String[] url = new String[c.getCount()];
        int[] read = new int[c.getCount()];
        // moveToPosition returns false past the last row, ending the loop; the rows are copied out
        // so the cursor and database can be closed before the list uses them.
        for (int i = 0; c.moveToPosition(i); i++) {
            id[i] = c.getInt(0);
            title[i] = c.getString(1);
            message[i] = c.getString(2);
            url[i] = c.getString(3);
            read[i] = c.getInt(4);
        }
        c.close();
        myDB.close();

        ListView notices = findViewById(R.id.notices);
        // read holds each row's isshow: 0 by the column default, 1 once ST_Activity has opened
        // that notice.
        notices.setAdapter(new notify_adapter(this, read, title, url));
        notices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // position indexes the arrays the adapter was built from, so it picks the tapped
                // notice; rowId goes unused.
                Intent intent = new Intent(MainActivity.this, ST_Activity.class);
                intent.putExtra("title", title[position]);
                intent.putExtra("message", message[position]);
                intent.putExtra("idd", id[position]);
                startActivity(intent);
            }
        });
    }
}
