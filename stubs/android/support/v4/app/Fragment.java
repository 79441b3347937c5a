package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment, which Glide 3.7.0 links against; the support library
 * ships only as an AAR, and nothing here uses support fragments.
 */
public class Fragment {
}
