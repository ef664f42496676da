/*
 * Shows school assignments through three chained spinners (class, then subject, then assignment)
 * and displays the chosen assignment's image, which can be downloaded or shared. onCreate creates
 * two SQLite tables and calls getsubjects, which empties both tables, posts action get_subject to
 * the API, stores one row per class and subject, and fills the class spinner. Picking a class
 * fills the subject spinner from the cache. Picking a subject calls getassignment, which refills
 * assignment_show from the server and the assignment spinner. Picking an assignment stores its
 * image URL in the image field, which the download and share buttons read. Storage permission uses
 * request code 153, and a denial is remembered in SharedPreference so later prompts send the user
 * to the app settings instead.
 */
package brinoria.vschool.cbse;

import android.annotation.SuppressLint;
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
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Assignment extends AppCompatActivity {
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    Spinner class_a, subjects, assigns;
    ImageView images, image2;
    SQLiteDatabase db;
    TextView back, download, nodata;
    FloatingActionButton fab;
    String data = "";
    /**
     * Both requests post to this one endpoint, and the form field action chooses which data it
     * returns.
     */
    String url = "http://portal.example/admin/post_area/api.php";
    List<String> img_list;
    /**
     * Distinct class names for the first spinner, with "Select" put at index 0 by show_spiner.
     */
    ArrayList<String> grade_arry = new ArrayList<>();
    ArrayList<String> sub_id_array = new ArrayList<>();
    /**
     * Subject names for the chosen class, cleared before each refill so that "Select" is added
     * once at index 0.
     */
    ArrayList<String> sub_name_array = new ArrayList<>();
    /**
     * Titles of the assignments cached in assignment_show for the current subject.
     */
    ArrayList<String> assignment_array = new ArrayList<>();
    String sub_ids = "";
    /**
     * Class name last picked in class_a, used with the subject name to find that subject's cached
     * row.
     */
    String gras = "";
    /**
     * Image URL of the selected assignment; the empty string means no file, and both the download
     * and share buttons check it before acting.
     */
    String image = "";
    /**
     * Holds the int key "permission", which is set to 2 once the user has denied the storage
     * permission.
     */
    SharedPreference sp =new SharedPreference();
    /**
     * Set to 1 on the background thread when any element of a get_assignment response lacks status
     * "success"; onPostExecute reads it and resets it to 0.
     */
    int val=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment);
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.green));
        back = findViewById(R.id.back);
        download = findViewById(R.id.download);
        nodata = findViewById(R.id.nodata);
        images = findViewById(R.id.image);
        image2 = findViewById(R.id.image2);
        class_a = findViewById(R.id.class_a);
        subjects = findViewById(R.id.subjects);
        assigns = findViewById(R.id.assigns);
        fab = findViewById(R.id.fab);

        // Prompt shown until an assignment with a cached image is picked; later hidden or replaced
        // by getassignment's results.
        nodata.setText("பணிகள் அறிந்து கொள்ள வகுப்பு,பாடங்கள் மற்றும் பணி தேர்வுசெய்யவும்.");
        nodata.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Share button: the image must be set by an assignment selection, and the actual capture
        // happens in share() after the permission check.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!image.equals("")) {

                    // Load the image into the hidden view so its drawing cache can be shared
                    Picasso.with(Assignment.this)
                            .load(image)
                            .error(R.drawable.empty)
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.school)
                            .into(image2);
                    sharePermissionFun_share();

                }else{
                    Toast.makeText(Assignment.this,"File not available",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Private app database; both tables are created if missing so that the DELETE statements
        // in getsubjects and getassignment always find them.
        db = openOrCreateDatabase("vschool.db", Context.MODE_PRIVATE, null);
        // One row per subject of each class; id holds the index of the class object in the server
        // response, so all subjects of one class share an id.
        db.execSQL("create table if not exists assignment(id integer,grade varchar,class varchar,sub_id varchar,sub_name varchar);");
        // Holds only the assignments of the currently chosen subject, because getassignment clears
        // it before each fetch.
        db.execSQL("create table if not exists assignment_show(assignment_id integer,assignment varchar,image varchar);");
        // Must run after the tables exist, since its onPreExecute deletes from both of them.
        getsubjects();

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!image.equals("")) {
                    // Runtime permission checks apply only from API 23; on older versions the
                    // download starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            final Dialog dialog = new Dialog(Assignment.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                            dialog.setContentView(R.layout.permission_dialog_layout);
                            dialog.setCancelable(false);
                            TextView permission_ok = dialog.findViewById(R.id.permission_ok);
                            TextView txt = dialog.findViewById(R.id.txt);
                            // A stored value of 2 means an earlier denial, so the dialog text
                            // changes to point the user at the app settings.
                            if (sp.getInt(Assignment.this, "permission") == 2) {
                                txt.setText("Enable Storage Permission in App Settings to Save and View Files");
                            }
                            permission_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SuppressLint("NewApi")
                                public void onClick(View v) {
                                    // After a denial the system may no longer show the request, so
                                    // this branch opens this app's details screen in Settings
                                    // instead.
                                    if (sp.getInt(Assignment.this, "permission") == 2) {
                                        Intent in = new Intent();
                                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        in.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri_done = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                        in.setData(uri_done);
                                        getApplicationContext().startActivity(in);
                                        dialog.dismiss();
                                    } else {
                                        // Code 153 is matched in onRequestPermissionsResult; a
                                        // grant does not start the download, so the user taps the
                                        // button again.
                                        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 153);
                                        dialog.dismiss();
                                    }
                                }
                            });
                            dialog.show();
                            // The dialog is not cancelable, so this listener lets any key event,
                            // such as back, dismiss it; returning false lets the event carry on.
                            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface arg0, int keyCode,
                                                     KeyEvent event) {
                                    arg0.dismiss();
                                    return false;
                                }
                            });
                        } else {
                            downloadFile(image);
                        }
                    } else {
                        downloadFile(image);
                    }

                } else {
                    Toast.makeText(Assignment.this, "File not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        class_a.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Choosing "Select" matches no class row, so the subject spinner then shows only
                // "Select".
                gras = class_a.getSelectedItem().toString();
                Cursor c = db.rawQuery("SELECT * FROM assignment where class=?", new String[]{gras});
                c.moveToFirst();
                sub_name_array.clear();
                if (c.getCount() != 0) {
                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToPosition(i);
                        // Each cursor row is one subject of the chosen class, so the names come
                        // out one per row.
                        sub_name_array.add(c.getString(c.getColumnIndex("sub_name")));
                        sub_id_array.add(c.getString(c.getColumnIndex("sub_id")));
                    }
                }
                c.close();
                // Rebuilds the subject spinner from sub_name_array, putting "Select" in front.
                subject_view();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        subjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                String name = subjects.getSelectedItem().toString();
                // Finds the cached row for this class and subject name; the first matching row
                // supplies the grade and subject id sent to the server.
                Cursor c = db.rawQuery("SELECT * FROM assignment where class=? and sub_name=?", new String[]{gras, name});
                c.moveToFirst();
                if (c.getCount() != 0) {
                    String sub_id = c.getString(c.getColumnIndex("sub_id"));
                    String grades = c.getString(c.getColumnIndex("grade"));
                    // Runs only when a row matched, so "Select" starts no request.
                    getassignment(grades, sub_id);

                }
                c.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        assigns.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                String assignment = assigns.getSelectedItem().toString();
                // Looks the assignment up by title alone; if two rows share a title, the first
                // row's image is used.
                Cursor c = db.rawQuery("SELECT * FROM assignment_show where assignment=?", new String[]{assignment});
                c.moveToFirst();
                if (c.getCount() != 0) {
                    nodata.setVisibility(View.GONE);
                    // Stored for the download and share buttons as well as for display below.
                    image = c.getString(c.getColumnIndex("image"));
                    System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&"+image);
                    images.setVisibility(View.VISIBLE);
                    Picasso.with(Assignment.this)
                            .load(image)
                            .error(R.drawable.empty)
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.school)
                            .into(images);


                }
                c.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    /**
     * Fetches every class with its subjects and rebuilds the class spinner; called once from
     * onCreate.
     */
    public void getsubjects() {
        // The modal progress dialog stays up until onPostExecute dismisses it.
        Utils.mProgress(Assignment.this, "loading.....", false).show();
        Utils.mProgress.setCancelable(false);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the request so old rows never mix with the new
                // response.
                db.execSQL("DELETE from assignment");
                db.execSQL("DELETE from assignment_show");
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            protected Void doInBackground(Void... voids) {
                // Stays null if the request throws; building the reader then fails, result stays
                // empty, JSON parsing fails, and the tables remain empty.
                InputStream inputStream = null;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("action", "get_subject"));
                String result = "";
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(url);
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in https connection" + e.toString());
                }
                try {
                    // Reads the whole body as ISO-8859-1 text, adding a newline after each line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    // The first line is appended unconditionally; for an empty body readLine
                    // returns null, giving the text "null\n", which fails JSON parsing and inserts
                    // nothing.
                    sb.append(reader.readLine() + "\n");
                    String line = "0";
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    inputStream.close();
                    result = sb.toString();
                    System.out.print("Result============" + result);
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                try {
                    JSONArray jArray = new JSONArray(result);
                    System.err.println("Update===" + jArray);
                    System.out.println("===  " + jArray.length());


                    // Expects an array of class objects carrying status, grade, class and
                    // subjects; only the first element's status is checked, and if it is "success"
                    // every element is processed.
                    if (jArray.length() > 0) {
                        JSONObject json_data = jArray.getJSONObject(0);
                        System.out.println("############json_data" + json_data);
                        String status = json_data.getString("status");
                        if (status.equals("success")) {
                            for (int g = 0; g < jArray.length(); g++) {
                                System.out.println("=== jArray.length() " + jArray.length());
                                JSONObject json_data1 = jArray.getJSONObject(g);
                                String grade = json_data1.getString("grade");
                                String classs = json_data1.getString("class");
                                System.out.println("############grade" + grade);
                                String subject = json_data1.getString("subjects");
                                // subjects may be a nested array or a string holding one, because
                                // getString returns the array's JSON text either way.
                                JSONArray jArray_sub = new JSONArray(subject);
                                if (jArray_sub.length() > 0) {
                                    for (int i = 0; i < jArray_sub.length(); i++) {
                                        JSONObject json_data2 = jArray_sub.getJSONObject(i);
                                        String subject_id = json_data2.getString("subject_id");
                                        String subject_name = json_data2.getString("subject");
                                        System.out.println("############subject_id" + subject_id);
                                        System.out.println("############subject" + subject_name);
                                        ContentValues cv = new ContentValues();
                                        cv.put("id", "" + g);
                                        cv.put("grade", grade);
                                        cv.put("class", classs);
                                        cv.put("sub_id", subject_id);
                                        cv.put("sub_name", subject_name);
                                        // Inserts one row per subject; a class name may appear in
                                        // several objects, which is why onPostExecute selects
                                        // DISTINCT class.
                                        db.insert("assignment", null, cv);

                                    }


                                }


                            }

                        }


                    }

                } catch (JSONException | ParseException e1) {
                    Log.e("log_tag", "Error parsing data " + e1.toString());
                }


                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Utils.mProgress.dismiss();
                // Clears every list so that the spinners are rebuilt from the fresh cache only.
                grade_arry.clear();
                sub_id_array.clear();
                sub_name_array.clear();
                assignment_array.clear();
                Cursor c = db.rawQuery("SELECT DISTINCT(class) FROM assignment", null);
                c.moveToFirst();
                if (c.getCount() != 0) {
                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToPosition(i);
                        grade_arry.add(c.getString(c.getColumnIndex("class")));
                    }
                    // The class spinner gets an adapter only when at least one class was cached;
                    // an empty or failed response leaves it as it was.
                    show_spiner();
                }
                c.close();

            }
        }.execute();
    }

    /**
     * Inserts "Select" at index 0, so grade_arry must be cleared first or the entry repeats;
     * getsubjects clears it before calling this.
     */
    private void show_spiner() {
        grade_arry.add(0, "Select");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, grade_arry);

        adapter.setDropDownViewResource(R.layout.spinner_list);
        class_a.setAdapter(adapter);

    }



    /**
     * Same rule as show_spiner: the class listener clears sub_name_array before this prepends
     * "Select".
     */
    private void subject_view() {
        sub_name_array.add(0, "Select");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, sub_name_array);

        adapter.setDropDownViewResource(R.layout.spinner_list);
        subjects.setAdapter(adapter);

    }

    /**
     * Callers in getassignment clear assignment_array before this prepends "Select".
     */
    private void assignment_view() {
        assignment_array.add(0, "Select");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, assignment_array);

        adapter.setDropDownViewResource(R.layout.spinner_list);
        assigns.setAdapter(adapter);

    }


    /**
     * Fetches assignments for one grade and subject id taken from the chosen cached row; unlike
     * getsubjects, it shows no progress dialog.
     */
    public void getassignment(final String grade, final String sub_id) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Removes the previous subject's assignments before the new request is sent.
                db.execSQL("DELETE from assignment_show");

            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            protected Void doInBackground(Void... voids) {
                InputStream inputStream = null;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // Three form fields: action get_assignment, plus the grade and subject_id taken
                // from the cached row.
                nameValuePairs.add(new BasicNameValuePair("action", "get_assignment"));
                nameValuePairs.add(new BasicNameValuePair("grade", grade));
                nameValuePairs.add(new BasicNameValuePair("subject_id", sub_id));
                System.out.println("###########gradegrade" + grade);
                System.out.println("###########sub_idsub_id" + sub_id);
                String result = "";
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(url);
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in https connection" + e.toString());
                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    sb.append(reader.readLine() + "\n");
                    String line = "0";
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    inputStream.close();
                    result = sb.toString();
                    System.out.print("Result============" + result);
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                try {
                    JSONArray jArray = new JSONArray(result);
                    System.err.println("Update===" + jArray);
                    System.out.println("===  " + jArray.length());


                    // Each element carries its own status: successful ones are inserted, and any
                    // other sets val, so a mixed response still inserts the good rows.
                    if (jArray.length() > 0) {
                        for (int g = 0; g < jArray.length(); g++) {
                            JSONObject json_data1 = jArray.getJSONObject(g);
                            String status = json_data1.getString("status");
                            if (status.equals("success")) {
                                String assignment_id = json_data1.getString("assignment_id");
                                String assignment = json_data1.getString("assignment");
                                String images = json_data1.getString("image");
                                System.out.println("############assignment_id" + assignment_id);
                                System.out.println("############assignment" + assignment);
                                ContentValues cv = new ContentValues();
                                cv.put("assignment_id", assignment_id);
                                cv.put("assignment", assignment);
                                cv.put("image", images);
                                db.insert("assignment_show", null, cv);
                            }else {
                                val=1;
                            }



                        }


                    }

                } catch (JSONException | ParseException e1) {
                    Log.e("log_tag", "Error parsing data " + e1.toString());
                }


                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Any non-success element wins: the message is shown, image is cleared so both
                // buttons report "File not available", and the spinner holds only "Select" even if
                // some rows were inserted.
                if (val==1){
                    val=0;
                    nodata.setText("பணிகள் ஏதும் இல்லை பிறகு முயற்சிக்கவும்.");
                    image = "";
                    nodata.setVisibility(View.VISIBLE);
                    images.setVisibility(View.GONE);
                    assignment_array.clear();
                    assignment_view();

                }else {
                    // An empty or unparsable response also reaches this branch with an empty
                    // table, so the spinner holds only "Select" while the message is hidden.
                    nodata.setVisibility(View.GONE);
                    images.setVisibility(View.VISIBLE);
                    assignment_array.clear();
                    Cursor c1 = db.rawQuery("SELECT * FROM assignment_show", null);
                    c1.moveToFirst();

                    if (c1.getCount() != 0) {
                        for (int i = 0; i < c1.getCount(); i++) {
                            c1.moveToPosition(i);
                            // One spinner entry per cached assignment title, in cursor order.
                            assignment_array.add(c1.getString(c1.getColumnIndex("assignment")));
                        }
                    }
                    c1.close();
                    assignment_view();
                }
            }
        }.execute();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial of request 153 is recorded, as 2; a grant leaves the stored value
        // unchanged.
        if (requestCode == 153 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            sp.putInt(Assignment.this, "permission", 2);
        }
    }

    /**
     * Queues the file with the system DownloadManager; without a network connection it does
     * nothing and shows no message.
     */
    private void downloadFile(String fileUrl) {
        if (Utils.isNetworkAvailable(Assignment.this)) {
            // Target folder V_School inside the public Pictures directory, created on demand.
            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/V_School");

            // Only download when the target directory exists or could be created
            if (direct.exists() || direct.mkdirs()) {
                Uri uri = Uri.parse(fileUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Takes everything after the last '/', including any query string; for
                // "a/b/hw1.jpg" the saved name is "hw1.jpg".
                String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length());
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "V_School/" + fileName);
                // Lets the media scanner index the file so it appears in gallery apps.
                request.allowScanningByMediaScanner();
                // The system notification stays visible while downloading and after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // enqueue returns at once; the transfer continues in the background outside this
                // activity.
                manager.enqueue(request);
                Toast.makeText(Assignment.this, "Downloading.....", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Same permission flow as the download button, but a granted permission leads to share(); a
     * fresh grant from request 153 does not trigger sharing automatically.
     */
    public void sharePermissionFun_share() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                final Dialog dialog = new Dialog(Assignment.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                dialog.setContentView(R.layout.permission_dialog_layout);
                dialog.setCancelable(false);
                TextView permission_ok = dialog.findViewById(R.id.permission_ok);
                TextView txt = dialog.findViewById(R.id.txt);
                if (sp.getInt(Assignment.this, "permission") == 2) {
                    txt.setText("Enable Storage Permission in App Settings to Save and View Files");
                }
                permission_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(View v) {
                        // Once the user has denied the permission, the settings screen opens,
                        // because the system may no longer show the request dialog.
                        if (sp.getInt(Assignment.this, "permission") == 2) {
                            Intent in = new Intent();
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri_done = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            in.setData(uri_done);
                            getApplicationContext().startActivity(in);
                            dialog.dismiss();
                        } else {
                            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 153);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        arg0.dismiss();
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

    public void share() {
        // Relaxed VM policy so a file:// Uri can be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Captures whatever image2 is drawing at this moment as a bitmap through its drawing
        // cache.
        View v = findViewById(R.id.image2);
        v.setDrawingCacheEnabled(true);
        Bitmap b = v.getDrawingCache();
        File rootDir = Environment.getExternalStorageDirectory();
        // Always the same path under DCIM/Camera; createNewFile leaves an existing file in place
        // and FileOutputStream truncates it, so each share overwrites the last.
        File file = new File(rootDir.getAbsolutePath() + "/DCIM/Camera/image.jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Full-quality JPEG; the finally block closes the stream even if compress throws.
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            // Errors are only printed, and the share intent below is still sent for the file path.
            e.printStackTrace();
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // The chooser lets the user pick the receiving app each time.
        this.startActivity(Intent.createChooser(share, "Share via"));
    }
}
