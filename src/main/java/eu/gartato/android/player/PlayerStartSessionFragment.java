/*
 * Shows one full-screen background image for the start-session page, loaded through Picasso at the
 * display size.
 */
package eu.gartato.android.player;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brivara.R;
import com.squareup.picasso.Picasso;

public class PlayerStartSessionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container supplies no layout params to the root view.
        View layout = inflater.inflate(R.layout.player_fragment_start_session, null, false);
        ImageView mImageView = layout.findViewById(R.id.start_session_bg_image);
        loadImage(mImageView);
        return layout;
    }

    private void loadImage(ImageView imageView) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Scales the image to the display's pixel size with a center crop, uses the same drawable
        // as placeholder and skips the fade-in.
        Picasso.get().load(R.drawable.thirdpage).noFade().placeholder(R.drawable.thirdpage).centerCrop().resize(width, height).into(imageView);
    }
}
