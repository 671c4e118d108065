/*
 * Shows a draggable overlay window holding controls for the shared PlayerManager. Construction
 * reads the display and status-bar sizes, fills the window layout params, inflates the layout,
 * adds this view to the window manager, and then syncs the buttons through updateStatus.
 * onInterceptTouchEvent records where a touch starts and lets taps reach the buttons. Once the
 * finger moves past a small threshold, it takes over the gesture so onTouchEvent can move the
 * window through updateViewPosition. The floating image shows or hides the button row, whose
 * buttons open the back URL, toggle playback, or send a stop command to MusicService; release
 * removes the window, after which updateStatus and release do nothing.
 */
package com.pelnotra;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.tencent.avsdk.UserilvbManager;

/**
 * The instance itself, wrapping the inflated layout, is the window that the window manager adds,
 * moves and removes.
 */
public class FMFloatingView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN; every drag offset is measured from these.
	 */
	private float downRawX = 0;
	private float downRawY = 0;
	/**
	 * Raw coordinates of the newest touch event, written by both touch handlers before isDragged
	 * or updateViewPosition read them.
	 */
	private float rawX;
	private float rawY;
	/**
	 * Window position taken at ACTION_DOWN and already clamped, used as the base that finger
	 * offsets are added to.
	 */
	private int viewX;
	private int viewY;
	private View rootView = null;
	private boolean isDragging = false;

	private View buttonLayout;
	private View floatingImage;
	private TextView backButton;
	private TextView playPaustButton;
	private TextView exitButton;
	private View line1, line2;

	/**
	 * Read once from the default display in initWindowParams and never re-read on rotation.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * Used as the smallest y the window may take.
	 */
	private int statusBarHeight;
	private int panelHeight;

	private int dip48;
	private int dip40;
	private int dip10;
	private int dip52;

	/**
	 * Set by onConfigurationChanged and chooses which clamp bounds the touch code applies; starts
	 * as portrait.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;

	public FMFloatingView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public FMFloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public FMFloatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		} else {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
	}

	private void init() {
		// Must run first, because initView hands layoutParams to the window manager.
		initWindowParams();
		initView();
	}

	private void initWindowParams() {
		dip40 = getResources().getDimensionPixelOffset(R.dimen.dip40);
		dip10 = getResources().getDimensionPixelOffset(R.dimen.dip10);
		dip52 = getResources().getDimensionPixelOffset(R.dimen.dip52);

		windowManager = (WindowManager) DzhApplication.getInstance().getSystemService("window");
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		// Falls back in turn to the app config value, then the system dimension, then the dip48
		// dimension, stopping at the first positive result.
		if (statusBarHeight <= 0) {
			statusBarHeight = AppConfig.getInstance().getStatusBarHeight();
		}
		if (statusBarHeight <= 0) {
			statusBarHeight = getStatusBarHeight();
		}
		if (statusBarHeight <= 0) {
			statusBarHeight = (int) context.getResources().getDimension(R.dimen.dip48);
		}
		panelHeight = (int) context.getResources().getDimension(R.dimen.dip56) + 1;

		dip48 = (int) context.getResources().getDimension(R.dimen.dip48);

		layoutParams = UserilvbManager.getInstance().getWindowManagerLayoutParams();
		// API levels 19 to 22 use the toast window type; every other level uses the system alert
		// type.
		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = dip52;
		// Starts just below the status bar plus two margins, e.g. statusBarHeight 72, dip48 144
		// and dip10 30 give y = 246.
		layoutParams.y = statusBarHeight + dip48 + dip10;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable, so key input stays with whatever is underneath; coordinates are laid out
		// against the whole screen.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.fm_floating_layout, null);
		buttonLayout = rootView.findViewById(R.id.fm_button_layout);
		floatingImage = rootView.findViewById(R.id.fm_floating_image);
		floatingImage.setOnClickListener(this);
		backButton = (TextView) rootView.findViewById(R.id.fm_back_btn);
		backButton.setOnClickListener(this);
		playPaustButton = (TextView) rootView.findViewById(R.id.fm_play_paust_btn);
		playPaustButton.setOnClickListener(this);
		exitButton = (TextView) rootView.findViewById(R.id.fm_exit_btn);
		exitButton.setOnClickListener(this);
		line1 = rootView.findViewById(R.id.fm_divide_1);
		line2 = rootView.findViewById(R.id.fm_divide_2);

		// The row starts hidden; tapping the floating image toggles it in onClick.
		buttonLayout.setVisibility(View.GONE);
		addView(rootView, -2, -2);
		// Adding happens inside the constructor, so creating an instance shows the overlay until
		// release removes it.
		windowManager.addView(this, layoutParams);

		updateStatus();
	}

	/**
	 * Any exception while looking up the system status_bar_height dimension yields 0, which sends
	 * initWindowParams to its next fallback.
	 */
	private int getStatusBarHeight() {
		int statusHeight = 0;
		try {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
			statusHeight = res.getDimensionPixelSize(resourceId);
			Log.v("ilvb", "Status height:" + statusHeight);
		} catch (Exception e) {
			statusHeight = 0;
		}
		return statusHeight;
	}

	/**
	 * Does nothing once release has cleared rootView. The play button text changes only for
	 * playing or paused; any other state just greys it.
	 */
	public void updateStatus() {
		if (windowManager == null || rootView == null) {
			return;
		}
		Log.d("ilvb", "FMFloatingView updateStatus()");
		int status = PlayerManager.getInstance().getPlayState();
		if (status == PlayerManager.STATE_PLAYING || status == PlayerManager.STATE_PAUSED) {
			updatePlayButton(status);
			playPaustButton.setTextColor(Color.WHITE);
		} else {
			// Only the colour changes here; the label keeps its last text.
			playPaustButton.setTextColor(0xff777777);
		}

		// The back button and its divider line1 appear only when a back URL is set; line2 is not
		// touched.
		String mUrl = PlayerManager.getInstance().getBackUrl();
		if (TextUtils.isEmpty(mUrl)) {
			backButton.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
		}
	}

	private void updatePlayButton(int status) {
		// While playing, the button offers the pause label; when paused, it offers the play label.
		if (status == PlayerManager.STATE_PLAYING) {
			playPaustButton.setText("暂停");
		} else {
			playPaustButton.setText("播放");
		}
	}

	/**
	 * Clearing rootView makes later calls to this and updateStatus return early, so the view is
	 * removed only once.
	 */
	public void release() {
		if (windowManager == null || rootView == null) {
			return;
		}
		Log.d("ilvb", "FMFloatingView release()");
		windowManager.removeView(this);
		rootView = null;
	}

	private boolean isDragged() {
		// Either axis moving more than 10 raw pixels counts, e.g. down at (100, 200) and now at
		// (105, 212) gives dy = 12, so it is a drag.
		if (Math.abs(rawX - downRawX) > 10 || Math.abs(rawY - downRawY) > 10) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		rawX = event.getRawX();
		rawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = rawX;
			downRawY = rawY;
			// The base is clamped so a window left partly off-screen does not make the drag start
			// outside the bounds, e.g. screenWidth 1080, width 200, x 950 becomes 880.
			viewX = layoutParams.x;
			viewY = layoutParams.y;

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (viewX < 0) {
					viewX = 0;
				} else if (viewX > screenWidth - getMeasuredWidth()) {
					viewX = screenWidth - getMeasuredWidth();
				}

				// The bottom bound is checked first, so on a screen shorter than statusBarHeight
				// plus the view height, y ends at the bottom bound.
				if (viewY > screenHeight - getMeasuredHeight()) {
					viewY = screenHeight - getMeasuredHeight();
				} else if (viewY < statusBarHeight) {
					viewY = statusBarHeight;
				}
			} else {
				// In landscape the screen size measured at init is swapped
				if (viewX < 0) {
					viewX = 0;
				} else if (viewX > screenHeight - getMeasuredWidth()) {
					viewX = screenHeight - getMeasuredWidth();
				}

				if (viewY < statusBarHeight) {
					viewY = statusBarHeight;
				} else if (viewY > screenWidth - getMeasuredHeight()) {
					viewY = screenWidth - getMeasuredHeight();
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (isDragged()) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragged()) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		rawX = event.getRawX();
		rawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			updateViewPosition();
			break;
		}
		return true;
	}

	private void updateViewPosition() {
		// Skipped while either screen size is not positive; otherwise the position is the base
		// plus the finger offset, e.g. viewX 100, down 300 and rawX 450 give x = 250.
		if (screenWidth > 0 && screenHeight > 0) {
			float x = viewX + (rawX - downRawX);
			float y = viewY + (rawY - downRawY);

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (x < 0) {
					x = 0;
				} else if (x > screenWidth - getMeasuredWidth()) {
					x = screenWidth - getMeasuredWidth();
				}

				if (y > screenHeight - getMeasuredHeight()) {
					y = screenHeight - getMeasuredHeight();
				} else if (y < statusBarHeight) {
					y = statusBarHeight;
				}
			} else {
				if (x < 0) {
					x = 0;
				} else if (x > screenHeight - getMeasuredWidth()) {
					x = screenHeight - getMeasuredWidth();
				}

				if (y < statusBarHeight) {
					y = statusBarHeight;
				} else if (y > screenWidth - getMeasuredHeight()) {
					y = screenWidth - getMeasuredHeight();
				}
			}
			// Fractional pixels are truncated toward zero.
			layoutParams.x = (int) x;
			layoutParams.y = (int) y;

			if (AppConfig.getInstance().isDebug()) {
				Log.i("ilvb", "updateViewPosition mRawX=" + rawX + " mRawY=" + rawY + " w=" + screenWidth + " h=" + screenHeight + " [x=" + layoutParams.x
						+ ", y=" + layoutParams.y + "]");
			}
			windowManager.updateViewLayout(this, layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fm_back_btn:
			try {
				String mUrl = PlayerManager.getInstance().getBackUrl();
				// The URL travels under the "nexturl" extra; any exception while starting the
				// activity is ignored and the click does nothing.
				if (!TextUtils.isEmpty(mUrl) && context != null) {
					Bundle bundle = new Bundle();
					bundle.putString("nexturl", mUrl);
					Intent intent = new Intent();
					intent.setClass(context, BrowserActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.fm_play_paust_btn:
			PlayerManager.getInstance().playOrPause(context);
			break;
		case R.id.fm_exit_btn:
			// Sends the stop action only while the player is not stopped; the overlay itself stays
			// until release.
			if (!PlayerManager.getInstance().isStopped()) {
				Intent serviceintent = new Intent(context, MusicService.class);
				serviceintent.setAction("com.pelnotra.music_service_command.stop");
				context.startService(serviceintent);
			}
			break;
		case R.id.fm_floating_image:
			if (buttonLayout.getVisibility() == View.VISIBLE) {
				buttonLayout.setVisibility(View.GONE);
			} else {
				buttonLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

}
