package ir.telrolix.toptenhooroshband;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (an example, not a test): Robolectric plays the device, starts the App and the launcher
 * MainActivity, and this prints the six song tiles the main screen shows.
 * Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int slot = 1; slot <= 6; slot++) {
            LinearLayout names = (LinearLayout) ((LinearLayout) main.findViewById(1000 + slot)).getChildAt(1);
            System.out.println("tile " + slot + ": " + ((TextView) names.getChildAt(0)).getText()
                    + " - " + ((TextView) names.getChildAt(1)).getText());
        }
    }
}
