/*
 * Shows and hides a view with 500 ms fade or zoom tweens from android.view.animation. The
 * constructor builds the four Animation objects once, and every call reuses them. Show methods
 * start the tween and make the view visible at once. Hide methods attach a listener to the shared
 * animation that sets the view INVISIBLE when the tween ends.
 */
package eu.gartato.android.utils.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class HeaderButtonAnimation {
	/**
	 * Created once in the constructor; every view animated through this instance shares these
	 * objects.
	 */
	Animation mFadeInAnimation				= null;
	Animation mFadeOutAnimation				= null;
	Animation mZoomInAnimation				= null;
	Animation mZoomOutAnimation				= null;
	
	public HeaderButtonAnimation() {
		setFadeInAnimation();
		setFadeOutAnimation();
		setZoomInAnimation();
		setZoomOutAnimation();
	}
	
	private void setFadeInAnimation() {
		mFadeInAnimation			= new AlphaAnimation(0.0f, 1.0f);
		mFadeInAnimation.setDuration(500L);
	}
	private void setFadeOutAnimation() {
		// The fade-out starts from full opacity, so the view fades smoothly from its visible state.
		mFadeOutAnimation			= new AlphaAnimation(1.0f, 0.0f);
		mFadeOutAnimation.setDuration(500L);
	}
	private void setZoomInAnimation() {
		// The six-argument ScaleAnimation takes absolute pivots, so the view grows from half size
		// about the point 50 px right of and 50 px below its top-left corner.
		mZoomInAnimation			= new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, 50,50);
		mZoomInAnimation.setDuration(500L);
	}
	private void setZoomOutAnimation() {
		// Shrinks to nothing about the same absolute 50 px, 50 px point.
		mZoomOutAnimation			= new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 50,50);
		mZoomOutAnimation.setDuration(500L);
	}
	
	public void showViewWithAlpha(final Context context, final View view){
		
		view.startAnimation(mFadeInAnimation);
		// The view becomes VISIBLE straight away rather than when the tween ends, unlike the hide
		// methods.
		view.setVisibility(View.VISIBLE);
		
	}
	
	public void showViewWithScale(final Context context, final View view){
		
		
		view.startAnimation(mZoomInAnimation);
		view.setVisibility(View.VISIBLE);
		
	}
	
	
	public void hideViewWithAlpha(final Context context, final View view){
		
		// setAnimationListener replaces any earlier listener on the shared animation, so the view
		// hidden at the end is the one from the latest call.
		mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			
				// Tweens do not change the view's real properties, so without this the view would
				// show again at full opacity when the fade ends.
				view.setVisibility(View.INVISIBLE);
				
				
			}
		});
		
		view.startAnimation(mFadeOutAnimation);
		
		
	}
	
	
	public void hideViewWithScale(final Context context, final View view){
		
		mZoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Same reason as the fade: after the tween ends the view would return to full size
				// unless hidden.
				view.setVisibility(View.INVISIBLE);
				
				
			}
		});
		
		view.startAnimation(mZoomOutAnimation);
		
		
	}
	
	
	
}
