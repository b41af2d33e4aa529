/*
 * Shows one candidate infrared code as a page of a pager, so the user can test it on a device and
 * report whether it worked. The stored pattern string and frequency become a pulse array that a
 * device-specific test button hands to ClickListener. "Working" saves the remote to local SQLite
 * and, when the page is new and the network is up, downloads the rest of its button codes from
 * Firebase before opening Check. "Not working" moves the pager on, and on the last page it opens
 * SendDeviceModelName. The db and cursor fields are shared: each helper reopens and overwrites
 * them.
 */
package com.altano.emersonuniversalremotecontrol.remotecontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.altano.emersonuniversalremotecontrol.R;
import com.altano.emersonuniversalremotecontrol.data.DbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class FragmentPowerRemote extends Fragment {

    /**
     * Zero-based position of this page in the pager, compared with mTotalSize to detect the last
     * candidate.
     */
    private int page;
    /**
     * Space-separated tokens of the pattern string, consumed by freqPattern.
     */
    private String[] process;
    /**
     * Pattern tokens each multiplied by the carrier period, rebuilt whenever freqPattern runs.
     */
    private int[] mPattern;
    public DbHelper mDbHelper;
    /**
     * Overwritten by every helper that opens the database, so a close on this field only affects
     * the most recently opened handle.
     */
    SQLiteDatabase db;
    Cursor cursor;
    String model;
    String device;
    private int mFreq;
    private String pattern, title, frequancy;
    String mTrim;
    /**
     * Number of candidate pages in the pager.
     */
    int mTotalSize;
    DatabaseReference myRef;
    /**
     * Shown after Check is launched, and dismissed in onStart and onDestroyView.
     */
    ProgressDialog mProgressDialog;


    // newInstance constructor for creating fragment with arguments
    public static FragmentPowerRemote newInstance(int page, String title, String frequency, String pattern, String model, String device, int totalSize) {
        // The Bundle keys written here are the ones onCreate reads back, so a key renamed in one
        // place must be renamed in the other.
        FragmentPowerRemote fragmentFirst = new FragmentPowerRemote();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        args.putString("someFreq", frequency);
        args.putString("somePat", pattern);
        args.putString("someModel", model);
        args.putString("someDevice", device);
        args.putInt("someTotalSize", totalSize);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been built through newInstance, because getArguments is
        // dereferenced without a check.
        page = getArguments().getInt("someInt");
        title = getArguments().getString("someTitle");
        frequancy = getArguments().getString("someFreq");
        pattern = getArguments().getString("somePat");
        model= getArguments().getString("someModel");
        device= getArguments().getString("someDevice");
        mTotalSize= getArguments().getInt("someTotalSize");

    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power, container, false);

        Activity activity = getActivity();

        try {
            // Empty, null or non-numeric text all end at 38000: the null and parse failures are
            // caught by the surrounding catch.
            if (frequancy.length() > 0){
                mFreq = Integer.parseInt(frequancy);
            }else {
                mFreq = 38000;
            }
        } catch (Exception e) {
            mFreq = 38000;
        }
        //Extracting information
        try {
            // A null pattern throws here, and the fallback string below is used instead.
            process = pattern.split(" ");
        }catch (Exception e){
            pattern = "340 170 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 63 21 63 21 63 21 63 21 63 21 63 21 21 21 63 21 63 21 63 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 63 21 63 21 63 21 63 21 63 21 63 21 1560 340 85 22 3812";
            process = pattern.split(" ");
        }

        //Make our frequancy Pattern
        freqPattern();

        // Runs after freqPattern has filled mPattern from process and mFreq. Four device types
        // swap the power button for a labelled alternative control, and every other value falls to
        // the default power button.
        switch (device) {
            case "SoundBar":
                // INVISIBLE rather than GONE keeps the power button's space in the layout.
                view.findViewById(R.id.power).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.Volume_up).setVisibility(View.VISIBLE);
                view.findViewById(R.id.Volume_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mFreq and mPattern are read at click time, so the button sends whatever
                        // pattern was last assigned.
                        new ClickListener(mFreq,mPattern,view,getActivity()).action();
                    }
                });
                break;
            case "Set-top-box":
                view.findViewById(R.id.power).setVisibility(View.INVISIBLE);
                TextView textView = view.findViewById(R.id.Volume_up);
                textView.setVisibility(View.VISIBLE);
                textView.setText("Channel Up");
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ClickListener(mFreq,mPattern,view,getActivity()).action();
                    }
                });
                break;
            case "Camera":
                view.findViewById(R.id.power).setVisibility(View.INVISIBLE);
                ImageView shutter = view.findViewById(R.id.shutter);
                TextView textView1 = view.findViewById(R.id.chechpower);
                textView1.setText("Tap the Shutter Button to test your Camera");
                shutter.setVisibility(View.VISIBLE);
                shutter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ClickListener(mFreq,mPattern,view,getActivity()).action();
                    }
                });
                break;
            case "HDMISwitch":
                view.findViewById(R.id.power).setVisibility(View.INVISIBLE);
                TextView textView2 = view.findViewById(R.id.Volume_up);
                textView2.setVisibility(View.VISIBLE);
                textView2.setText("HDMI");
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ClickListener(mFreq,mPattern,view,getActivity()).action();
                    }
                });
                break;
            default:
                // Any device string not matched above, including unknown ones, uses the power
                // button.
                view.findViewById(R.id.power).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ClickListener(mFreq,mPattern,view,getActivity()).action();
                    }
                });
                break;
        }
        // Picks one of three save paths from two local lookups and the network state.
        view.findViewById(R.id.working).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Check if this activity was opened previously and has a saved duplicate

                boolean CheckDuplicateDataResults = CheckDuplicateData();
                SharedPreferences.Editor prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("Activity", Context.MODE_PRIVATE).edit();


                // The first path runs only when the title is in neither fragment_menu_name nor
                // remote and the device is online. If the device is offline, the dialog is shown
                // whatever the lookups return. If it is online but either table already holds the
                // title, the else branch runs.
                if (!CheckDuplicateDataResults && isNetworkAvailable() && !LocalDuplicateData()) {
                    InsertDataDb();
                    DeletePowerDb();
                    // Stores "0" in the "Activity" preferences before leaving for Check;
                    // DeletePowerDb writes the same value.
                    prefs.putString("", "0");
                    prefs.apply();
                    Intent saveData = new Intent(getActivity(), Check.class);
                    db.close();
                    cursor.close();
                    startActivity(saveData);
                    // Shown after Check has been started; onStart dismisses it when this fragment
                    // becomes visible again.
                    mProgressDialog = ProgressDialog.show(getActivity(), "",
                            "Setting Up Your Remote...", true);

                } else if (!isNetworkAvailable()) {
                    noConnectionDialog();
                } else {
                    // The title is already known, so only the menu row is refreshed and nothing is
                    // fetched from Firebase.
                    prefs.putString("", "0");
                    prefs.apply();
                    InsertDuplicateData();
                    Intent saveData = new Intent(getActivity(), Check.class);
                    saveData.putExtra("STRING_I_NEED", "0");
                    db.close();
                    cursor.close();
                    startActivity(saveData);
                    mProgressDialog = ProgressDialog.show(getActivity(), "",
                            "Setting Up Your Remote...", true);

                }
            }
        });

        view.findViewById(R.id.notworking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentMyActivity) activity).setCurrentItem(page + 1, true);
                // Example: with mTotalSize 5, only page 4 also opens SendDeviceModelName, passing
                // the model and device so the user can go on from there.
                if (page == mTotalSize-1) {
                    Intent saveData = new Intent(getActivity(), SendDeviceModelName.class);
                    saveData.putExtra("STRING_I_NEED", model);
                    saveData.putExtra("STRING_I_NEED_FOR_DEVICES", device);
                    startActivity(saveData);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards against the dialog outliving the fragment's view.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Inserts the menu row for this title, then downloads every button of the same device, model
     * and title from Firebase and writes one remote row per child. The listener runs
     * asynchronously, so this method returns, and dismisses its progress dialog, before any child
     * is stored.
     */
    private void InsertDataDb() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Setting Up Your Remote...");
        progressDialog.show();
        mDbHelper = new DbHelper(getActivity());
        db = mDbHelper.getWritableDatabase();
        String[] NAMES = {"_id", "remote_fragment", "device"};
        String sortOrder = "_ID";
        cursor = db.query("fragment_menu_name", NAMES, sortOrder, null, null, null,
                null);
        ContentValues values = new ContentValues();
        values.put("remote_fragment", title);
        values.put("device", device);
        // Adds a menu row for this title. CheckDuplicateData and InsertDuplicateData look for this
        // row by its remote_fragment value.
        db.insert("fragment_menu_name", null, values);
        // The Firebase path is the base URL resource followed by device, model and title, so each
        // remote is stored under that nesting.
        String url = getString(R.string.firebase) + "/" + device + "/" + model + "/" + title;

        myRef = FirebaseDatabase.getInstance().getReferenceFromUrl(url);
        // Read from the database
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // The database is reopened here because the outer method closes db right after
                // registering this listener.
                db = mDbHelper.getWritableDatabase();
                // The buttons' patterns are local, so the page keeps sending its own.
                int[] mPattern;
                //Extracting information from firebase
                String[] NAMES = {"_id", "button_fragment", "device", "brand", "fragment", "main_frame", "frequency"};
                String sortOrder = "_id";
                cursor = db.query("remote", NAMES, sortOrder, null, null, null,
                        null);

                ContentValues values = new ContentValues();

                //Extracting information
                FireBaseDataBaseInformation dataBaseInformation;
                FireBaseDataBaseInformationInt dataBaseInformationInt;
                // One ContentValues object is reused, but every key is put again before each
                // insert, so each row carries only the current child's values.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    //Extracting information {IF VALUE IF A STRING}
                    try {
                        // Any exception in this block, whether a failed conversion to the
                        // string-typed class or a non-numeric pattern token, sends the child to
                        // the integer-typed retry in the catch.
                        dataBaseInformation = postSnapshot.getValue(FireBaseDataBaseInformation.class);
                        if (dataBaseInformation == null) {
                            continue;
                        }
                        int carrierPeriod = 0;
                try {
                   // Integer division: "38000" gives 26. A null, non-numeric or zero frequency
                   // makes the division fail, and the fallback of 26 is used.
                   carrierPeriod= (1000000 / Integer.parseInt(dataBaseInformation.getFrequency()));
                }catch (Exception e){
                    carrierPeriod=26;
                }

                //Countering incase we get null values from firebase.
                List<String> split;
                try {
                     // A missing main_frame throws on split, and the fallback sequence is used
                     // instead.
                     split = new ArrayList<>(Arrays.asList(dataBaseInformation.getMain_frame().split(" ")));

                } catch (Exception e) {
                    split = new ArrayList<>(Arrays.asList("340 170 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 63 21 63 21 63 21 63 21 63 21 63 21 21 21 63 21 63 21 63 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 63 21 63 21 63 21 63 21 63 21 63 21 1560 340 85 22 3812".split(" ")));
                }
                // Each token is scaled by the carrier period. Example: with period 26, the token
                // "21" becomes 546.
                mPattern = new int[split.size()];
                for (int index = 0; index < split.size(); index++) {
                    mPattern[index] = carrierPeriod * Integer.parseInt(split.get(index));
                }

                // Example: [546, 1092] prints as "[546, 1092]", and the brackets are stripped to
                // leave "546, 1092". The regex then removes the listed symbol characters, but
                // commas and spaces stay in the stored string.
                mTrim = Arrays.toString(mPattern);
                mTrim = mTrim.replace("[", "");
                mTrim = mTrim.replace("]", "");
                mTrim = mTrim.replaceAll("[|?*<\">+\\[\\]/']", "");

                //Setting information that we have extracted to be ready to be used when putting in database.
                //This is used for values that we get as a string. Not as a int.

                Log.v(">>>>>>>>>>>", ">>>>>>>>" + title);


                // The fragment column gets the page title rather than the child's own name, which
                // is what LocalDuplicateData later matches on.
                values.put("fragment", title);
                values.put("button_fragment", dataBaseInformation.getFragment());
                values.put("device", device);
                values.put("brand", model);
                values.put("main_frame", mTrim);
                values.put("frequency", dataBaseInformation.getFrequency());
                db.insert("remote", null, values);

                    } catch (Exception e) {
                        //Extracting information {IF VALUE IF A INT}
                        // Get the post object
                        dataBaseInformationInt = postSnapshot.getValue(FireBaseDataBaseInformationInt.class);
                        // Children that cannot be read as either class are skipped without a row.
                        if (dataBaseInformationInt == null) {
                            continue;
                        }

                        // Keeps 26 if the division throws, for example on a zero frequency.
                        int carrierPeriod = 26;
                        try {
                            carrierPeriod = 1000000 / dataBaseInformationInt.getFrequency();
                        }catch (Exception ignored){ }

                        //Countering incase we get null values from firebase.
                        List<String> split;
                        try {
                            split = new ArrayList<>(Arrays.asList(dataBaseInformationInt.getMain_frame().split(" ")));
                        } catch (Exception e2) {
                            split = new ArrayList<>(Arrays.asList("340 170 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 63 21 63 21 63 21 63 21 63 21 63 21 21 21 63 21 63 21 63 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 21 63 21 63 21 63 21 63 21 63 21 63 21 1560 340 85 22 3812".split(" ")));
                        }
                        mPattern = new int[split.size()];
                        for (int index = 0; index < split.size(); index++) {
                            mPattern[index] = carrierPeriod * Integer.parseInt(split.get(index));
                        }

                        mTrim = Arrays.toString(mPattern);
                        mTrim = mTrim.replace("[", "");
                        mTrim = mTrim.replace("]", "");
                        mTrim = mTrim.replaceAll("[|?*<\">+\\[\\]/']", "");

                        // Converted to text so this column is stored in the same form as in the
                        // string branch.
                        String frequency = String.valueOf(dataBaseInformationInt.getFrequency());

                        values.put("fragment", title);
                        values.put("button_fragment", dataBaseInformationInt.getFragment());
                        values.put("device", device);
                        values.put("brand", model);
                        values.put("main_frame", mTrim);
                        values.put("frequency", frequency);
                        db.insert("remote", null, values);
                    }


                }
                // Closes the handles opened inside the callback.
                cursor.close();
                db.close();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.v("TAG>>>>>>>>>>", "Failed to read value.", error.toException());
            }
        });

        // Runs immediately after registration, not after the download, and closes the cursor and
        // db from the menu insert above.
        progressDialog.dismiss();
        cursor.close();
        db.close();

    }

    /**
     * Scans fragment_menu_name row by row until a remote_fragment equals the title. Returns false
     * for an empty table.
     */
    public boolean CheckDuplicateData() {
        mDbHelper = new DbHelper(getActivity());
        db = mDbHelper.getReadableDatabase();
        String[] NAMES = {"_id", "remote_fragment", "device"};
        String sortOrder = "_ID";
        cursor = db.query("fragment_menu_name", NAMES, sortOrder, null, null, null,
                null);

        boolean test = false;
        // The !test check stops the scan at the first match.
        while (cursor.moveToNext() && !test) {
            if (cursor.getString(cursor.getColumnIndex("remote_fragment"))
                    .equals(title)) {
                test = true;

            }
        }
        db.close();
        cursor.close();
        return test;
    }

    /**
     * Same scan as CheckDuplicateData, but over the fragment column of the remote table, which
     * InsertDataDb's callback fills with the title.
     */
    public boolean LocalDuplicateData() {
        mDbHelper = new DbHelper(getActivity());
        db = mDbHelper.getReadableDatabase();
        String[] NAMES = {"fragment", "_id"};
        String sortOrder = "_ID";
        cursor = db.query("remote", NAMES, sortOrder, null, null, null,
                null);

        boolean test = false;
        while (cursor.moveToNext() && !test) {
            if (cursor.getString(cursor.getColumnIndex("fragment"))
                    .equals(title)) {
                test = true;

            }
        }
        db.close();
        cursor.close();
        return test;
    }


    /**
     * Empties the whole power table and records "0" in preferences. The cursor it closes is
     * whichever one the field last held, here the one from InsertDataDb.
     */
    private void DeletePowerDb() {
        mDbHelper = new DbHelper(getActivity());
        db = mDbHelper.getWritableDatabase();
        SharedPreferences.Editor prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("Activity", Context.MODE_PRIVATE).edit();
        prefs.putString("", "0");
        prefs.apply();
        // No WHERE clause, so every row is removed, not just rows for this device.
        db.execSQL("delete from power");
        cursor.close();
        db.close();
    }

    /**
     * Online only when an active network exists and reports itself connected; a null active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Offers two exits: the system Wi-Fi settings, or a return to MainActivity.
     */
    public void noConnectionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Network error");
        builder.setMessage("There seems to be a connection problem. Please check your network connection and try again");
        builder.setPositiveButton("Wifi Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);

            }
        });
        builder.show();

    }

    /**
     * Replaces rather than adds the menu row, so the title keeps a single entry in
     * fragment_menu_name no matter how often it is saved.
     */
    private void InsertDuplicateData() {
        mDbHelper = new DbHelper(getActivity());
        db = mDbHelper.getWritableDatabase();
        String selection = "remote_fragment = ?";
        String[] selectionArgs = {title};
        // Deletes every row whose remote_fragment equals the title; the parameterised selection
        // passes the title as an argument.
        db.delete("fragment_menu_name", selection, selectionArgs);

        String[] NAMES = {"_id", "remote_fragment", "device"};
        String sortOrder = "_ID";
        cursor = db.query("fragment_menu_name", NAMES, sortOrder, null, null, null,
                null);

        ContentValues contentValues = new ContentValues();
        contentValues.put("remote_fragment", title);
        contentValues.put("device", device);
        // Inserts the fresh row after the delete; reversing the two steps would remove the new row
        // as well.
        db.insert("fragment_menu_name", null, contentValues);
        db.close();
        cursor.close();
    }

    /**
     * Turns process and mFreq into mPattern. Both must be set first, as onCreateView does just
     * before calling this.
     */
    public void freqPattern(){
        // Integer quotient: 38000 gives 26, so a token "340" becomes 8840.
        int carrierPeriod = (1000000/mFreq);
        List<String> split=new ArrayList<String>(Arrays.asList(process));
        mPattern = new int[split.size()];
        for(int index=0;index < split.size(); index++){
            mPattern[index] = carrierPeriod * Integer.parseInt(split.get(index));
        }

    }

    /**
     * Dismisses the setup dialog when the user comes back from Check.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }
}
