/*
 * Feeds a sectioned list with one header and one description row per LearnMoreData entry, and lets
 * each description row play audio for the questions attached to it. A tap on a question row stores
 * that row's views in the shared mSelected fields, and then startPlayer requests the audio bytes.
 * The bytes reach the single MediaPlayer through a temp file, and the player is prepared
 * asynchronously. Once prepared, playback starts and a one-second timer updates the circular
 * progress bar on the UI thread. stopScheduler ends that timer and also releases the player, so a
 * new playback always goes through startPlayer, which recreates the player when it is null.
 */
package eu.gartato.android.learnmore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brivara.R;
import com.loopj.android.http.RequestParams;

import eu.gartato.android.RawResponseListener;
import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.data.LearnMoreData;
import eu.gartato.android.ui.CircularProgressBar;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import com.commonsware.cwac.cam2.util.IconType;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LearnMoreAdapter extends SectionAdapter
		implements MediaPlayer.OnCompletionListener {

	Context mContext;
	ArrayList<LearnMoreData> mLearnMoreData;
	LayoutInflater mInflater;
	public MediaPlayer mQuestPlayer;
	/**
	 * True from the tap that requests a question's audio until a second tap, a switch to another
	 * question or completion clears it; its value decides whether the next tap plays or stops.
	 */
	public boolean mPlayPause;
	public boolean mInitialStage = true;
	/**
	 * Views of the question row tapped last; the click handler and the player callbacks read these
	 * to reset or update that row, so they must belong to the row tied to the current playback.
	 */
	public CircularProgressBar mSelectedCPB;
	public ProgressBar mSelectedQuestionPb;
	public GibsonTextView mSelectedHeadphoneTv;
	public GibsonTextView mSelectedQuestionPlayTv;
	/**
	 * Created lazily by runScheduler and shut down by stopScheduler; an executor that has been
	 * shut down is replaced, not reused.
	 */
	private ScheduledExecutorService mScheduledExecutorService;

	public LearnMoreAdapter(Context context, ArrayList<LearnMoreData> learnMoreDatas) {
		mContext = context;
		mLearnMoreData = learnMoreDatas;
		mInflater = LayoutInflater.from(mContext);
		// The player exists from construction, but stopPlayer sets it to null, so later code
		// checks for null or recreates the player in startPlayer.
		mQuestPlayer = new MediaPlayer();
		mQuestPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Stops the quest player
	 */
	public void stopPlayer() {
		// A released player cannot be used again, hence the null. If the player is already null,
		// the call throws inside the try and the exception is only printed.
		try {
			mQuestPlayer.reset();
			mQuestPlayer.release();
			mQuestPlayer = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int numberOfSections() {
		return mLearnMoreData.size();
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public int numberOfRows(int section) {
		// Each section holds just its description row, so getRowItem has no item to return.
		return 1;
	}

	@Override
	public Object getRowItem(int section, int row) {
		return null;
	}

	private void runScheduler() {
		// This check stops repeated calls from stacking a second timer on top of one that is still
		// running.
		if (mScheduledExecutorService == null ||
				mScheduledExecutorService.isShutdown()) {
			mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// Ticks at once and then every second until shut down.
			mScheduledExecutorService.scheduleAtFixedRate(getNewRunnable(), 0, 1, TimeUnit.SECONDS);
		}
	}

	public void stopScheduler() {
		if(mScheduledExecutorService != null && !mScheduledExecutorService.isShutdown()) {
			mScheduledExecutorService.shutdown();
		}
		// Stopping the timer also ends playback: every path that stops progress updates throws
		// away the current player.
		stopPlayer();

	}

	public Runnable getNewRunnable(){
		Runnable runnable = new Runnable () {
			public void run () {
				updateSeekbar();
			}
		};
		return runnable;
	}

	public void updateSeekbar() {
		((LearnMoreActivity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				if(mQuestPlayer != null) {
					// At the end of the track, the timer stops and the player is released. A null
					// player means playback was stopped elsewhere, and the timer is ended as well.
					if (mQuestPlayer.getCurrentPosition() == mQuestPlayer.getDuration()) {
						stopScheduler();
						return;
					}
					setProgress((float) mQuestPlayer.getDuration(), mQuestPlayer.getCurrentPosition());
				}
				else {
					stopScheduler();
				}
			}
		});
	}

	private void setProgress(float dur, float curPos) {
		// Position as a whole-number percentage of duration, which matches the max of 100 set in
		// onPrepared; for example, 45000 ms of 180000 ms gives 25.
		float percent = (curPos*100/dur);
		percent = Math.round(percent);
		if(mSelectedCPB != null) {
			mSelectedCPB.setProgressWithAnimation(percent);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		// Recycled row views keep their old state, so every visibility, listener and child view
		// below is reset for the new section.
		if (convertView == null) {
			convertView = mInflater.inflate(mContext.getResources().getLayout(R.layout
					.learn_more_header_des_layout), null);
		}
		final String des = mLearnMoreData.get(section).getDescription();
		final GibsonTextView descTv = ((GibsonTextView)convertView.findViewById(R.id
				.lm_description_tv));
		descTv.setText(des);

		final GibsonTextView legalTv = ((GibsonTextView)convertView.findViewById(R.id.legal_url_tv));
		// Both links start hidden and are shown only when their URL is non-null and non-empty.
		legalTv.setVisibility(View.GONE);

		GibsonTextView brivaRaTv = ((GibsonTextView)convertView.findViewById(R.id.hello_mind_url_tv));
		brivaRaTv.setVisibility(View.GONE);

		final String legalUrl = mLearnMoreData.get(section).getLegalUrl();
		String brivaRaUrl = mLearnMoreData.get(section).getBrivaRaUrl();

		if (legalUrl != null && !legalUrl.isEmpty()){
			legalTv.setVisibility(View.VISIBLE);
			// Posted so it runs on the view's message queue; the description's bottom padding is
			// set to zero while left, top and right padding are kept.
			descTv.post(new Runnable() {
				@Override
				public void run() {
					int padLeft = descTv.getPaddingLeft();
					int padRight = descTv.getPaddingRight();
					int padTop = descTv.getPaddingTop();
					descTv.setPadding(padLeft, padTop, padRight, 0);
				}
			});
			legalTv.setText(mContext.getResources().getText(R.string.terms_and_condition_link));
			// The URL travels in the tag, so the listener opens whatever URL the view holds when
			// it is tapped, even after the view is recycled.
			legalTv.setTag(legalUrl);
			legalTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse((String) v.getTag());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
				}
			});
		}

		if (brivaRaUrl != null && !brivaRaUrl.isEmpty()){
			brivaRaTv.setVisibility(View.VISIBLE);
			brivaRaTv.setText(R.string.visit_us_brivara);
			brivaRaTv.setTag(brivaRaUrl);
			brivaRaTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse((String) v.getTag());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
				}
			});
		}

		ImageView iv = (ImageView) convertView.findViewById(R.id.lm_des_iv);
		LinearLayout extraContentLayout = (LinearLayout) convertView.findViewById(R
				.id.lm_des_extra_content_layout);
		// Clears question rows added while this view served another section, so they are not
		// duplicated.
		extraContentLayout.removeAllViews();
		ArrayList<MoreQuestionsData> questionsData = mLearnMoreData.get(section)
				.getMoreQuestionsDatas();
		if(questionsData != null && questionsData.size() > 0){
			for(int idx = 0; idx < questionsData.size(); idx++){
				View questsView = mInflater.inflate(mContext.getResources().getLayout(R.layout
						.learn_more_questions_item), null);
				GibsonTextView titleTv = (GibsonTextView) questsView.findViewById(R.id
						.question_tv);
				final ProgressBar pb = (ProgressBar) questsView.findViewById(R.id
						.question_progressBar);
				final GibsonTextView headPhoneTv = (GibsonTextView) questsView.findViewById(R.id
						.question_head_phone_tv);
				final GibsonTextView playTv = (GibsonTextView) questsView.findViewById(R.id
						.question_play_tv);

				final CircularProgressBar mQuestionCPB = (CircularProgressBar) questsView.findViewById(R.id
						.learn_cpb);

				titleTv.setText(questionsData.get(idx).getTitle());
				LinearLayout layout = (LinearLayout) questsView.findViewById(R.id
						.question_layout);
				// The variant id in the tag is what startPlayer sends to fetch this question's
				// audio.
				layout.setTag(questionsData.get(idx).getVariantId());
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// First the previously selected row goes back to its idle look, whichever
						// row it was.
						if(mSelectedHeadphoneTv != null)
							mSelectedHeadphoneTv.setVisibility(View.INVISIBLE);
						if(mSelectedQuestionPb != null)
							mSelectedQuestionPb.setVisibility(View.INVISIBLE);
						if(mSelectedQuestionPlayTv != null){
							mSelectedQuestionPlayTv.setVisibility(View.VISIBLE);
							mSelectedQuestionPlayTv.setIconType(IconType.play);
							mSelectedQuestionPlayTv.invalidate();
						}

						// Tapping a different row while another is selected stops the old timer
						// and player and zeroes the old progress bar. mPlayPause becomes false, so
						// the branch below starts the new row.
						if(mSelectedQuestionPlayTv != null && mSelectedQuestionPlayTv != playTv){
							mPlayPause = false;
							mInitialStage = false;
							stopScheduler();
							if(mSelectedCPB != null)
								mSelectedCPB.setProgressWithAnimation(0);
						}

						mSelectedHeadphoneTv = headPhoneTv;
						mSelectedQuestionPb = pb;
						mSelectedQuestionPlayTv = playTv;

						// With nothing playing, the row shows its loading state and requests
						// audio; otherwise this tap on the same row stops playback.
						if(!mPlayPause) {
							headPhoneTv.setVisibility(View.VISIBLE);
							pb.setVisibility(View.VISIBLE);
							playTv.setVisibility(View.INVISIBLE);
							String variantId = (String) v.getTag();
							startPlayer(variantId);
							// Set after startPlayer returns but before the asynchronous response,
							// so onPrepared and the timer see this row's progress bar.
							mSelectedCPB = mQuestionCPB;
							mPlayPause = true;
							if(mQuestPlayer != null && mQuestPlayer.isPlaying()){
								mQuestPlayer.stop();
								mQuestPlayer.reset();
								mQuestPlayer = null;
							}
						}
						else{
							// A second tap on the same row restores the play icon and stops the
							// timer and player.
							headPhoneTv.setVisibility(View.INVISIBLE);
							pb.setVisibility(View.INVISIBLE);
							playTv.setVisibility(View.VISIBLE);
							playTv.setIconType(IconType.play);
							playTv.invalidate();
							mPlayPause = false;
							mInitialStage = true;
							stopScheduler();
						}
					}
				});
				extraContentLayout.addView(questsView);
			}
		}

		try {
			// A section without an image hides the view so it takes no space; any exception here
			// is ignored, and the row is still returned.
			Bitmap image = mLearnMoreData.get(section).getImage();
			iv.setImageBitmap(image);
			if(image == null)
				iv.setVisibility(View.GONE);
			else
				iv.setVisibility(View.VISIBLE);
		}
		catch(Exception e){}

		return convertView;
	}

	public void startPlayer(String mTrackId){
		// The player is null after any stop, so each new playback gets a fresh one.
		if(mQuestPlayer == null) {
			mQuestPlayer = new MediaPlayer();
			mQuestPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		// Captured so the response handler can tell whether this player is still the current one.
		final MediaPlayer player = mQuestPlayer;

		RequestParams params1 = new RequestParams();
		// The request names the variant, asks for mp3 and identifies the session user; the
		// listener receives the raw response bytes.
		params1.put("idvariants", mTrackId);
		params1.put("ismp3", 1);
		params1.put("idusers", SessionManager.getUserId(mContext));
		AsyncTaskCreator.post(false, "https://audio-service.example/app_32q/public/index.php/api/getvariantaac", params1,
				new RawResponseListener() {
					@Override
					public void onApiStart() {}

					@Override
					public void onApiResponse(byte[] response) {
						// Returns without touching anything when a stop or a new tap has replaced
						// or released the player since the request went out.
						if (player != mQuestPlayer) return;
						try {
							// Buffer the downloaded audio in a temp file so the player can read it
							File tempMp3 = File.createTempFile("tempaudio", "mp3", mContext
									.getCacheDir());
							// The file is deleted once the player has its descriptor; deleteOnExit
							// only covers a normal process exit.
							tempMp3.deleteOnExit();
							FileOutputStream fos = new FileOutputStream(tempMp3);
							fos.write(response);
							fos.close();

							// The descriptor may be closed once setDataSource returns, so the file
							// is closed and deleted right after.
							FileInputStream fis = new FileInputStream(tempMp3);
							try {
								mQuestPlayer.setDataSource(fis.getFD());
							} finally {
								fis.close();
								tempMp3.delete();
							}
							// Preparation runs in the background and ends in the prepared listener
							// set below.
							mQuestPlayer.prepareAsync();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onProgress(long bytesWritten, long totalBytes) {

					}

					@Override
					public void onApiFail(String error) {
					}
				}, UtilityFunctions.getHeaders(mContext));

		// Starts playback and the progress timer, then switches the selected row from loading to
		// its stop icon.
		mQuestPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.getDuration();
				if(mSelectedCPB != null) {
					mSelectedCPB.setMaxProgress(100);
				}
				mInitialStage = false;
				if(mQuestPlayer != null)
					mQuestPlayer.start();
				runScheduler();
				mSelectedHeadphoneTv.setVisibility(View.VISIBLE);
				mSelectedQuestionPb.setVisibility(View.INVISIBLE);
				mSelectedQuestionPlayTv.setVisibility(View.VISIBLE);
				mSelectedQuestionPlayTv.setIconType(IconType.stop);
				mSelectedQuestionPlayTv.invalidate();
			}
		});

		// When playback ends, the selected row gets back its play icon, its progress is zeroed,
		// and the timer and player are stopped; any exception is swallowed.
		mQuestPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				try {
					if (mSelectedHeadphoneTv != null)
						mSelectedHeadphoneTv.setVisibility(View.INVISIBLE);
					if (mSelectedQuestionPb != null)
						mSelectedQuestionPb.setVisibility(View.INVISIBLE);
					if (mSelectedQuestionPlayTv != null) {
						mSelectedQuestionPlayTv.setVisibility(View.VISIBLE);
						mSelectedQuestionPlayTv.setIconType(IconType.play);
						mSelectedQuestionPlayTv.invalidate();
					}
					if (mSelectedQuestionPlayTv != null) {
						mPlayPause = false;
						mInitialStage = false;
						stopScheduler();
						if (mSelectedCPB != null)
							mSelectedCPB.setProgressWithAnimation(0);
					}
					stopScheduler();
				}
				catch(Exception ex){

				}
			}
		});
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mContext.getResources().getLayout(R.layout
					.learn_more_header_layout), null);
		}
		// Header rows show only the section's header text on a light grey background.
		String header = mLearnMoreData.get(section).getHeader();
		((GibsonTextView)convertView.findViewById(R.id.lm_header_tv)).setText(header);
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
		return convertView;
	}

	/**
	 * The adapter's own completion handler resets the flags and the selected row's look and stops
	 * the timer and player. Unlike the listener in startPlayer, it sets mInitialStage to true and
	 * requires the selected views to be non-null.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mInitialStage = true;
		mPlayPause = false;
		mSelectedHeadphoneTv.setVisibility(View.INVISIBLE);
		mSelectedQuestionPb.setVisibility(View.INVISIBLE);
		mSelectedQuestionPlayTv.setVisibility(View.VISIBLE);
		mSelectedQuestionPlayTv.setIconType(IconType.play);
		mSelectedQuestionPlayTv.invalidate();
		stopScheduler();
	}
}
