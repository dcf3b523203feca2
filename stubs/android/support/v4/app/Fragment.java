// Stand-in for the support library's Fragment, which Glide 4.9.0 names in its overloads of
// Glide.with. The app uses androidx; nothing creates this class.
package android.support.v4.app;

public class Fragment {
}
