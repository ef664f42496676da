package brinoria.vschool.cbse;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/** The screen a notice opens: its title and message, as Shown_msg shows them; the stored notice is marked read. */
public class ST_Activity extends Shown_msg {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQLiteDatabase myDB = openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        myDB.execSQL("UPDATE noti_cal SET isshow=1 WHERE id=?", new Object[]{getIntent().getIntExtra("idd", 0)});
        myDB.close();
    }
}
