/*
 * Runs the app's screens under Robolectric against the JSON tree that the Firebase classes under
 * stubs read, while ShadowConsumerIrManager records each IR transmit. Results are checked through
 * started intents, toasts, dialogs and rows read straight from remote.db. The helpers keep the
 * order the code needs: build the pager and idle the main looper so the posted Firebase delivery
 * sets the adapter, select a page and idle so its fragment exists, then tap and idle so the
 * click's posted work runs. Under TV/TV-32 the tree holds three remotes, and a Camera page tests
 * through the shutter instead of power.
 */
package com.altano.emersonuniversalremotecontrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.altano.emersonuniversalremotecontrol.data.DbHelper;
import com.altano.emersonuniversalremotecontrol.remotecontrol.Check;
import com.altano.emersonuniversalremotecontrol.remotecontrol.FragmentMyActivity;
import com.altano.emersonuniversalremotecontrol.remotecontrol.MainActivity;
import com.altano.emersonuniversalremotecontrol.remotecontrol.SendDeviceModelName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RemoteSetupTest {

    /**
     * The shadow's emitter flag and transmit list are static, so without this reset one test's
     * no-emitter setting or transmits would carry into the next.
     */
    @Before
    public void resetEmitter() {
        ShadowConsumerIrManager.reset();
    }

    private static FragmentMyActivity pager(String device, String model) {
        Intent intent = new Intent().putExtra("STRING_I_NEED", model).putExtra("STRING_I_NEED_FOR_DEVICES", device);
        // setup() runs create, start and resume, but the Firebase reply is posted to the main
        // looper, so the adapter exists only after idle().
        FragmentMyActivity activity = Robolectric.buildActivity(FragmentMyActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static View page(FragmentMyActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        shadowOf(getMainLooper()).idle();
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, which is how
        // this finds the fragment the pager added.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private static void tap(View page, int id) {
        page.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String rows(Context context, String sql) {
        Cursor cursor = new DbHelper(context).getReadableDatabase().rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Columns are joined by | and each row ends in a newline. A NULL column prints as
                // null, as in "Remote 3|null|...", and an empty table gives "".
                rows.append(cursor.getString(i)).append(i + 1 < cursor.getColumnCount() ? "|" : "\n");
            }
        }
        cursor.close();
        return rows.toString();
    }

    @Test
    public void nextOpensThePagerWithModelAndDeviceAndRefusesAnEmptyModel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText model = main.findViewById(R.id.model);
        // With the model still empty, Next only sets the field's error and starts nothing.
        main.findViewById(R.id.next).performClick();
        assertEquals("Enter the model", model.getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((Spinner) main.findViewById(R.id.device)).setSelection(3);
        model.setText("CAM-5");
        main.findViewById(R.id.next).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentMyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CAM-5", next.getStringExtra("STRING_I_NEED"));
        assertEquals("Camera", next.getStringExtra("STRING_I_NEED_FOR_DEVICES"));
    }

    @Test
    public void pagerShowsOnePagePerRemoteAndNotWorkingMovesOnToSendTheModel() {
        FragmentMyActivity activity = pager("TV", "TV-32");
        ViewPager viewPager = activity.findViewById(R.id.pager);
        // There is one page per remote under TV/TV-32. Each power row keeps its first button's raw
        // counts, and Remote 3's row has no frequency.
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("Remote 1|38000|340 170 21 63 21 21 21 1560\nRemote 2|40000|96 24 48 24 24 24\n"
                + "Remote 3|null|340 170 21 21 21 21\n", rows(activity, "SELECT fragment, frequency, main_frame FROM power"));
        // Not working on pages 0 and 1 moves the pager one page on. On the last page it opens
        // SendDeviceModelName with the same extras.
        for (int position = 0; position < 2; position++) {
            View page = page(activity, position);
            assertEquals(View.VISIBLE, page.findViewById(R.id.power).getVisibility());
            tap(page, R.id.notworking);
            assertEquals(position + 1, viewPager.getCurrentItem());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        tap(page(activity, 2), R.id.notworking);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendDeviceModelName.class.getName(), send.getComponent().getClassName());
        assertEquals("TV-32", send.getStringExtra("STRING_I_NEED"));
        assertEquals("TV", send.getStringExtra("STRING_I_NEED_FOR_DEVICES"));
    }

    @Test
    public void powerSendsEachPagesPatternInMicrosecondsAtItsFrequencyOr38000() {
        FragmentMyActivity activity = pager("TV", "TV-32");
        for (int position = 0; position < 3; position++) {
            tap(page(activity, position), R.id.power);
        }
        // Each stored count is scaled by one carrier period in whole microseconds. At 38000 Hz the
        // factor is 26, so 340 becomes 8840 and 1560 becomes 40560; at 40000 Hz it is 25, so 96
        // becomes 2400.
        assertArrayEquals(new int[]{38000, 8840, 4420, 546, 1638, 546, 546, 546, 40560}, ShadowConsumerIrManager.transmits.get(0));
        assertArrayEquals(new int[]{40000, 2400, 600, 1200, 600, 600, 600}, ShadowConsumerIrManager.transmits.get(1));
        // Remote 3 has no frequency, so it goes out at 38000 Hz with the same factor of 26, and 21
        // becomes 546.
        assertArrayEquals(new int[]{38000, 8840, 4420, 546, 546, 546, 546}, ShadowConsumerIrManager.transmits.get(2));
    }

    @Test
    public void cameraPageSendsFromTheShutter() {
        View page = page(pager("Camera", "CAM-5"), 0);
        // The Camera page hides power and tests with the shutter at 38400 Hz.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.power).getVisibility());
        assertEquals("Tap the Shutter Button to test your Camera", ((TextView) page.findViewById(R.id.chechpower)).getText());
        tap(page, R.id.shutter);
        assertArrayEquals(new int[]{38400, 2002, 26, 26, 26}, ShadowConsumerIrManager.transmits.get(0));
    }

    @Test
    public void withoutAnEmitterAToastSaysSoAndNothingIsSent() {
        ShadowConsumerIrManager.hasEmitter = false;
        // With hasEmitter false, ClickListener shows its toast and never calls transmit.
        tap(page(pager("TV", "TV-32"), 0), R.id.power);
        assertEquals("This phone has no IR emitter", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowConsumerIrManager.transmits.size());
    }

    @Test
    public void workingOnANewRemoteStoresItsButtonsEmptiesPowerAndOpensCheck() {
        FragmentMyActivity activity = pager("TV", "TV-32");
        // Saving page 0 opens Check, and the page can still transmit afterwards.
        tap(page(activity, 0), R.id.working);
        assertEquals(Check.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(page(activity, 0), R.id.power);
        assertArrayEquals(new int[]{38000, 8840, 4420, 546, 1638, 546, 546, 546, 40560}, ShadowConsumerIrManager.transmits.get(0));
        tap(page(activity, 1), R.id.working);
        // After both saves, power is empty and each remote has one menu row. Every button of the
        // saved remotes is stored with the model in brand, its pattern already in microseconds and
        // comma separated, and its frequency as text.
        assertEquals("", rows(activity, "SELECT * FROM power"));
        assertEquals("Remote 1|TV\nRemote 2|TV\n", rows(activity, "SELECT remote_fragment, device FROM fragment_menu_name"));
        assertEquals("Power|TV|TV-32|Remote 1|8840, 4420, 546, 1638, 546, 546, 546, 40560|38000\n"
                        + "Volume Up|TV|TV-32|Remote 1|8840, 4420, 546, 546, 546, 1638, 546, 40560|38000\n"
                        + "Power|TV|TV-32|Remote 2|2400, 600, 1200, 600, 600, 600|40000\n"
                        + "Mute|TV|TV-32|Remote 2|2400, 600, 600, 600, 1200, 600|40000\n",
                rows(activity, "SELECT button_fragment, device, brand, fragment, main_frame, frequency FROM remote"));
    }

    @Test
    public void workingOnASavedRemoteRewritesItsMenuRowAndOpensCheckWithZero() {
        FragmentMyActivity activity = pager("TV", "TV-32");
        tap(page(activity, 0), R.id.working);
        tap(page(activity, 1), R.id.working);
        // Drops the two Check intents from the first saves, so the next intent read is the one
        // from the re-save.
        shadowOf(activity).clearNextStartedActivities();
        tap(page(activity, 0), R.id.working);
        // The re-saved Remote 1 now sorts after Remote 2 by _id, and its two buttons are not
        // stored twice.
        assertEquals("Remote 2\nRemote 1\n", rows(activity, "SELECT remote_fragment FROM fragment_menu_name ORDER BY _id"));
        assertEquals(2, rows(activity, "SELECT * FROM remote WHERE fragment = 'Remote 1'").split("\n").length);
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(Check.class.getName(), check.getComponent().getClassName());
        // A re-save hands Check "0" in STRING_I_NEED.
        assertEquals("0", check.getStringExtra("STRING_I_NEED"));
    }

    @Test
    public void checkShowsTheNewestSavedRemoteAndItsButtons() {
        FragmentMyActivity activity = pager("TV", "TV-32");
        tap(page(activity, 1), R.id.working);
        // Remote 1 is saved last, so Check shows it as the newest and lists its buttons in saved
        // order.
        tap(page(activity, 0), R.id.working);
        Check check = Robolectric.buildActivity(Check.class).setup().get();
        assertEquals("Remote 1", ((TextView) check.findViewById(R.id.remote)).getText().toString());
        assertEquals("Power\nVolume Up\n", ((TextView) check.findViewById(R.id.buttons)).getText().toString());
    }

    @Test
    public void offlineWorkingShowsTheNetworkDialogWithWifiSettingsAndCancel() {
        FragmentMyActivity activity = pager("TV", "TV-32");
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(page(activity, 0), R.id.working);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Network error", shadowOf(dialog).getTitle().toString());
        // The positive button opens Wi-Fi settings and the negative one goes back to MainActivity;
        // neither saves a remote.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", rows(activity, "SELECT * FROM fragment_menu_name"));
    }

    @Test
    public void sendHandsDeviceAndModelToAChooser() {
        Intent intent = new Intent().putExtra("STRING_I_NEED", "TV-32").putExtra("STRING_I_NEED_FOR_DEVICES", "TV");
        SendDeviceModelName send = Robolectric.buildActivity(SendDeviceModelName.class, intent).setup().get();
        send.findViewById(R.id.send).performClick();
        Intent chooser = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // createChooser wraps the ACTION_SEND intent in the EXTRA_INTENT of an ACTION_CHOOSER
        // intent.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Intent.ACTION_SEND, "text/plain", "TV TV-32"),
                Arrays.asList(shared.getAction(), shared.getType(), shared.getStringExtra(Intent.EXTRA_TEXT)));
    }
}
