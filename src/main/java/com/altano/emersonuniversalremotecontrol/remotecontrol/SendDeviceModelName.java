/*
 * Shows the device and model joined by a space, for example "TV TV-32". On Send it offers that
 * text to any app through a plain-text ACTION_SEND chooser.
 */
package com.altano.emersonuniversalremotecontrol.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altano.emersonuniversalremotecontrol.R;

/** Reached when no candidate remote worked: sends the device type and model on as text. */
public class SendDeviceModelName extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_device_model_name);
        // A missing extra shows as null in the text.
        final String text = getIntent().getStringExtra("STRING_I_NEED_FOR_DEVICES") + " "
                + getIntent().getStringExtra("STRING_I_NEED");
        ((TextView) findViewById(R.id.device_model)).setText(text);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                // createChooser makes the picker appear each time rather than reusing a default
                // app.
                startActivity(Intent.createChooser(send, "Send the model"));
            }
        });
    }
}
