/*
 * Renders weekly scores as rows in a RecyclerView. Position 0 is a header showing the avg value
 * read from the hosting ResultActivity; every other position draws a horizontal bar whose width is
 * its score measured against maxProgress. Bar width needs llRight's measured width, so body rows
 * bound before it is known wait for a global layout pass, and the width is then cached in maxWidth
 * for later rows. Tapping a row's footer text opens a bottom dialog describing the scale, with at
 * most one such dialog kept in intercomDialog.
 */
package eu.gartato.android.self_test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivara.R;

import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Index 0 is never drawn as a bar; it only counts toward the item count and the week
     * numbering.
     */
    private ArrayList<Integer> progress;
    /**
     * 0 means not yet measured; once llRight has been laid out it holds that width and is reused
     * by every later row.
     */
    private int maxWidth;
    /**
     * The score that fills a full bar; widths are divided by it, so it must not be 0.
     */
    private int maxProgress;
    private AlertDialog intercomDialog;

    /**
     * The context must be a ResultActivity, because setData casts it to read avg, and an Activity
     * for the dialog's finishing check.
     */
    public ProgressAdapter(Context context, ArrayList<Integer> progress, int maxProgress) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.progress = progress;
        this.maxProgress = maxProgress;
    }

    @Override
    public ProgressAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_progress, parent, false);
        ProgressAdapter.MyViewHolder holder = new ProgressAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position);
        // The underline flag is OR-ed into the existing paint flags so the view's other flags are
        // kept.
        holder.tvScoreFoot.setPaintFlags(holder.tvScoreFoot.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.tvScoreFoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deactivateDialog(context);
            }
        });
    }

    private void deactivateDialog(Context context) {
        try {
            // A dialog that is already showing is cancelled before a new one is built, so repeated
            // taps leave only one.
            if (intercomDialog != null && intercomDialog.isShowing())
                intercomDialog.cancel();

            View view = LayoutInflater.from(context).inflate(R.layout.hero_scale_dialog, null);
            GibsonTextView dialogCancelTv = view.findViewById(R.id.dialog_cancel_tv);
            GibsonTextView dialogTitleTv = view.findViewById(R.id.dialog_title_tv);
            GibsonTextView dialogDesTv = view.findViewById(R.id.dialog_des_tv);

            dialogCancelTv.setRobotoTypeface(0);
            dialogTitleTv.setRobotoTypeface(0);
            dialogDesTv.setRobotoTypeface(1);
            // A session language id of "1008" gives the HERO title; any other id gives the WHO-5
            // title.
            if(SessionManager.getLanguageId(context).equalsIgnoreCase("1008")) {
                dialogTitleTv.setText("HERO SCALE");
            } else {
                dialogTitleTv.setText("WHO-5 SCORING");
            }
            dialogTitleTv.setTextSize(16);
            dialogDesTv.setText(context.getString(R.string.hero_scale_txt_desc));

            dialogCancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (intercomDialog != null && intercomDialog.isShowing())
                        intercomDialog.dismiss();
                }
            });
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(context, R.style.DialogNewTheme);
            builder.setView(view);
            intercomDialog = builder.create();
            Window window = intercomDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // The dialog sits at the bottom with dimming cleared, and since it is not cancelable
            // only the cancel text closes it.
            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            intercomDialog.setCancelable(false);
            // Shown only while the activity is not finishing; a non-Activity context fails the
            // cast and is caught below.
            if (!((Activity) context).isFinishing()) {
                intercomDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header at position 0.
        return progress.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llTop, llBody, llProgress, llRight;
        private TextView tvCount, tvScore, tvProgress, tvScoreFoot;

        /**
         * The bound position is read later by the layout listener, so the listener uses whatever
         * position the holder was last bound to.
         */
        private int pos;

        MyViewHolder(View itemView) {
            super(itemView);

            llTop = itemView.findViewById(R.id.llTop);
            llBody = itemView.findViewById(R.id.llBody);
            llProgress = itemView.findViewById(R.id.llProgress);
            tvCount = itemView.findViewById(R.id.tvCount);
            tvScoreFoot = itemView.findViewById(R.id.tvScoreFoot);
            tvScore = itemView.findViewById(R.id.tvScore);
            tvProgress = itemView.findViewById(R.id.tvProgress);
            llRight = itemView.findViewById(R.id.llRight);
        }

        public void setData(int position) {
            this.pos = position;

            // The header row reads avg straight from the activity and shows it as text.
            if (position == 0) {
                llBody.setVisibility(View.GONE);
                llTop.setVisibility(View.VISIBLE);
                tvScore.setText(((ResultActivity) context).avg + "");
            } else {
                llTop.setVisibility(View.GONE);
                llBody.setVisibility(View.VISIBLE);

                // Every body row bound before the first measurement registers its own listener;
                // each removes itself on its first callback, using the older method name below API
                // 16.
                if (maxWidth == 0) {
                    llRight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < 16) {
                                llRight.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                llRight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                            maxWidth = llRight.getMeasuredWidth();
                            System.out.println("MyViewHolder.setData width = " + maxWidth);

                            // The division is integer and done first: with maxWidth 300 and
                            // maxProgress 50 each point is 6 px, so a score of 40 gives 240 px,
                            // while a score of 0 gives 0 and falls to WRAP_CONTENT.
                            int width = maxWidth / maxProgress * progress.get(pos);

                            // Will need to handle scenario where width will be either 0 or greater than maxWidth

                            if (width == 0) {
                                // set width wrap_content, in case of score is 0
                                width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            } else {
                                // score is not 0
                                if (width > maxWidth) {
                                    // if width exceeds the available width, clamp it
                                    width = maxWidth;
                                }
                            }

                            LinearLayout.LayoutParams layoutParams =
                                    new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                            // Only the bar's width changes; its height follows the parent.
                            llProgress.setLayoutParams(layoutParams);
                        }
                    });
                } else {
                    // Same width rule as in the listener, using the cached maxWidth.
                    int width = maxWidth / maxProgress * progress.get(pos);

                    // Will need to handle scenario where width will be either 0 or greater than maxWidth

                    if (width == 0) {
                        // set width wrap_content, in case of score is 0
                        width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        // score is not 0
                        if (width > maxWidth) {
                            // if width exceeds the available width, clamp it
                            width = maxWidth;
                        }
                    }

                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                    llProgress.setLayoutParams(layoutParams);
                }

                // Week numbers count down: with 5 entries (header plus 4 scores), position 1 shows
                // "04" and position 4 shows "01".
                int week = progress.size() - position;
                // This local shadows the list field, which is reached through the qualified name.
                int progress = ProgressAdapter.this.progress.get(position);
                tvCount.setText((week < 10 ? "0" : "") + week);
                // Single-digit positive scores get a leading zero: 7 shows "07", 0 stays "0", 40
                // shows "40".
                tvProgress.setText((progress < 10 && progress > 0 ? "0" : "") + progress);
            }
        }
    }
}
