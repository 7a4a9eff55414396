/*
 * Lets the user change settings stored in App's SharedPreferences. These are a forward/backward
 * option with a time step of 3, 5 or 10, a list column count of 2, 3 or 4, a color or gray theme,
 * and a Persian title option. onCreate reads each stored value and sets the matching widgets,
 * mostly before attaching their listeners. It then passes this activity to listener classes from
 * app.listeners. The update methods are public and redraw the widgets for a given value.
 * updateForwardBackward also saves its value, and the theme choice is saved by colorr and grayy.
 */
package ir.telrolix.toptenhooroshband;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.listeners.GrayThemeCheckListener;
import app.listeners.ColorThemeCheckListener;
import app.listeners.ForwardBackwardCheckListener;
import app.listeners.TitleLanguageCheckListener;
import app.listeners.TimeStepThreeCheckListener;
import app.listeners.TimeStepFiveCheckListener;
import app.listeners.TimeStepTenCheckListener;
import app.listeners.ColumnTwoCheckListener;
import app.listeners.ColumnThreeCheckListener;
import app.listeners.ColumnFourCheckListener;

public class Setting_Activity extends AppCompatActivity {

    /**
     * These widget fields are public, so they can be reached from the listener objects that
     * receive this activity.
     */
    public RadioButton radioThree, radioFive, radioTen;
    public RadioButton radioColumn2, radioColumn3, radioColumn4;
    public RadioButton radioColorTheme, radioGrayTheme;
    public CheckBox forwardBackwardCheck, persianTitleCheck;
    public TextView tvThree, tvFive, tvTen, tvError;
    public TextView tvForwardBackward;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar !=null)
            actionBar.hide();

        tvError = findViewById(R.id.tverrorr);
        tvError.setTypeface(App.getInstance().typeface);

        LinearLayout lnTheme = findViewById(R.id.lntheme);
        // Below API 21 (Lollipop) the theme section is hidden. updateForwardBackward skips
        // setButtonTintList on the same versions, because that method needs API 21.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            lnTheme.setVisibility(View.GONE);
        }
        else {
            ImageView ivC = findViewById(R.id.iv_c);
            ImageView ivG = findViewById(R.id.iv_g);
            // Each theme preview is 45% of MainActivity.screenWidth wide, with the height kept at
            // a 345:566 ratio. Integer division truncates, so a width of 1080 gives 486 by 296. If
            // screenWidth is still 0, both previews get size 0.
            int Mizan = MainActivity.screenWidth * 45 / 100;
            int Mizan3 = Mizan * 345 / 566;
            ivC.getLayoutParams().width = Mizan;
            ivC.getLayoutParams().height = Mizan3;
            ivG.getLayoutParams().width = Mizan;
            ivG.getLayoutParams().height = Mizan3;
        }

        forwardBackwardCheck = findViewById(R.id.chk_forwardbackward);
        persianTitleCheck = findViewById(R.id.chk_persiantitle);
        radioColorTheme = findViewById(R.id.chk_t2);
        radioGrayTheme = findViewById(R.id.chk_t1);

        radioThree = findViewById(R.id.chk_three);
        radioFive = findViewById(R.id.chk_five);
        radioTen = findViewById(R.id.chk_ten);

        radioColumn2 = findViewById(R.id.chk_c2);
        radioColumn3 = findViewById(R.id.chk_c3);
        radioColumn4 = findViewById(R.id.chk_c4);

        //find other views to set type face to it
        TextView tvC2 = findViewById(R.id.tv_c2);
        TextView tvC3 = findViewById(R.id.tv_c3);
        TextView tvC4 = findViewById(R.id.tv_c4);
        TextView tvColumn = findViewById(R.id.tv_column);
        TextView tvTitle1 = findViewById(R.id.tv_titl1);
        TextView tvTitle2 = findViewById(R.id.tv_titl2);
        TextView tvTitle3 = findViewById(R.id.tv_titl3);
        TextView tvD1 = findViewById(R.id.tv_d1);
        TextView tvDq1 = findViewById(R.id.tv_dq1);
        TextView tvT2 = findViewById(R.id.tv_t2);
        TextView tvT1 = findViewById(R.id.tv_t1);
        tvForwardBackward = findViewById(R.id.tv_mizanefwd);
        tvThree = findViewById(R.id.tv_3);
        tvFive = findViewById(R.id.tv_5);
        tvTen = findViewById(R.id.tv_10);
        //set type face to views
        tvC2.setTypeface(App.getInstance().typeface);
        tvC3.setTypeface(App.getInstance().typeface);
        tvC4.setTypeface(App.getInstance().typeface);
        tvColumn.setTypeface(App.getInstance().typeface);
        tvTitle1.setTypeface(App.getInstance().typeface);
        tvTitle3.setTypeface(App.getInstance().typeface);
        tvTitle2.setTypeface(App.getInstance().typeface);
        tvD1.setTypeface(App.getInstance().typeface);
        tvThree.setTypeface(App.getInstance().typeface);
        tvFive.setTypeface(App.getInstance().typeface);
        tvTen.setTypeface(App.getInstance().typeface);
        tvDq1.setTypeface(App.getInstance().typeface);

        // Defaults apply when a key is unset: the option is off, the time step is 5, there are 3
        // columns, the theme is color, and faNameDefault decides the titles.
        boolean forwardBackWard = App.getInstance().prefs.getBoolean(App.fwbwKey, false);
        int selectedTimeStep = App.getInstance().prefs.getInt(App.fwbwTimeKey, 5);
        int listColumns = App.getInstance().prefs.getInt(App.listColumnsKey, 3);
        // The time step and column radios get their saved values before their listeners are
        // attached below, so this restore does not notify them. The title box and theme radios are
        // likewise set before their listeners.
        updateTimeStepRadios(selectedTimeStep);
        updateColumnRadios(listColumns);
        boolean grayLayout = App.getInstance().prefs.getBoolean(App.grayLayoutKey, false);
        boolean showFaName = App.getInstance().prefs.getBoolean(App.faNameKey, App.faNameDefault);
        if (showFaName) persianTitleCheck.setChecked(true);
        else persianTitleCheck.setChecked(false);
        updateThemeRadios(grayLayout);

        radioGrayTheme.setOnCheckedChangeListener(new GrayThemeCheckListener(this));
        radioColorTheme.setOnCheckedChangeListener(new ColorThemeCheckListener(this));
        forwardBackwardCheck.setOnCheckedChangeListener(new ForwardBackwardCheckListener(this));
        persianTitleCheck.setOnCheckedChangeListener(new TitleLanguageCheckListener(this));
        // Runs after ForwardBackwardCheckListener is attached. setChecked notifies the listener
        // only if the box's state actually changes. This call also writes the value back to prefs.
        updateForwardBackward(forwardBackWard);



        // Attached after each radio holds its saved state, so only later changes reach these
        // listeners.
        radioThree.setOnCheckedChangeListener(new TimeStepThreeCheckListener(this));
        radioFive.setOnCheckedChangeListener(new TimeStepFiveCheckListener(this));

        radioTen.setOnCheckedChangeListener(new TimeStepTenCheckListener(this));
        radioColumn2.setOnCheckedChangeListener(new ColumnTwoCheckListener(this));
        radioColumn3.setOnCheckedChangeListener(new ColumnThreeCheckListener(this));

        radioColumn4.setOnCheckedChangeListener(new ColumnFourCheckListener(this));
    }

    /**
     * Sets both buttons explicitly, so exactly one of the pair is checked after the call.
     */
    public final void updateThemeRadios(boolean grayLayout) {
        if (grayLayout) {
            radioGrayTheme.setChecked(true);
            radioColorTheme.setChecked(false);
        }
        else {
            radioGrayTheme.setChecked(false);
            radioColorTheme.setChecked(true);
        }
    }

    /**
     * Handles only 3, 5 and 10; any other value leaves the three radios as they were.
     */
    public final void updateTimeStepRadios(int selectedTimeStep) {
        if (selectedTimeStep == 3) {
            radioThree.setChecked(true);
            radioFive.setChecked(false);
            radioTen.setChecked(false);
        }
        if (selectedTimeStep == 5) {
            radioThree.setChecked(false);
            radioFive.setChecked(true);
            radioTen.setChecked(false);
        }
        if (selectedTimeStep == 10) {
            radioThree.setChecked(false);
            radioFive.setChecked(false);
            radioTen.setChecked(true);
        }
    }

    /**
     * Saves the value first, then mirrors it in the UI. When on, the label and radios turn white
     * and are enabled; when off, they turn #999999 and are disabled. setChecked notifies the check
     * box listener only when the state actually changes.
     */
    public final void updateForwardBackward(boolean isChecked) {
        App.getInstance().prefsEditor.putBoolean(App.fwbwKey, isChecked);
        App.getInstance().prefsEditor.apply();
        if (isChecked) {
            forwardBackwardCheck.setChecked(true);
            tvForwardBackward.setTextColor(Color.parseColor("#ffffff"));
            tvThree.setTextColor(Color.parseColor("#ffffff"));
            tvFive.setTextColor(Color.parseColor("#ffffff"));
            tvTen.setTextColor(Color.parseColor("#ffffff"));
            radioThree.setEnabled(true);
            radioFive.setEnabled(true);
            radioTen.setEnabled(true);
            // Older devices return here with colors and enabled state already set but no button
            // tint.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
                return;
            radioThree.setButtonTintList(getResources().getColorStateList(R.color.color_white));
            radioFive.setButtonTintList(getResources().getColorStateList(R.color.color_white));
            radioTen.setButtonTintList(getResources().getColorStateList(R.color.color_white));
        }
        else {
            forwardBackwardCheck.setChecked(false);
            tvForwardBackward.setTextColor(Color.parseColor("#999999"));
            tvThree.setTextColor(Color.parseColor("#999999"));
            tvFive.setTextColor(Color.parseColor("#999999"));
            tvTen.setTextColor(Color.parseColor("#999999"));
            radioThree.setEnabled(false);
            radioFive.setEnabled(false);
            radioTen.setEnabled(false);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
                return;
            radioThree.setButtonTintList(getResources().getColorStateList(R.color.color_gray));
            radioFive.setButtonTintList(getResources().getColorStateList(R.color.color_gray));
            radioTen.setButtonTintList(getResources().getColorStateList(R.color.color_gray));
        }
    }

    /**
     * Follows the same pattern as updateTimeStepRadios for 2, 3 or 4 columns; other values change
     * nothing.
     */
    public final void updateColumnRadios(int listColumns) {
        if (listColumns == 2) {
            radioColumn2.setChecked(true);
            radioColumn3.setChecked(false);
            radioColumn4.setChecked(false);
        }
        if (listColumns == 3) {
            radioColumn2.setChecked(false);
            radioColumn3.setChecked(true);
            radioColumn4.setChecked(false);
        }
        if (listColumns == 4) {
            radioColumn2.setChecked(false);
            radioColumn3.setChecked(false);
            radioColumn4.setChecked(true);
        }
    }

    /**
     * Has the public void (View) form used by android:onClick handlers. It saves the color theme,
     * then updates the radios. The theme listeners are attached by then, so a radio whose state
     * changes also notifies its listener.
     */
    public void colorr(View view) {
        App.getInstance().prefsEditor.putBoolean(App.grayLayoutKey, false);
        App.getInstance().prefsEditor.apply();
        updateThemeRadios(false);
    }

    /**
     * Mirrors colorr for the gray theme.
     */
    public void grayy(View view) {
        App.getInstance().prefsEditor.putBoolean(App.grayLayoutKey, true);
        App.getInstance().prefsEditor.apply();
        updateThemeRadios(true);
    }

    /**
     * Opens error_Activity, which lists this app's recent log lines.
     */
    public void logcat(View view) {
        Intent s = new Intent(this, error_Activity.class);
        startActivity(s);
    }
}
