/*
 * Stand-in for android-gif-drawable's GifDrawable. The served library decodes GIFs in a native
 * library built for Android devices, which does not load on this host; this one shows the GIF's
 * first frame, still.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable {
    private final List<AnimationListener> listeners = new ArrayList<>();

    public GifDrawable(InputStream stream) throws IOException {
        super(Resources.getSystem(), BitmapFactory.decodeStream(stream));
        if (getBitmap() == null) throw new IOException("not an image");
    }

    public GifDrawable(File file) throws IOException {
        this(new FileInputStream(file));
    }

    public GifDrawable(String filePath) throws IOException {
        this(new File(filePath));
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /** The position in the animation, in ms: always the first frame here. */
    public int getCurrentPosition() {
        return 0;
    }
}
