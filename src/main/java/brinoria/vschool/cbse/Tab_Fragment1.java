/*
 * Shows a paged list of news items fetched from a server and opens a detail screen when a row is
 * tapped. getnews posts the last seen item id and parses the JSON array in the background. On the
 * UI thread it appends the page to five parallel lists that TeamAdapter reads directly. eid
 * advances with each page, and visible_last_check gates the scroll listener so that reaching the
 * bottom starts one request at a time. A page requested with id "0" replaces the lists instead of
 * appending to them.
 */
package brinoria.vschool.cbse;

import android.content.Context;
import android.content.Intent;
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

public class Tab_Fragment1 extends Fragment {
    //news
    ListView list_l;
    TeamAdapter teamAdapter;
    Context context;
    /**
     * Set to "NoData" during parsing when the server reports nothing to add, and reset to "" in
     * onPostExecute.
     */
    String data = "";
    Typeface face;


    /**
     * Parallel lists indexed by row, so the same index means the same item in all five. Every page
     * adds to all five together. TeamAdapter holds these same list objects, so new rows appear
     * after notifyDataSetChanged.
     */
    ArrayList<String> title_n = new ArrayList<>();
    ArrayList<String> img_n = new ArrayList<>();
    ArrayList<String> date_n = new ArrayList<>();
    ArrayList<String> description_n = new ArrayList<>();
    ArrayList<String> time = new ArrayList<>();
    /**
     * Paging cursor sent with the next request. "0" asks for the first page, and each parsed row
     * overwrites it, leaving the last row's eid for the following request.
     */
    String eid = "0";

