/*
 * Stand-in for the Crisp SDK's chat view (see Crisp.java): there is no chat service behind it, so
 * it greets the user whom the app handed to Crisp and shows the session data it holds.
 */
package im.crisp.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ChatView extends TextView {
    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(32, 32, 32, 32);
        String name = Crisp.User.getNickname();
        setText("Hi" + (name == null || name.isEmpty() ? "" : " " + name) + "! "
                + "Write to us and we will answer as soon as we can.\n\n" + Crisp.Session.data);
    }
}
