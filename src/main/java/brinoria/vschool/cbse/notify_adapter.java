/*
 * Builds one notification row per title, with the title text, a numbered badge in a random colour,
 * and a tinted background for entries marked read. The title, read and url arrays run in parallel
 * by row position, and the row count comes from title, which is passed to ArrayAdapter.
 */
package brinoria.vschool.cbse;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class notify_adapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] title;
    String[] url;
    private final int[] read;

    /**
     * read must have an entry for every title, because getView indexes it by the same position.
     */
    public notify_adapter(Activity context, int[] read, String[] title, String[] url) {
        super(context, R.layout.notify_item, title);
        this.context = context;
        this.read = read;
        this.title = title;
        this.url = url;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on each call, and convertView is ignored.
        View commentview = inflater.inflate(R.layout.notify_item, null, true);
        TextView comment = commentview.findViewById(R.id.textView1);
        comment.setText(title[position]);
        ImageView noti_img = commentview.findViewById(R.id.noti_img);
        TextView noti_id = commentview.findViewById(R.id.noti_id);

        // A new random colour is drawn on every getView, so a badge's colour changes whenever its
        // row is redrawn.
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        noti_id.setBackgroundColor(color);
        // position + 1 is added before the string join, so row 0 shows 1 rather than 01.
        noti_id.setText(position + 1 + "");

        // Highlight notifications that are marked as read
        if (read[position] == 1) {
            commentview.setBackgroundColor(Color.parseColor("#B2DFDB"));
        }

        return commentview;
    }
}
