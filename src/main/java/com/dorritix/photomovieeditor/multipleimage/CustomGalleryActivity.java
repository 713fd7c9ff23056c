/*
 * Lists every image path the media store returns, shows the images in a grid, and toggles a mark
 * on an image each time it is tapped. pickedPaths keeps the marked paths in the order they were
 * marked: unmarking removes a path, and marking it again appends it at the end. The done button
 * passes each marked path to MasterActivity.instance.addImage and closes the screen, so a
 * MasterActivity must already have set that static field.
 */
package com.dorritix.photomovieeditor.multipleimage;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorritix.photomovieeditor.MasterActivity;
import com.dorritix.photomovieeditor.R;

import java.util.ArrayList;

/**
 * Picks several of the device's images. A tap marks or unmarks one; done hands the marked paths,
 * in the order picked, to MasterActivity.
 */
public class CustomGalleryActivity extends Activity {

    /**
     * Holds all image paths in query order, so grid position N shows imagePaths.get(N).
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private final ArrayList<String> pickedPaths = new ArrayList<>();
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Only the DATA column is requested, so column 0 holds the file path. A null cursor leaves
        // the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(0));
            }
            cursor.close();
        }

        adapter = new GalleryAdapter();
        GridView grid = (GridView) findViewById(R.id.galleryGrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = imagePaths.get(position);
                // remove returns true when the path was already marked, which unmarks it;
                // otherwise the path is appended. Example: tapping A, then B, then A leaves [B].
                if (!pickedPaths.remove(path)) {
                    pickedPaths.add(path);
                }
                // Redraws the grid so that each cell's background shows its new mark state.
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.btn_gallery_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String path : pickedPaths) {
                    // The loop runs in marking order, so MasterActivity receives the images in the
                    // order they were picked.
                    MasterActivity.instance.addImage(path);
                }
                finish();
            }
        });
    }

    class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // The inflated root itself is cast to ImageView below, so the root of gallery_item
                // must be an ImageView. Recycled cells skip inflation.
                view = LayoutInflater.from(CustomGalleryActivity.this)
                        .inflate(R.layout.gallery_item, parent, false);
            }
            // contains scans pickedPaths linearly for each cell that is drawn.
            String path = imagePaths.get(position);
            // A marked image shows a coloured frame around its thumbnail.
            view.setBackgroundResource(pickedPaths.contains(path) ? R.color.marked : R.color.thumb);
            Glide.with(CustomGalleryActivity.this).load(path).into((ImageView) view);
            return view;
        }
    }
}
