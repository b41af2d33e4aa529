/*
 * Collects a device type from the spinner and a model name. On Next it starts FragmentMyActivity
 * with the model under STRING_I_NEED and the device under STRING_I_NEED_FOR_DEVICES.
 */
package com.altano.emersonuniversalremotecontrol.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.altano.emersonuniversalremotecontrol.R;

/** The launcher: the user picks a device type and types the model to set up. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Spinner device = findViewById(R.id.device);
        final EditText model = findViewById(R.id.model);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so " CAM-5 " is sent as "CAM-5". A blank field counts as empty,
                // which marks the field and starts nothing.
                String modelName = model.getText().toString().trim();
                if (modelName.isEmpty()) {
                    model.setError("Enter the model");
                    return;
                }
                Intent intent = new Intent(MainActivity.this, FragmentMyActivity.class);
                intent.putExtra("STRING_I_NEED", modelName);
                // The selected label itself, such as "Camera", becomes a path segment in
                // FragmentMyActivity's Firebase URL.
                intent.putExtra("STRING_I_NEED_FOR_DEVICES", device.getSelectedItem().toString());
                startActivity(intent);
            }
        });
    }
}