    int first_time_execute = 0;
    TextView back,no_data;
    /**
     * A value of 1 blocks scroll-triggered loading. onPostExecute lowers it to 0 once rows are
     * shown, and the scroll listener sets it back to 1 before requesting again.
     */
    int visible_last_check=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tab__fragment1, container,
                false);
        // The font must exist in the app's assets; it is applied to the empty-state label and to
        // every row's texts.
        face = Typeface.createFromAsset(getActivity().getAssets(),
                "fontts.ttf");
        list_l = v.findViewById(R.id.list_l);
        no_data = v.findViewById(R.id.no_data);
        no_data.setTypeface(face);
        list_l.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        list_l.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

                // True once the last row is visible: with 10 rows and 4 visible, firstVisibleItem
                // 6 equals 10 - 4. If all rows fit on screen, three rows give 0 equal to 3 - 3, so
                // another page is requested as soon as the gate opens.
                if((firstVisibleItem == (totalItemCount - visibleItemCount) && visible_last_check == 0))
                {
                    visible_last_check = 1;
                    System.out.println("idddd"+eid);
                    getnews(eid);
                }

            }
        });
        getnews(eid);
        return v;
    }


    /**
     * Shows a non-cancelable progress dialog and then runs the request on an AsyncTask. The id
     * passed in is fixed for this request, while eid itself advances during parsing.
     */
    public void getnews(String id) {
        Utils.mProgress(getContext(), "Loading....", false).show();
        Utils.mProgress.setCancelable(false);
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
            protected Void doInBackground(Void... arg0) {
                InputStream is;
                String resultemp;
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(1);
                nameValuePairs.add(new BasicNameValuePair("action", "get_events"));
                nameValuePairs.add(new BasicNameValuePair("eventid", id));
                nameValuePairs.add(new BasicNameValuePair("v_code", getAppVersion()));

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(
                            "http://app-server.example/admin/post_area/app.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                } catch (Exception e) {
                    // A connection failure leaves the stream null, which makes the read below
                    // throw and yields an empty reply.
                    Log.e("log_tag", "Error in https connection" + e.toString());
                    is = null;
                }
                try {
                    // Decodes the body as ISO-8859-1 with an 8-character buffer, appending a
                    // newline after every line, the first included.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    sb.append(reader.readLine() + "\n");

                    String line = "0";
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    resultemp = sb.toString();
                    System.out.print("Result============" + resultemp);
                } catch (Exception e) {
                    // An empty string is not valid JSON, so the parse below throws and this page
                    // adds no rows.
                    resultemp = "";
                }
                try {
                    JSONArray jArray = new JSONArray(resultemp);
                    System.err.println("Update===" + resultemp);
                    System.out.println("===  " + jArray.length());
                    if (jArray.length() > 0) {
                        JSONObject jobject = jArray.getJSONObject(0);
                        // The first object must carry a NoData key, or getString throws and the
                        // whole page is dropped. A value equal to NoData means there is nothing to
                        // add.
                        String status = jobject.getString("NoData");
                        if (status.equals("NoData")) {
                            data = "NoData";
                        } else {
                            if (id.equals("0")) {
                                clear_list = true;
                            }
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jData = jArray.getJSONObject(i);
                                String title = jData.getString("title");
                                // eid is written before the other keys are read. A row missing
                                // description, image, times or date therefore still advances the
                                // cursor without being added, the loop stops there, and earlier
                                // rows of the page are kept.
                                eid = jData.getString("eid");
                                String description = jData.getString("description");
                                String images = jData.getString("image");
                                String timee = jData.getString("times");
                                System.out.println("=========title" + title);
                                System.out.println("===========description" + description);
                                System.out.println("===========images" + images);
                                String date = jData.getString("date");
                                System.out.println("===========date" + date);
                                page_title.add(title);
                                page_img.add(images);
                                page_date.add(date);
                                page_description.add(description);
                                page_time.add(timee);
                            }
                        }
                    }

                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                } catch (ParseException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Dismisses the dialog that getnews showed, whatever the outcome.
                Utils.mProgress.dismiss();
                // A NoData reply leaves the lists, the adapter and visible_last_check untouched.
                // The gate stays at 1, so scrolling requests no further page.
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

                    // The adapter is built once over the fragment's own lists. It is attached, and
                    // the gate opened, only if the first result has rows.
                    if(first_time_execute == 0) {
                        teamAdapter = new TeamAdapter(context, title_n, img_n, date_n, description_n, time);
                        if(!teamAdapter.isEmpty()) {
                            list_l.setAdapter(teamAdapter);
                            visible_last_check = 0;
                        }
                        first_time_execute = 1;
                    }else {
                        // Later pages are already in the shared lists, so notifying the adapter
                        // shows them, and the gate reopens for the next time the bottom is
                        // reached.
                        teamAdapter.notifyDataSetChanged();
                        visible_last_check = 0;
                    }
                    data = "";
                }

                // Shown only when no rows have been loaded; nothing in this class hides it again.
                if(title_n.size() == 0)
                {
                    no_data.setVisibility(View.VISIBLE);
                }

            }

        }.execute();
    }

    /**
     * The constructor keeps the caller's list references, so the fragment's appends change what
     * this adapter shows.
     */
    public class TeamAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> tittle_a = new ArrayList<>();
        ArrayList<String> img_a = new ArrayList<>();
        ArrayList<String> date_a = new ArrayList<>();
        ArrayList<String> description_n = new ArrayList<>();
        ArrayList<String> tim = new ArrayList<>();


        public TeamAdapter(Context context, ArrayList<String> titles,
                           ArrayList<String> images, ArrayList<String> dates,
                           ArrayList<String> des, ArrayList<String> timel) {
            this.context = context;
            this.tittle_a = titles;
            this.img_a = images;
            this.date_a = dates;
            this.description_n = des;
            this.tim = timel;
        }

        /**
         * The row count follows the title list; the other four lists must be at least as long.
         */
        public int getCount() {
            return tittle_a.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View child, ViewGroup parent) {

            // A new row is inflated on every call; the recycled view passed in as child is not
            // reused.
            LayoutInflater mInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressWarnings("deprecation")
            View view = mInflater.inflate(R.layout.newslist, null);

            ImageView imgLogo = view
                    .findViewById(R.id.imgLogo);
            TextView txtTitle = view
                    .findViewById(R.id.txtTitle);
            TextView txtDate = view
                    .findViewById(R.id.txtDate);


            TextView txtDescription = view
                    .findViewById(R.id.txtDiscription);
            LinearLayout joblay = view
                    .findViewById(R.id.joblay);


            // Title and description are rendered as HTML, so markup from the server appears as
            // formatted text.
            txtTitle.setText(Html.fromHtml(tittle_a.get(position)));
            txtTitle.setTypeface(face);
            // Expects three dash-separated parts and shows them reversed, so "YYYY-MM-DD" displays
            // as "DD-MM-YYYY". Fewer than three parts throws ArrayIndexOutOfBoundsException.
            String[] separated = date_a.get(position).split("-");

            txtDate.setText(separated[2]+"-"+separated[1]+"-"+separated[0]);
            txtDate.setTypeface(face);

            txtDescription.setText(Html.fromHtml(description_n.get(position)));

            txtDescription.setTypeface(face);
            // Glide loads the image asynchronously and crops it to fill. It shows the loading
            // drawable while loading and the school drawable if the load fails.
            Glide.with(getActivity())
                    .load(img_a.get(position))
                    .centerCrop()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.school)
                    .crossFade()
                    .into(imgLogo);

            joblay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent i = new Intent(getContext(), Event_Fulldetali.class);
                    // Title, image and date come from the fragment's lists. description_n here
                    // resolves to the adapter's own field, which refers to the same list, so every
                    // extra describes the tapped row.
                    i.putExtra("tittle", title_n.get(position));
                    i.putExtra("img_n", img_n.get(position));
                    i.putExtra("date_n", date_n.get(position));
                    i.putExtra("description_n", description_n.get(position));
                    i.putExtra("time", tim.get(position));

                    startActivity(i);

                }
            });


            return view;
        }
    }

    /**
     * Returns the installed versionName, or "1.0" if the package cannot be found; getnews sends it
     * as v_code.
     */
    public String getAppVersion()
    {
        String mVersion = "1.0";
        try {
            mVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mVersion;
    }

}
