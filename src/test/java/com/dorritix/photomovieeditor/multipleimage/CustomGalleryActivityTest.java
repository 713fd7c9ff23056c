/*
 * Drives the photo-adding flow end to end under Robolectric, backed by a fake media store that
 * lists the three IMAGES paths. The test opens MasterActivity, clicks its add button, and checks
 * the action of the intent that click starts. It then builds CustomGalleryActivity from that same
 * intent, taps grid cells, and presses done. Finally it checks MasterActivity's selected list for
 * order, and checks that a row's close button removes it.
 */
package com.dorritix.photomovieeditor.multipleimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.dorritix.photomovieeditor.MasterActivity;
import com.dorritix.photomovieeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding photos: the gallery picker that MasterActivity's add button opens. */
@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {

    /**
     * Grid positions follow this order, so position 0 is one.jpg and position 2 is three.jpg.
     */
    private static final String[] IMAGES = { "/DCIM/one.jpg", "/DCIM/two.jpg", "/DCIM/three.jpg" };

    /** Stands in for the device's media store, which Robolectric lacks: it lists IMAGES. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection, selection and sort order, and returns one DATA column with
         * the rows in IMAGES order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String image : IMAGES) {
                cursor.addRow(new Object[] { image });
            }
            return cursor;
        }

        /**
         * This method and the ones below return null or zero, so nothing written through the
         * provider changes what query returns.
         */
        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection,
                String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Builds a fresh cell view without a recycled one and passes the position as both position and
     * row id.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void pickedImagesReachMasterActivityInOrderAndARowCanBeRemoved() {
        // Must run before either activity is built so that the gallery's media query reaches
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        master.findViewById(R.id.addImage).performClick();
        // Robolectric records this intent rather than launching it, so the test builds the gallery
        // from it below.
        Intent pick = shadowOf(master).getNextStartedActivity();
        assertEquals("luminous.ACTION_MULTIPLE_PICK", pick.getAction());

        CustomGalleryActivity gallery =
                Robolectric.buildActivity(CustomGalleryActivity.class, pick).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.galleryGrid);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping position 1 twice should cancel that pick, leaving picks 2 then 0, which the
        // assertions below expect in tap order, not grid order.
        tap(grid, 2);
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 1);
        gallery.findViewById(R.id.btn_gallery_done).performClick();

        GridView selected = (GridView) master.findViewById(R.id.imagesList);
        assertEquals(2, selected.getAdapter().getCount());
        assertEquals(IMAGES[2], selected.getAdapter().getItem(0));
        assertEquals(IMAGES[0], selected.getAdapter().getItem(1));
        assertTrue(gallery.isFinishing());

        // Closing the row at position 0 drops IMAGES[2], so IMAGES[0] moves up to position 0.
        selected.getAdapter().getView(0, null, selected).findViewById(R.id.btn_close).performClick();
        assertEquals(1, selected.getAdapter().getCount());
        assertEquals(IMAGES[0], selected.getAdapter().getItem(0));
    }
}
