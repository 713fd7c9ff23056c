/*
 * Robolectric tests of MasterActivity's transition panel, slide preview and recording of the
 * slideshow to a video. Recording relies on two shadows: ShadowMediaProjectionManager supplies a
 * capture projection, and DeviceMediaRecorder makes prepare create the output file and makes stop
 * fail outside recording. launch builds a fresh activity before each test. click taps a view and
 * drains the main looper so posted work has run before the asserts. saveAndConsent adds two
 * images, presses save, answers the consent request with RESULT_OK and returns the shadow of the
 * activity's recorder.
 */
package com.dorritix.photomovieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Transformers.CubeInTransformer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The slideshow screen: transitions, preview and recording. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {
        ShadowMediaProjectionManager.class, MasterActivityTest.DeviceMediaRecorder.class })
public class MasterActivityTest {

    /**
     * Stands in for a device's recorder, which Robolectric's lacks in two ways: prepare opens the
     * output file, and stop works only while recording.
     */
    @Implements(MediaRecorder.class)
    public static class DeviceMediaRecorder extends ShadowMediaRecorder {
        /**
         * Creating the file first makes an output path whose folder cannot hold files fail here.
         * The test that puts a plain file named Video in place of the folder relies on this.
         */
        @Implementation
        @Override
        protected void prepare() {
            try {
                // Mode "rw" creates an empty file, or throws FileNotFoundException, an
                // IOException, when the parent path is not a folder.
                new RandomAccessFile(getOutputPath(), "rw").close();
            } catch (IOException e) {
                // This override declares no checked exception, so the failure is rethrown wrapped
                // in UncheckedIOException.
                throw new UncheckedIOException(e);
            }
            super.prepare();
        }

