/*
 * Empty activity with no behaviour beyond the stock AppCompatActivity lifecycle.
 */
package eu.gartato.android.blocker;

import androidx.appcompat.app.AppCompatActivity;

public class DummyLoginActivity extends AppCompatActivity {
}
