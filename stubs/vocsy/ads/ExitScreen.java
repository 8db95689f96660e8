package vocsy.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad library's exit screen: it shows no ad and closes the app.
 */
public class ExitScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
