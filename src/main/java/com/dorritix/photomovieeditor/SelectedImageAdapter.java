/*
 * Lists the images chosen in MasterActivity, reading and changing that activity's selectedImages
 * directly. Every data call casts the context, so it must be a MasterActivity. Each row shows its
 * image through Glide. The close button removes the image, and tapping the image opens it in
 * EditActivity.
 */
package com.dorritix.photomovieeditor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SelectedImageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    public SelectedImageAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return ((MasterActivity) context).selectedImages.size();
    }

    @Override
    public Object getItem(int position) {
        return ((MasterActivity) context).selectedImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier image is removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        RowHolder mHolder;
        // Rows are recycled: a new row gets a RowHolder stored as its tag, and a reused row
        // returns it, so findViewById runs only once per row.
        if (null == view) {
            mHolder = new RowHolder();
            view = inflater.inflate(R.layout.image_row, parent, false);
            mHolder.imageView = (ImageView) view.findViewById(R.id.image1);
            mHolder.closeButton = (ImageButton) view.findViewById(R.id.btn_close);
            view.setTag(mHolder);
        } else {
            mHolder = (RowHolder) view.getTag();
        }
        // Removes this image from the selection
        mHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((MasterActivity) context).selectedImages.remove(position);
                // Redrawing after the removal calls getView again for every row, so each listener
                // captures a position that fits the shorter list.
                SelectedImageAdapter.this.notifyDataSetChanged();
            }
        });
        // Opens this image in the photo editor
        mHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The selected list entry is passed under the key "ImagePath".
                context.startActivity(new Intent(context, EditActivity.class).putExtra("ImagePath",
                        ((MasterActivity) context).selectedImages.get(position)));
            }
        });
        // Loads the same entry that the image click passes on, so the thumbnail and the opened
        // image match.
        Glide.with(context)
                .load(((MasterActivity) context).selectedImages.get(position))
                .into(mHolder.imageView);
        return view;
    }

    static class RowHolder {
        ImageView imageView;
        ImageButton closeButton;
    }
}
