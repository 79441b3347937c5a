package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity, which Glide 3.7.0 checks against; the support
 * library ships only as an AAR, and no activity here extends it.
 */
public class FragmentActivity extends Activity {
}
