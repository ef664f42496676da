/*
 * Shows one event in full from the extras of the intent that opened it: the title and description
 * are rendered from HTML, the date is reordered, the time is shown as given, and Glide loads the
 * picture from its URL.
 */
package brinoria.vschool.cbse;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class Event_Fulldetali extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event__fulldetali);
        Bundle extras = getIntent().getExtras();

        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtDate = findViewById(R.id.txtDate);
        TextView txtTime = findViewById(R.id.time);
        TextView txtDescription = findViewById(R.id.txtDiscription);
        ImageView imgLogo = findViewById(R.id.imgLogo);

        txtTitle.setText(Html.fromHtml(extras.getString("tittle")));
        // Dates arrive as yyyy-mm-dd and are shown as dd-mm-yyyy
        String[] separated = extras.getString("date_n").split("-");
        // For "2026-12-05" the parts are 2026, 12 and 05, giving "05-12-2026"; a value with fewer
        // than three dash-separated parts makes index 2 throw.
        txtDate.setText(separated[2] + "-" + separated[1] + "-" + separated[0]);
        txtTime.setText(extras.getString("time"));
        txtDescription.setText(Html.fromHtml(extras.getString("description_n")));
        // Glide fetches asynchronously, showing the loading drawable meanwhile and the school
        // drawable if the load fails.
        Glide.with(this)
                .load(extras.getString("img_n"))
                .placeholder(R.drawable.loading)
                .error(R.drawable.school)
                .into(imgLogo);
    }
}