        @Implementation
        @Override
        protected void stop() {
            // A stop after a reset, or before a start, fails loudly here instead of passing
            // unnoticed.
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("stop() called while not recording");
            }
            super.stop();
        }
    }

    private MasterActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
    }

    // Idling the main looper runs whatever the click posted before the test checks the result.
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Counts the slides by reading the SliderLayout's private mSliderAdapter field through
    // reflection.
    private int slides() {
        return ((PagerAdapter) ReflectionHelpers.getField(activity.slider, "mSliderAdapter"))
                .getCount();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void aTransitionTapSetsItOnTheSliderAndHidesThePanel() {
        click(R.id.animation);
        assertEquals(View.VISIBLE, visibility(R.id.animationLayout));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.animation_list);
        assertEquals(16, list.getAdapter().getItemCount());

        // Position 3 of PhotoConfig.presetTransformers is CubeIn, hence the CubeInTransformer
        // check.
        Touch.tap(list, 3);
        assertTrue(ReflectionHelpers.getField(activity.slider, "mViewPagerTransformer")
                instanceof CubeInTransformer);
        assertEquals(View.GONE, visibility(R.id.animationLayout));

        // These two clicks open the panel and then close it, which shows that the button toggles
        // the panel.
        click(R.id.animation);
        click(R.id.animation);
        assertEquals(View.GONE, visibility(R.id.animationLayout));
    }

    @Test
    public void previewShowsOneSlidePerImageAndASlideTapToastsItsPath() {
        // With no images added, preview only shows a toast.
        click(R.id.playpreview);
        assertEquals("Please select images first!", ShadowToast.getTextOfLatestToast());

        String[] paths = { "/photos/a.jpg", "/photos/b.jpg", "/photos/c.jpg" };
        for (String path : paths) {
            activity.addImage(path);
        }
        click(R.id.playpreview);
        SliderLayout slider = activity.slider;
        assertEquals(3, slides());
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.GONE, visibility(R.id.imagesList));

        ViewGroup pager = (ViewGroup) slider.findViewById(
                com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The expected path is looked up by getCurrentPosition instead of assuming slide 0 is
        // showing.
        pager.getChildAt(0).performClick();
        assertEquals(paths[slider.getCurrentPosition()], ShadowToast.getTextOfLatestToast());

        // A second preview click hides the slider and brings back the image grid.
        click(R.id.playpreview);
        assertEquals(View.VISIBLE, visibility(R.id.imagesList));
        assertEquals(View.GONE, slider.getVisibility());
    }

    // Takes the screen as a parameter so a second MasterActivity can record in the same test.
    private ShadowMediaRecorder saveAndConsent(MasterActivity screen) {
        screen.addImage("/photos/a.jpg");
        screen.addImage("/photos/b.jpg");
        screen.findViewById(R.id.btn_save).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1000, consent.requestCode);
        // Answering OK lets the activity get a projection from the shadow manager and start
        // recording. The empty Intent is enough because the shadow ignores it.
        shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        // Reads the activity's private recorder field through reflection.
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(screen, "recorder"));
    }

    @Test
    public void saveRecordsTheSlideshowThenOpensItInShareActivity() {
        // Saving with no images only shows a toast and requests nothing.
        click(R.id.btn_save);
        assertEquals("please select images", ShadowToast.getTextOfLatestToast());

        ShadowMediaRecorder recorder = saveAndConsent(activity);
        // The expected path is external storage, then the app-name folder, then Video/video1.mp4.
        // The number 1 matches the count saved to default shared preferences, which is checked
        // just below.
        String video = Environment.getExternalStorageDirectory() + "/"
                + activity.getString(R.string.app_name) + "/Video/video1.mp4";
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(video, recorder.getOutputPath());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("count", 0));

        // Advancing six seconds of looper time lets the timed stop run. The recorder ends up
        // released, a toast reports completion, and ShareActivity opens with the same path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals("Video is Complete!", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(video, share.getStringExtra("VideoPath"));
        assertTrue(activity.isFinishing());

        // A second activity reads the stored count of 1, so its recording is named video2.mp4. The
        // count persists across instances through preferences.
        MasterActivity next = Robolectric.buildActivity(MasterActivity.class).setup().get();
        assertTrue(saveAndConsent(next).getOutputPath().endsWith("/Video/video2.mp4"));
    }

    @Test
    public void saveAfterPreviewRecordsEachImageOnce() {
        activity.addImage("/photos/a.jpg");
        activity.addImage("/photos/b.jpg");
        click(R.id.playpreview);
        click(R.id.btn_save);
        // The slider still holds two slides, not four, after preview and then save, so saving does
        // not add the images to the slider a second time.
        assertEquals(2, slides());
    }

    @Test
    public void aRecordingThatCannotStartBringsTheControlsBack() throws IOException {
        File videos = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/Video");
        // A plain file where the Video folder should be makes DeviceMediaRecorder's prepare fail.
        videos.createNewFile();
        activity.addImage("/photos/a.jpg");
        click(R.id.btn_save);
        // The failure shows a toast, requests no consent and leaves the bottom controls visible.
        assertEquals("Video could not be recorded!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, visibility(R.id.bottomLayout));

        // With the folder path free again, save reaches the consent prompt. Cancelling it must
        // bring back the bottom bar, the header and the image grid.
        videos.delete();
        click(R.id.btn_save);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, visibility(R.id.bottomLayout));
        assertEquals(View.VISIBLE, visibility(R.id.headerBar));
        assertEquals(View.VISIBLE, visibility(R.id.imagesList));
        // A full save with consent still records after the failed and cancelled attempts.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, saveAndConsent(activity).getState());
    }

    @Test
    public void aCaptureEndedByTheSystemStillOpensTheVideo() {
        // Calling onStop on the activity's projection callback, as the system does when capture
        // ends, should reset the recorder to its initial state. ShareActivity should still open
        // after six seconds.
        ShadowMediaRecorder recorder = saveAndConsent(activity);
        ((MediaProjection.Callback) ReflectionHelpers.getField(activity, "projectionCallback"))
                .onStop();
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
