package com.velterix.buttonremapper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velterix.button.remapper.R;

/**
 * Hosts ButtonCustomizeFragment for the button in "KEY", titled "KEY_NAME". For an added key code
 * ("KEYCODE" not -1) a delete item returns REQUEST_DELETE and KEYCODE to ButtonSettingsFragment.
 */
public class ButtonCustomizeActivity extends AppCompatActivity {

    private int keyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        keyCode = extras.getInt("KEYCODE", -1);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(extras.getString("KEY_NAME"));
        }

        // A re-created activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ButtonCustomizeFragment.newInstance(extras.getString("KEY")))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The named buttons send KEYCODE -1 and cannot be deleted.
        if (keyCode != -1) {
            getMenuInflater().inflate(R.menu.menu_button_customize, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_delete) {
            Intent intent = new Intent();
            intent.putExtra("REQUEST_DELETE", true);
            intent.putExtra("KEYCODE", keyCode);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
