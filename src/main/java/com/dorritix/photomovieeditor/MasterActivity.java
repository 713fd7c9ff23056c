/*
 * Builds a slideshow from chosen image paths and records it, as it plays full screen, into an MP4
 * file through MediaProjection and MediaRecorder. Paths arrive through addImage and show in the
 * grid; preview and save both rebuild the slider from selectedImages with loadSlides, and a
 * RecyclerView of transitions picks the slider's transformer. Saving hides the controls, then
 * toggleRecording prepares the recorder, asks for screen-capture consent on the first run, and
 * onActivityResult mirrors the screen into the recorder's surface and starts it. A CountDownTimer
 * of three seconds per image then stops and releases everything and opens ShareActivity with the
 * file's path. recorderIdle, projection and virtualDisplay are shared by the toggle, the timer and
 * the projection callback, which check or clear them before stopping.
 */
package com.dorritix.photomovieeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.dorritix.photomovieeditor.multipleimage.CustomGalleryActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.ArrayList;

public class MasterActivity extends Activity implements View.OnClickListener,
		BaseSliderView.OnSliderClickListener {

	/**
	 * Static handle to the most recently created instance, set in onCreate; it lets code outside
	 * this class reach public members such as addImage.
	 */
	public static MasterActivity instance;
	SliderLayout slider;
	protected GridView imagesGrid;
	public File dcimDir, tempImageFile;
	/**
	 * True while the image grid is shown; false while the slider preview plays.
	 */
	boolean previewStopped = true;
	/**
	 * File paths of the picked images in slide order; their count also sets the recording length.
	 */
	ArrayList<String> selectedImages;
	TextSliderView textSliderView;

	private int screenWidth, screenHeight;
	private Animation slideDownAnimation, slideUpAnimation;
	/**
	 * Position of the last transition chosen; the slider's transformer comes from
	 * PhotoConfig.presetTransformers at the same index.
	 */
	int animationIndex;

	// For Screen Recording
	private SelectedImageAdapter imagesAdapter;

	private static final SparseIntArray rotationOrientations = new SparseIntArray();
	private MediaRecorder recorder;
	private MediaProjection projection;
	private VirtualDisplay virtualDisplay;
	// Callback for MediaProjection
	private RecordingCallback projectionCallback;
	private int screenDensity;
	private MediaProjectionManager projectionManager;
	/**
	 * True while no recording runs; toggleRecording, cancelRecording, the timer and
	 * RecordingCallback all read or reset it.
	 */
	private boolean recorderIdle = true;
	/**
	 * Output path set by prepareRecorder and handed to ShareActivity when the timer ends.
	 */
	String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starapp express sdk For ads
		StartAppSDK.init(this, getResources().getString(R.string.STARTAPP_APP_ID), false);
		
		setContentView(R.layout.activity_master);
		selectedImages = new ArrayList<>();
		instance = this;
		readScreenMetrics();
		prepareDirectories();

		slider = (SliderLayout) findViewById(R.id.slider);
		slider.setHorizontalGravity(Gravity.CENTER);
		slider.setVerticalGravity(Gravity.CENTER);
		slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		slider.setDuration(3500);

		// 120 dp in pixels is taken off the screen height for the slider; at density 3.0 that is
		// 360 px, so a 1920 px screen gives a 1560 px slider.
		float dptopixels = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
						.getDisplayMetrics());

		RelativeLayout.LayoutParams sliderLayoutParams = new RelativeLayout.LayoutParams(screenWidth,
				(int) (screenHeight - dptopixels));
		sliderLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		slider.setLayoutParams(sliderLayoutParams);

		findViewById(R.id.playpreview).setOnClickListener(this);
		findViewById(R.id.animation).setOnClickListener(this);
		findViewById(R.id.addImage).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);

		slideDownAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_down);
		slideUpAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_up);

		RecyclerView transitionAnimation = (RecyclerView) findViewById(R.id.animation_list);
		transitionAnimation.setAdapter(new TransitionAdapter(this));
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		transitionAnimation.setLayoutManager(linearLayoutManager);
		transitionAnimation.addOnItemTouchListener(new RecyclerItemTouchListener(
				getApplicationContext(),
				new RecyclerItemTouchListener.ItemClickListener() {

					@Override
					public void onItemLongClick(View view, int position) {

					}

					@Override
					public void onItemClick(View view, int position) {

						// Picking a transition applies it to the slider at once and slides the
						// panel closed.
						animationIndex = position;
						slider.setPresetTransformer(PhotoConfig.presetTransformers[position]);
						findViewById(R.id.animationLayout).startAnimation(
								slideDownAnimation);
						findViewById(R.id.animationLayout).setVisibility(
								View.GONE);

					}

				}));

		imagesGrid = (GridView) findViewById(R.id.imagesList);

		imagesAdapter = new SelectedImageAdapter(MasterActivity.this);

		// For Screen Recording
		recorder = new MediaRecorder();
		// The recorder is made once per activity; after the timer releases it the activity
		// finishes, so it is not reused.
		projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

	}

	@Override
	public void onBackPressed() {
		// The ad SDK gets the back press before the default handling closes the activity.
		StartAppAd.onBackPressed(MasterActivity.this);
		super.onBackPressed();
	}

	private void readScreenMetrics() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The density is kept so the virtual display uses the same width, height and dpi as the
		// real screen.
		screenDensity = displayMetrics.densityDpi;

		try {
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void prepareDirectories() {

		String storageDir = Environment.getExternalStorageDirectory().toString();
		// Creates <external storage>/<app name>/temp; the temp image file goes there only while
		// external storage is mounted, otherwise into the app's private files directory.
		new File(storageDir + "/" + getString(R.string.app_name)
				+ "/temp").mkdirs();
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			tempImageFile = new File(storageDir + "/"
					+ getString(R.string.app_name)
					+ "/temp/", "img_temp.jpg");
		else
			tempImageFile = new File(getFilesDir(), "img_temp.jpg");
		dcimDir = new File(storageDir + "/" + getString(R.string.app_name)
				+ "/DCIM");
		dcimDir.mkdirs();

	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// Shows the path that loadSlides stored under "extra".
		Toast.makeText(this, "" + slider.getBundle().get("extra"), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.addImage:

			intent = new Intent(this, CustomGalleryActivity.class);
			// The gallery is started with startActivity and no request code, so nothing from it
			// comes back through onActivityResult.
			intent.setAction("luminous.ACTION_MULTIPLE_PICK");
			startActivity(intent);
			break;

		case R.id.animation:

			// Toggles the transition panel, loading a fresh slide animation each time around the
			// visibility change.
			if (findViewById(R.id.animationLayout).getVisibility() == View.VISIBLE) {
				slideDownAnimation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_down);
				findViewById(R.id.animationLayout).setAnimation(
						slideDownAnimation);
				findViewById(R.id.animationLayout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.animationLayout).setVisibility(View.VISIBLE);
				slideUpAnimation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_up);
				findViewById(R.id.animationLayout).setAnimation(slideUpAnimation);
			}

			break;

		case R.id.btn_save:

			// A black background and hidden controls leave only the slider on screen, since the
			// virtual display mirrors the whole screen into the video.
			findViewById(R.id.mainLayout).setBackgroundColor(Color.BLACK);
			findViewById(R.id.animationLayout).setVisibility(View.GONE);

			if (selectedImages.size() != 0) {

				loadSlides();

				findViewById(R.id.bottomLayout).setVisibility(View.GONE);
				findViewById(R.id.headerBar).setVisibility(View.GONE);

				slider.setVisibility(View.VISIBLE);
				imagesGrid.setVisibility(View.GONE);

				// The maximum length is three seconds per image: 4 images give 12 × 1000 = 12000
				// ms, the same length the CountDownTimer uses.
				recorder.setMaxDuration((selectedImages.size() * 3) * 1000);

				toggleRecording();

			} else {
				Toast.makeText(this, "please select images", Toast.LENGTH_SHORT)
						.show();
			}

			break;

		case R.id.playpreview:

			if (selectedImages.size() != 0) {

				// While the preview runs this returns to the grid; otherwise it reloads slides
				// from selectedImages and shows the slider.
				if (!previewStopped) {

					imagesGrid.setVisibility(View.VISIBLE);
					slider.setVisibility(View.GONE);
					previewStopped = true;

				} else {

                    loadSlides();
                    
				        
                    imagesGrid.setVisibility(View.GONE);
					slider.setVisibility(View.VISIBLE);
					previewStopped = false;
					
				}

			} else {
				Toast.makeText(this, "Please select images first!",Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * The slider's old slides are cleared before the selected images are added again, so a
	 * replayed preview or a save after a preview has no duplicates. Each slide carries its path
	 * under "extra" for onSliderClick.
	 */
	private void loadSlides() {
		slider.removeAllSliders();
		slider.destroyDrawingCache();
		for (String image : selectedImages) {

			textSliderView = new TextSliderView(this);
			textSliderView.image("file://" + image);
			textSliderView.bundle(new Bundle());
			textSliderView.getBundle().putString("extra", image);
			textSliderView.setOnSliderClickListener(this);
			slider.addSlider(textSliderView);

		}

		imagesAdapter.notifyDataSetChanged();
		imagesGrid.destroyDrawingCache();
		imagesGrid.setAdapter(imagesAdapter);
		imagesGrid.invalidateViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != Activity.RESULT_OK) {
			// A declined capture consent ends this recording before it starts.
			if (requestCode == 1000)
				cancelRecording();
			return;
		}
		switch (requestCode) {
		// Result of the consent screen started by startScreenCapture; it arrives only for a
		// recording that began with no projection held.
		case 1000:

			projectionCallback = new RecordingCallback();
			// The consent's result code and data create the projection, and the callback is
			// registered before the display exists so a stop from outside is seen.
			projection = projectionManager.getMediaProjection(resultCode, data);
			projection.registerCallback(projectionCallback, null);
			// The display renders into the prepared recorder's surface, and recorder.start follows
			// it.
			virtualDisplay = createVirtualDisplay();
			recorder.start();
				
				
				// Runs for three seconds per image, for example 5 images give 15000 ms; onTick is
				// empty, so only onFinish acts.
				new CountDownTimer((selectedImages.size() * 3) * 1000,1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					
				}

				@Override
				public void onFinish() {
					
					// Stop runs on the timer rather than on MediaRecorder's max-duration event;
					// both use the same length. It is skipped when the projection's onStop has
					// already stopped the recorder.
					if (!recorderIdle) {
						recorder.stop();
						recorder.reset();
					}
					// release runs in both cases; this recorder can't be used again, and the
					// activity finishes below.
					recorder.release();
					
					// Releasing the display also stops the projection through stopProjection.
					releaseVirtualDisplay();

					findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
					findViewById(R.id.headerBar).setVisibility(View.VISIBLE);
					
					slider.setVisibility(View.GONE);
					imagesGrid.setVisibility(View.VISIBLE);
					
					Toast.makeText(MasterActivity.this, "Video is Complete!",Toast.LENGTH_SHORT).show();
					
					// The saved file's path goes to ShareActivity under "VideoPath"; this screen
					// then shows an ad and finishes.
					Intent intent = new Intent(MasterActivity.this,ShareActivity.class);
					intent.putExtra("VideoPath",videoPath);
			        startActivity(intent);
			        StartAppAd.showAd(MasterActivity.this);
			        finish();
				
				}
			}.start();

			break;
		}
	}

	private VirtualDisplay createVirtualDisplay() {
		// The display uses the screen's size and dpi and draws into recorder.getSurface(), which
		// is valid only after prepare with a SURFACE video source, so prepareRecorder has to run
		// first.
		return projection.createVirtualDisplay("MasterActivity", this.screenWidth,
				this.screenHeight, this.screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
				recorder.getSurface(), null, null);
	}

	private void startScreenCapture() {
		// Without a projection the system consent screen is shown, and capture continues in
		// onActivityResult with request code 1000; with one held, the display and recorder start
		// here.
		if (projection == null) {
			startActivityForResult(projectionManager.createScreenCaptureIntent(),1000);
		} else {
			virtualDisplay = createVirtualDisplay();
			recorder.start();
		}
	}

	private boolean prepareRecorder() {

		PhotoConfig.videoCount++;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The stored "count" replaces the counter, is raised by one and saved back, so each
		// recording gets a new number: a stored 4 gives video5.mp4.
		PhotoConfig.videoCount = prefs.getInt("count", 0);

		SharedPreferences.Editor editor = prefs.edit();
		PhotoConfig.videoCount++;
		editor.putInt("count", PhotoConfig.videoCount);
		editor.apply();

		try {
			// MediaRecorder needs this order: video source, then output format, then file and
			// encoder settings, and prepare last; the SURFACE source makes it take frames from the
			// surface the virtual display draws into.
			recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			File outputDir = new File(Environment.getExternalStorageDirectory()
					+ "/" + getString(R.string.app_name) + "/Video");
			outputDir.mkdirs();

			videoPath = outputDir + "/video" + PhotoConfig.videoCount + ".mp4";

			recorder.setOutputFile(videoPath);
			recorder.setVideoSize(this.screenWidth, this.screenHeight);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// 512 kbps at 5 frames per second, sized to the full screen.
			recorder.setVideoEncodingBitRate(512 * 1000);
			recorder.setVideoFrameRate(5);

			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			int orientation = rotationOrientations.get(rotation + 90);
			recorder.setOrientationHint(orientation);
			recorder.prepare();

		} catch (Exception e) {
			// Any setup failure shows a toast and returns false, and toggleRecording then calls
			// cancelRecording.
			e.printStackTrace();
			Toast.makeText(this, "Video could not be recorded!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Returns the recorder to idle and brings the controls back when a recording can't start.
	 */
	private void cancelRecording() {
		// reset puts the recorder back in its initial state so the next prepareRecorder starts
		// from scratch, and the background that save turned black is restored.
		recorder.reset();
		recorderIdle = true;
		previewStopped = true;
		findViewById(R.id.mainLayout).setBackgroundResource(R.color.screen);
		findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.headerBar).setVisibility(View.VISIBLE);
		slider.setVisibility(View.GONE);
		imagesGrid.setVisibility(View.VISIBLE);
	}

	public void addImage(String pictureUrl) {

		// Appends a path and refreshes the grid; the new image joins the next preview or
		// recording.
		selectedImages.add(pictureUrl);
		imagesAdapter.notifyDataSetChanged();
		imagesGrid.setAdapter(imagesAdapter);

	}

	private void releaseVirtualDisplay() {
		// The projection is stopped here only when a display was created.
		if (virtualDisplay != null) {
			virtualDisplay.release();
			stopProjection();
		}
	}

	private void stopProjection() {
		if (projection != null) {

			// Unregistering before stop keeps RecordingCallback.onStop, which also stops the
			// recorder, from running for this stop.
			projection.unregisterCallback(projectionCallback);
			projection.stop();
			projection = null;
		}

		Log.i("Hello", "MediaProjection Stopped");
	}

	/**
	 * While the recorder is idle the first call prepares and starts a recording; the next one
	 * stops it.
	 */
	public void toggleRecording() {

		if (recorderIdle) {
			if (!prepareRecorder()) {
				cancelRecording();
				return;
			}
			// recorderIdle turns false as soon as capture is requested, even while recording waits
			// for consent; a declined consent goes through cancelRecording, which sets it back.
			startScreenCapture();
			recorderIdle = false;
		} else {

			// A manual stop stops and resets the recorder, then releases the display and the
			// projection.
			recorder.stop();
			recorder.reset();
			Log.v("Hello", "Stopping Recording");
			releaseVirtualDisplay();
			recorderIdle = true;
		}
	}

	/**
	 * Handles a projection stopped while this callback is registered, for example by the system;
	 * stopProjection unregisters it before its own stop.
	 */
	private class RecordingCallback extends MediaProjection.Callback {
		@Override
		public void onStop() {

			recorder.stop();
			recorder.reset();
			recorderIdle = true;
			Log.v("Hello", "Recording Complete");
			Toast.makeText(MasterActivity.this, "Video Complete",Toast.LENGTH_SHORT).show();
			// projection is cleared before releaseVirtualDisplay, so stopProjection skips
			// unregistering and stopping a projection that has already stopped.
			projection = null;
			releaseVirtualDisplay();

		}
	}

}
