/*
 * Shows a web page inside the inherited content area and animates the inherited top container into
 * place. initView inflates the layout into the base content and sets up the WebView with
 * JavaScript, DOM storage and file access. It then loads one of two addresses, chosen by the
 * stored language id. Next it hides the base screen's search, menu, sidebar and heading views.
 * After layout, it animates the top container's height to the header's bottom edge and reveals the
 * page with an alpha animation once that ends.
 */
package eu.gartato.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.brivara.R;

import eu.gartato.android.player.PlayerAnimator;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;

public class OtherMindsActivity extends BrivaRaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilityFunctions.setStatusBarColor(this);

		firebaseTrackWithScreen("", "other_minds");

		initView();
	}

	private void initView() {
		View root= LayoutInflater.from(this).inflate(R.layout.activity_other_minds,null,false);
		inflateContent(root);

		WebView om_web_view = root.findViewById(R.id.om_web_view);

		om_web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {}
		});
		om_web_view.getSettings().setAllowFileAccess(true);
		om_web_view.clearCache(false);
		om_web_view.getSettings().setJavaScriptEnabled(true);
		om_web_view.getSettings().setDomStorageEnabled(true);
		om_web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		om_web_view.getSettings().getPluginState();
		om_web_view.getSettings().setPluginState(WebSettings.PluginState.ON);
		om_web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default returns false, so links open inside this WebView rather than being
				// handed to another app.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		// A language id of "1008" selects the first address, and any other id selects the second.
		if (SessionManager.getLanguageId(this).equals("1008")) {
			om_web_view.loadUrl("https://www.company.example/otherminds-app");
		} else {
			om_web_view.loadUrl("https://www.company.example/dk/otherminds-app");
		}

		setBaseViewVisibility();

		// Posted so that the measurements below run after layout, when getBottom and getHeight
		// return real sizes rather than 0.
		root.post(new Runnable() {
			@Override
			public void run() {
				int currentTopHeaderHeight = headerRootLayout.getBottom();

				// Current height of the green container
				int finalHeight = topContainerGreen.getHeight();

				// Pin the container to that height before animating
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight);
				topContainerGreen.setLayoutParams(params);
				// Animates the height over 400 ms from the pinned value to the bottom of the
				// header.
				PlayerAnimator animation = new PlayerAnimator(topContainerGreen, currentTopHeaderHeight, PlayerAnimator.Type.HEIGHT, 400L);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The page stays hidden while the header moves and is revealed only when
						// the animation ends.
						contentsContainer.getChildAt(0).setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mHeaderButtonAnimation.showViewWithAlpha(OtherMindsActivity.this.getApplicationContext(), contentsContainer.getChildAt(0));
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});


				topContainerGreen.startAnimation(animation);


			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in,R.anim.slide_right_out);
	}

	/**
	 * Hides the base screen's search, menu, sidebar and heading views and sets the toolbar title,
	 * leaving the content container visible for the page.
	 */
	private void setBaseViewVisibility() {

		setSearchIconVisibility(View.INVISIBLE);
		setMenuIconVisibility(View.INVISIBLE);
		setSideBarVisibility(View.GONE);
		setToolbarHeaderText(res.getString(R.string.other_minds));

		topFragHeadingTextView.setVisibility(View.INVISIBLE);
		subHeadingFrame.setVisibility(View.INVISIBLE);

		contentsContainer.setVisibility(View.VISIBLE);
	}
}
