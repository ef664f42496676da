/*
 * Shows a pushed notice in a window with no title bar, using the title and message from the
 * launching intent's extras. Touching outside does not close it, and the Ok button finishes the
 * activity.
 */
package brinoria.vschool.cbse;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class Shown_msg extends Activity {
    SharedPreference sharedPreference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shown_msg);
        setFinishOnTouchOutside(false);
        sharedPreference = new SharedPreference();
        Bundle extras = getIntent().getExtras();
        String message=extras.getString("message");
        String tittle=extras.getString("title");
        AppCompatButton  b=findViewById(R.id.button1);
        b.setText("Ok");
        TextView t=findViewById(R.id.textView1);
        TextView msg=findViewById(R.id.textView2);
        // Concatenating with "" shows a missing extra as the text null.
        t.setText(""+tittle);
        msg.setText(""+message);


        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Back still closes the window, because the default onBackPressed finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
