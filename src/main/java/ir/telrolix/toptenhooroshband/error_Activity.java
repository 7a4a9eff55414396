/*
 * Shows this app's recent log lines and lets the user email them. onCreate runs "logcat -d -t
 * 1000" twice. The first pass counts lines containing the package name. The second adds a TextView
 * to errorsLayout for each such line once the count passes the offset, so only the last 200
 * appear, and appends those lines to errorLog. send() puts errorLog in an ACTION_SEND intent after
 * the R.string.errorbody text.
 */
package ir.telrolix.toptenhooroshband;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class error_Activity extends AppCompatActivity {

    public String errorLog = "";
    public ScrollView scrollView;
    public LinearLayout errorsLayout;
    public TextView titleText, descText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_error);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar !=null)
            actionBar.hide();

        errorsLayout = findViewById(R.id.ln_errors);
        titleText = findViewById(R.id.tverrorr);
        descText = findViewById(R.id.tv_desc);
        scrollView = findViewById(R.id.scr);

        titleText.setTypeface(App.getInstance().typeface);
        descText.setTypeface(App.getInstance().typeface);

        Process process = null;
        // An IOException from starting or reading logcat ends the scan with nothing reported. The
        // views and errorLog keep whatever was added before it.
        try {
            // First count the log lines of this app
            process = Runtime.getRuntime().exec("logcat -d -t 1000");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            int linesNumber = 0;
            while ((line = bufferedReader.readLine()) != null) {
                // A line counts if the package name appears anywhere in it, not only in its tag.
                if (line.indexOf(getPackageName()) >=0 )
                    linesNumber++;
            }
            bufferedReader.close();
            process.destroy();
            // Sets the starting count so that the last 200 matching lines are shown. For example,
            // 250 matches give 50, and lines numbered 51 to 250 are shown. With 200 or fewer
            // matches it is 0 and all of them are shown.
            int maxErrorNumber = 200;
            if (linesNumber > maxErrorNumber)
                linesNumber -= maxErrorNumber;
            else
                linesNumber = 0;

            //then add views to scroll view
            int counter = 0;
            // logcat runs again because the first reader has been read to the end and closed; this
            // pass builds the views.
            process = Runtime.getRuntime().exec("logcat -d -t 1000");
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            while ((line = bufferedReader.readLine()) != null) {
                if (line.indexOf(getPackageName()) >=0 ) {
                    counter++;
                    if (counter > linesNumber) {
                        TextView textView = new TextView(this);
                        // Colors alternate by position among matching lines. With an offset of 50,
                        // the first line shown is number 51, which is odd, so it gets #FFC300, and
                        // the next is white.
                        if (counter % 2 == 0) {
                            textView.setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            textView.setTextColor(Color.parseColor("#FFC300"));
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        textView.setGravity(Gravity.LEFT);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A top margin of 7 dp is converted to pixels with the screen density, for
                        // example 14 px at density 2.0.
                        params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics()), 0, 0);
                        textView.setText(line);
                        textView.setLayoutParams(params);
                        errorsLayout.addView(textView);

                        //save for sending
                        errorLog = errorLog + line + "\n";
                    }
                }
            }
            bufferedReader.close();
            process.destroy();
        } catch (IOException e) {

        }
    }

    public void send(View view) {
        // Builds a plain-text send intent with the address, a subject from
        // R.string.errorTextsubject, and a body of R.string.errorbody, a blank line and errorLog.
        // The chooser lets the user pick the sending app.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.errorTextsubject));
        email.putExtra(Intent.EXTRA_TEXT, getString(R.string.errorbody) + "\n\n" + errorLog);

        startActivity(Intent.createChooser(email, "Pick an Email provider"));
    }
}
