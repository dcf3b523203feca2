// Stand-in for the support library's FragmentActivity, which Glide 4.9.0 names in Glide.with and
// checks with instanceof. The app uses androidx activities, so that check is always false.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
