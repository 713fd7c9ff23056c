/*
 * Robolectric tests of ViewVideosActivity's list of recorded files and of how ShareActivity plays,
 * shares and closes. videoFolder builds the same external-storage path the app records into, so
 * files created there appear in the list. answerDelete long-presses an item, clicks one button of
 * the dialog that opens, then drains the main looper so the deletion and the list refresh have
 * run. share builds ShareActivity with a path and, when fromList is set, with the FLAG extra 1
 * that the list passes.
 */
package com.dorritix.photomovieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The saved-videos list and ShareActivity, which plays and shares one video. */
@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {

    /**
     * Builds the app-name folder with a Video subfolder, the same location MasterActivityTest
     * expects recordings in.
     */
    private static File videoFolder() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/Video");
    }

    private static void answerDelete(RecyclerView grid, int position, int button) {
        Touch.longPress(grid, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theListOpensDeletesAndCloses() throws IOException {
        // Empty files are enough for the list to show three entries.
        videoFolder().mkdirs();
        for (String name : new String[] { "video1.mp4", "video2.mp4", "video3.mp4" }) {
            new File(videoFolder(), name).createNewFile();
        }
        ViewVideosActivity activity = Robolectric.buildActivity(ViewVideosActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.gifRecyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());

        Touch.tap(grid, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        // The test compares against videoPaths instead of a file name, so it does not depend on
        // the list's order.
        assertEquals(activity.videoPaths.get(1), open.getStringExtra("VideoPath"));
        assertEquals(1, open.getIntExtra("FLAG", 0));

        // Saved before the deletion, because the path at index 0 changes once an entry is removed.
        String kept = activity.videoPaths.get(0);
        // The negative button keeps the file on disk and all three entries.
        answerDelete(grid, 0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(kept).exists());
        assertEquals(3, grid.getAdapter().getItemCount());

        // The positive button deletes the file from disk and drops it from videoPaths, so the
        // adapter count goes from 3 to 2.
        answerDelete(grid, 0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(kept).exists());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertFalse(activity.videoPaths.contains(kept));

        activity.findViewById(R.id.btn_gif_close).performClick();
        assertTrue(activity.isFinishing());
    }

    private static ShareActivity share(String path, boolean fromList) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("VideoPath", path);
        if (fromList) {
            intent.putExtra("FLAG", 1);
        }
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareActivityPlaysAndSharesTheVideo() {
        // The file is not created here; only the path handed to VideoView and to the share intent
        // is checked.
        String path = new File(videoFolder(), "video1.mp4").getPath();
        ShareActivity activity = share(path, false);
        assertEquals(path,
                shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath());

        activity.findViewById(R.id.btn_share).performClick();
        // Sharing goes through a chooser whose EXTRA_INTENT holds an ACTION_SEND of type
        // video/mp4, with a file Uri in EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void closeReturnsToTheList() {
        // Without FLAG, close opens the list and finishes; with FLAG 1, it only finishes.
        ShareActivity afterRecording = share("/v.mp4", false);
        afterRecording.findViewById(R.id.btn_share_close).performClick();
        assertEquals(ViewVideosActivity.class.getName(),
                shadowOf(afterRecording).getNextStartedActivity().getComponent().getClassName());
        assertTrue(afterRecording.isFinishing());

        ShareActivity fromList = share("/v.mp4", true);
        fromList.findViewById(R.id.btn_share_close).performClick();
        assertNull(shadowOf(fromList).getNextStartedActivity());
        assertTrue(fromList.isFinishing());
    }
}
