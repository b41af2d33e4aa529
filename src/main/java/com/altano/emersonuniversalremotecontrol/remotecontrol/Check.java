/*
 * Takes the fragment_menu_name row with the highest _id and shows its remote_fragment as the
 * title. It then lists, one name per line in _id order, the remote rows whose fragment equals that
 * title. With no saved remote, both TextViews keep their layout text.
 */
package com.altano.emersonuniversalremotecontrol.remotecontrol;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.altano.emersonuniversalremotecontrol.R;
import com.altano.emersonuniversalremotecontrol.data.DbHelper;

/** Shows the newest saved remote and the names of its buttons. */
public class Check extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        SQLiteDatabase db = new DbHelper(this).getReadableDatabase();
        // A re-saved remote gets a new, higher _id, so it counts as the newest here.
        Cursor menu = db.query("fragment_menu_name", new String[]{"remote_fragment"},
                null, null, null, null, "_id DESC", "1");
        if (menu.moveToFirst()) {
            String title = menu.getString(0);
            ((TextView) findViewById(R.id.remote)).setText(title);
            Cursor buttons = db.query("remote", new String[]{"button_fragment"}, "fragment = ?",
                    new String[]{title}, null, null, "_id");
            StringBuilder names = new StringBuilder();
            while (buttons.moveToNext()) {
                // Each name ends with a newline, so two buttons show as "Power\nVolume Up\n".
                names.append(buttons.getString(0)).append('\n');
            }
            ((TextView) findViewById(R.id.buttons)).setText(names);
            buttons.close();
        }
        menu.close();
        db.close();
    }
}
