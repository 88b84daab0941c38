/*
 * Stand-in for the old support library's Fragment (com.android.support is not served here). The
 * Facebook SDK's LoginManager has overloads that name it, so javac needs the type to choose
 * between them; the app itself uses AndroidX and never makes one.
 */
package android.support.v4.app;

public class Fragment {
}
