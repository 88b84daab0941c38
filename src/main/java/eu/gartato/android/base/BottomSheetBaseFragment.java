/*
 * Base for bottom-sheet dialogs that open at full window height and stay fully expanded.
 * Subclasses supply only a layout resource through getLayout, which onCreateView inflates, and
 * onCreate applies a custom dialog theme. Each time the dialog is shown, setupFullHeight stretches
 * the sheet to the screen height and expands it. It also installs a callback that snaps any drag
 * back to the expanded state, so the sheet cannot be dragged down.
 */
package eu.gartato.android.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brivara.R;

import java.lang.reflect.Field;

public abstract class BottomSheetBaseFragment extends BottomSheetDialogFragment {

    public abstract int getLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Runs on every show, so the full-height setup is applied again each time the dialog
        // appears.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

                setupFullHeight(d);
            }
        });

        return dialog;
    }

    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {

        // Finds the material library's sheet container that holds the inflated layout and carries
        // the BottomSheetBehavior.
        View bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();

        if (layoutParams != null) {
            // Pixel height from getWindowHeight, e.g. 2340 on a display reporting that height;
            // skipped if the view has no layout params.
            layoutParams.height = windowHeight;
        }

        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        try {
            Field mBehaviorField = bottomSheetDialog.getClass().getDeclaredField("behavior");
            mBehaviorField.setAccessible(true);

            BottomSheetBehavior.BottomSheetCallback bottom = new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {

                    // Each drag start is turned back to expanded, so the sheet cannot be dragged
                    // down to collapse or hide.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            };
            // Replaces any callback set earlier through this setter.
            behavior.setBottomSheetCallback(bottom);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    private int getWindowHeight() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getActivity is dereferenced, so this needs the fragment to be attached; heightPixels
        // comes from the default display's metrics.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
