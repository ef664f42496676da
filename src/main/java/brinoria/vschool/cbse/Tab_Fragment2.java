/*
 * Shows a paged list of events fetched from a server. onCreateView wires up the list and calls
 * getnews with cursor "0". getnews posts the cursor and the app version in a background task,
 * parses the returned JSON array into page lists, and in onPostExecute appends them to the
 * fragment's five parallel lists. TeamAdapter holds those same list objects, so appending and then
 * calling notifyDataSetChanged refreshes the rows. The eid and visible_last_check fields carry
 * state between loads, and tapping a row opens Event_Fulldetali with that row's values.
 */
package brinoria.vschool.cbse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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

public class Tab_Fragment2 extends Fragment {

    Context context;
    /**
     * Set to NoData by the background parse when the server reports no more events; onPostExecute
     * checks it and resets it to the empty string on every path.
     */
    String data = "";
    /**
     * Five parallel lists, one entry per event at the same index; the adapter reads these very
     * objects, so they must grow together or getView would index past a shorter list.
     */
    ArrayList<String> title_n = new ArrayList<String>();
    ArrayList<String> img_n = new ArrayList<String>();
    ArrayList<String> date_n = new ArrayList<String>();
    ArrayList<String> description_n = new ArrayList<String>();
    ArrayList<String> time = new ArrayList<>();

    ListView list_l;


    TeamAdapter teamAdapter;

