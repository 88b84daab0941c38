package eu.gartato.android.ui;

import android.graphics.Canvas;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class AnimatedGifDrawable extends GifDrawable {

  private GifDrawable imageDrawable;
  private OnCompleteListener mOnCompleteListener;
	private int mLastCurrentPosition = -1;

	public AnimatedGifDrawable(File file) throws IOException {
		super(file);
	}

	public AnimatedGifDrawable(String filePath) throws IOException {
		super(filePath);
	}

	public void setOnFinishedListener(OnCompleteListener onCompleteListener) {
		mOnCompleteListener = onCompleteListener;
	}
	public void setImageDrawable(GifDrawable img) {
    this.imageDrawable = img;
  }
	
	// A position that jumps backwards (or back to 0) means the animation has looped.
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mOnCompleteListener != null) {
			int currentPosition = super.getCurrentPosition();
			// The first draw with a listener only records a baseline position, so no completion
			// can fire on it.
			if (mLastCurrentPosition == -1) {
				mLastCurrentPosition = currentPosition;				
			} else {
				// Position 0 fires only when reached from a later position, so a repeated 0
				// calls onComplete once.
				if (mLastCurrentPosition > currentPosition || (currentPosition == 0 && mLastCurrentPosition != 0)) {
					mOnCompleteListener.onComplete();
				} 
			}
			mLastCurrentPosition = currentPosition;
		}
	}

	public interface OnCompleteListener {
		public void onComplete();
	}
}
