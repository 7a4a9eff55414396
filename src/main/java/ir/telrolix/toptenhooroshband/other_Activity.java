/*
 * Shows a full-screen page with no title or action bar, whose one text view takes the typeface
 * held by App.
 */
package ir.telrolix.toptenhooroshband;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class other_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requested later, the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_other);
        ActionBar actionBar = getSupportActionBar();
        // The theme may supply no action bar, in which case this is null.
        if (actionBar != null)
            actionBar.hide();

        TextView tvOther = findViewById(R.id.tv_other);
        tvOther.setTypeface(App.getInstance().typeface);
    }
}
