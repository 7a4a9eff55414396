/*
 * Shows a full-screen page without a title bar, holding the text of R.string.bio in the app
 * typeface, scrollable inside its TextView.
 */
package ir.telrolix.toptenhooroshband;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Bio_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bio_);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar !=null)
            actionBar.hide();

        //write line by line from string (with % as head character)
        TextView tvBio = findViewById(R.id.tv_bio);
        tvBio.setMovementMethod(new ScrollingMovementMethod());
        tvBio.setTypeface(App.getInstance().typeface);
        String readText = getString(R.string.bio);
        // replaceAll takes a regex, but % has no special meaning in one, so each % becomes a line
        // break: "a%b" shows as two lines.
        readText = readText.replaceAll("%", "\n");
        tvBio.setText(readText);
    }
}