    /**
     * Stays 0 until the first page has been handled; after that, later pages only notify the
     * existing adapter.
     */
    int first_time_execute = 0;
    Typeface face;
    /**
     * Paging cursor: "0" asks for the first page and clears the lists, and after each parsed item
     * it holds that item's eid, so the next request continues after the last event shown.
     */
    String eid = "0";
    TextView back, no_data;
    /**
     * A value of 1 blocks the scroll listener from loading; it starts at 1 so no paging happens
     * before the first page arrives, and only onPostExecute sets it back to 0.
     */
    int visible_last_check = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab__fragment2, container, false);

        list_l = view.findViewById(R.id.list_l);
        no_data = view.findViewById(R.id.no_data);

        // The font asset is loaded once here and applied to every row's title, date and
        // description.
        face = Typeface.createFromAsset(getActivity().getAssets(), "fontts.ttf");
        list_l.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        list_l.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Load the next page once the end of the list is visible
                if (firstVisibleItem == totalItemCount - visibleItemCount) {

                    // Reaching the end fires onScroll repeatedly, so the gate is closed before the
                    // request and only one load starts until onPostExecute reopens it; with 10
                    // items and 4 visible, this triggers when item 6 is the first visible.
                    if (visible_last_check == 0) {
                        visible_last_check = 1;

                        System.out.println("idddd"+eid);

                        getnews(eid);
                    }



                }


            }
        });



        // First load, using cursor "0".
        getnews(eid);

        return view;

    }

    public void getnews(final String id) {

        // Network and parsing run in doInBackground, while only onPostExecute touches the shared
        // lists and views, on the UI thread.
        new AsyncTask<Void, Void, Void>() {
            // the page is read into these, and handed to the adapter's lists on the UI thread
            boolean clear_list = false;
            ArrayList<String> page_title = new ArrayList<>(), page_img = new ArrayList<>(), page_date = new ArrayList<>(),
                    page_description = new ArrayList<>(), page_time = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                InputStream is = null;

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

                nameValuePairs.add(new BasicNameValuePair("action", "get_events_old"));
                nameValuePairs.add(new BasicNameValuePair("eventid", id));
                // getAppVersion falls back to "1.0" when the package lookup fails.
                nameValuePairs.add(new BasicNameValuePair("v_code", getAppVersion()));



                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost("http://events-host.example/admin/post_area/post.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);

                    HttpEntity entity = response.getEntity();

                    is = entity.getContent();
                } catch (Exception e) {
                    // On failure, is stays null; the reader below then throws, the catch leaves
                    // result null, and the task returns without filling the page lists.
                    Log.e("log_tag", "Error in https connection" + e.toString());
                }

                String result = null;
                try {

                    // Decodes the body as ISO-8859-1 with an 8-char buffer and rejoins the lines
                    // with newlines.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    sb.append(reader.readLine() + "\n");
                    String line = "0";
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();
                    System.out.print("Result============" + result);

                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                // With no body, onPostExecute still runs: nothing is appended, and if the list is
                // still empty the no-data text is shown.
                if (result == null) {
                    return null;
                }

                try {
                    JSONArray mJsonArray = new JSONArray(result);
                    System.err.println("Update===" + result);
                    System.out.println("===  " + mJsonArray.length());

                    if (mJsonArray.length() > 0) {
                        JSONObject object = mJsonArray.getJSONObject(0);
                        // The first object's NoData field decides the case, and the value NoData
                        // means no more events, so data is flagged and no items are read;
                        // getString throws if the field is missing, which lands in the catch with
                        // an empty page.
                        String status =object.getString("NoData");
                        if(status.equals("NoData")){
                            data ="NoData";

                        }else {
                            // Cursor "0" means a fresh first page, so old entries are dropped in
                            // onPostExecute before this page is added.
                            if (id.equals("0")) {
                                clear_list = true;

                            }
                            for (int m = 0; m < mJsonArray.length(); m++) {

                                JSONObject jsonObject1 = mJsonArray.getJSONObject(m);



                                // Overwritten for each item, so after the loop eid holds the last
                                // item's id, which is the cursor for the next scroll load.
                                eid = jsonObject1.getString("eid");
                                String title = jsonObject1.getString("title");
                                String description = jsonObject1.getString("description");
                                String image = jsonObject1.getString("image");
                                String times = jsonObject1.getString("times");




                                System.out.println("=========title" + title);
                                System.out.println("===========description" + description);
                                System.out.println("===========images" + image);
                                String date = jsonObject1.getString("date");
                                System.out.println("===========date" + date);
                                page_title.add(title);
                                page_img.add(image);
                                page_date.add(date);
                                page_description.add(description);
                                page_time.add(times);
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

                // On a NoData page the lists are left untouched and visible_last_check stays at 1,
                // so further scrolling makes no more requests.
                if (data.equals("NoData")) {

                    data = "";

                } else {
                    if (clear_list) {
                        title_n.clear();
                        img_n.clear();
                        date_n.clear();
                        description_n.clear();
                        time.clear();
                    }
                    title_n.addAll(page_title);
                    img_n.addAll(page_img);
                    date_n.addAll(page_date);
                    description_n.addAll(page_description);
                    time.addAll(page_time);


                    // First page: the adapter is built over the shared lists, and if it has no
                    // rows it is not attached and the scroll gate stays closed.
                    if (first_time_execute == 0) {


                        teamAdapter = new TeamAdapter(context, title_n, img_n, date_n, description_n, time);

                        if (!teamAdapter.isEmpty()) {

                            list_l.setAdapter(teamAdapter);

                            visible_last_check = 0;
                        }


                        first_time_execute = 1;

                    } else {


                        // The adapter already holds the same list objects, so notifying is enough
                        // to show the appended rows.
                        teamAdapter.notifyDataSetChanged();


                        visible_last_check = 0;
                    }

                    data = "";

                }

                // Checked after every load, including failed ones; nothing here hides this text
                // again.
                if(title_n.size() ==0){

                    no_data.setVisibility(View.VISIBLE);
                }


            }
        }.execute();

    }


    /**
     * Returns the installed versionName, or "1.0" if the package is not found.
     */
    public String getAppVersion() {
        String version = "1.0";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Adapter over the fragment's parallel lists; the constructor stores the passed references
     * rather than copying, so appends made by the fragment appear after notifyDataSetChanged.
     */
    public class
            TeamAdapter extends BaseAdapter {

        Context context;

        ArrayList<String> tittle_a = new ArrayList<String>();
        ArrayList<String> img_a = new ArrayList<String>();
        ArrayList<String> date_a = new ArrayList<String>();
        ArrayList<String> description_n = new ArrayList<String>();
        ArrayList<String> tim = new ArrayList<String>();

        public TeamAdapter(Context context, ArrayList<String> tittle_n, ArrayList<String> img_n, ArrayList<String> date_n, ArrayList<String> description_n, ArrayList<String> time) {

            this.context = context;
            this.tittle_a = tittle_n;
            this.img_a = img_n;
            this.date_a = date_n;
            this.description_n = description_n;
            this.tim=time;
        }


        @Override
        public int getCount() {
            // The row count follows the titles only, so the other lists must hold at least as many
            // entries.
            return tittle_a.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {

            LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh row is inflated on every call, and the passed convertView is not reused.
            convertView = mInflater.inflate(R.layout.newslist, null);


            ImageView imgLogo = convertView.findViewById(R.id.imgLogo);
            TextView txtTitle = convertView.findViewById(R.id.txtTitle);
            TextView txtDate = convertView.findViewById(R.id.txtDate);
            TextView txtDiscription = convertView.findViewById(R.id.txtDiscription);
            LinearLayout joblay = convertView.findViewById(R.id.joblay);


            // Html.fromHtml renders any markup in the title text.
            txtTitle.setText(Html.fromHtml(tittle_a.get(i)));
            txtTitle.setTypeface(face);


            // Dates arrive as yyyy-mm-dd and are shown as dd-mm-yyyy
            String [] date=date_a.get(i).split("-");

            // Splitting on the hyphen gives year, month and day at indexes 0, 1 and 2, which are
            // joined in reverse; the value needs at least three parts for date[2] to exist.
            txtDate.setText(date[2]+"-"+date[1]+"-"+date[0]);
            txtDate.setTypeface(face);

            txtDiscription.setText(Html.fromHtml(description_n.get(i)));
            txtDiscription.setTypeface(face);

            // Glide shows the loading drawable while fetching and the school drawable if the image
            // fails.
            Glide.with(getActivity())
                    .load(img_a.get(i))
                    .centerCrop()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.school)
                    .crossFade()
                    .into(imgLogo);

            joblay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Extras are read by row position i from the same lists the row was built
                    // from.
                    Intent intent = new Intent(getContext(), Event_Fulldetali.class);

                    intent.putExtra("tittle",title_n.get(i));
                    intent.putExtra("img_n",img_n.get(i));
                    intent.putExtra("date_n",date_n.get(i));
                    intent.putExtra("description_n",description_n.get(i));
                    intent.putExtra("time",tim.get(i));


                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
