/*
 * Builds the pager of candidate remotes for one device type and model. onCreate reads both from
 * the intent and listens on the Firebase node <base>/<device>/<model>. Each delivery empties table
 * power, stores one row per remote taken from its first button, reads the rows back in _id order
 * and sets a fresh adapter with one page per row. Pages are built from that in-memory list, and
 * setCurrentItem lets a page move the pager on.
 */
package com.altano.emersonuniversalremotecontrol.remotecontrol;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altano.emersonuniversalremotecontrol.R;
import com.altano.emersonuniversalremotecontrol.data.DbHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate pager: loads the remotes for the device and model from Firebase into table power,
 * then shows one FragmentPowerRemote page per power row.
 */
public class FragmentMyActivity extends FragmentActivity {

    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_my);
        mPager = findViewById(R.id.pager);
        // A missing extra becomes the text null in the path, through string concatenation.
        final String model = getIntent().getStringExtra("STRING_I_NEED");
        final String device = getIntent().getStringExtra("STRING_I_NEED_FOR_DEVICES");
        // For device TV and model TV-32 the path ends in /TV/TV-32.
        String url = getString(R.string.firebase) + "/" + device + "/" + model;
        FirebaseDatabase.getInstance().getReferenceFromUrl(url).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                SQLiteDatabase db = new DbHelper(FragmentMyActivity.this).getWritableDatabase();
                // Emptied first, so a repeated delivery replaces the candidates instead of adding
                // to them.
                db.delete("power", null, null);
                for (DataSnapshot remote : dataSnapshot.getChildren()) {
                    // The first button in key order is the one that the page tests.
                    for (DataSnapshot button : remote.getChildren()) {
                        ContentValues values = new ContentValues();
                        values.put("fragment", remote.getKey());
                        // A numeric frequency does not fit the String field, so getValue throws
                        // and the catch maps the button again into the int bean, storing 38000 as
                        // "38000". A button with no frequency key takes the first path and leaves
                        // the column NULL.
                        try {
                            FireBaseDataBaseInformation information = button.getValue(FireBaseDataBaseInformation.class);
                            values.put("frequency", information.getFrequency());
                            values.put("main_frame", information.getMain_frame());
                        } catch (Exception e) {
                            FireBaseDataBaseInformationInt information = button.getValue(FireBaseDataBaseInformationInt.class);
                            values.put("frequency", String.valueOf(information.getFrequency()));
                            values.put("main_frame", information.getMain_frame());
                        }
                        db.insert("power", null, values);
                        // One row per remote, so a remote with no buttons adds no row and
                        // therefore no page.
                        break;
                    }
                }
                final List<String[]> remotes = new ArrayList<>();
                // _id order is insertion order, which is the remotes' key order, so page i shows
                // the i-th remote.
                Cursor cursor = db.query("power", new String[]{"fragment", "frequency", "main_frame"},
                        null, null, null, null, "_id");
                while (cursor.moveToNext()) {
                    remotes.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
                }
                cursor.close();
                db.close();
                // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach
                // RESUMED; the other pages stay STARTED.
                mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                        FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    @NonNull
                    @Override
                    public Fragment getItem(int position) {
                        String[] remote = remotes.get(position);
                        return FragmentPowerRemote.newInstance(position, remote[0], remote[1], remote[2],
                                model, device, remotes.size());
                    }

                    @Override
                    public int getCount() {
                        return remotes.size();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Only logged: the pager keeps no adapter and shows no pages.
                Log.v("FragmentMyActivity", "Failed to read remotes.", error.toException());
            }
        });
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mPager.setCurrentItem(item, smoothScroll);
    }
}
