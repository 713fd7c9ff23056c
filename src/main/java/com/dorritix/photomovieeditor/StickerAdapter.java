/*
 * Feeds a grid with one ImageView per sticker resource id, taken from ImageResources.stickers at
 * construction. getView reuses convertView when it is given and sets the sticker for that
 * position. getItem returns null, so callers identify stickers by position or by getItemId, which
 * equals the position.
 */
package com.dorritix.photomovieeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class StickerAdapter extends BaseAdapter {
    private int[] stickerImages;
    private Context context;
    private LayoutInflater inflater;
    private ImageView imageView;

    public StickerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        stickerImages = ImageResources.stickers;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View grid = convertView;
        if (convertView == null) {
            // gets inflated xml. Only do this if convertView itself is null!
            grid = inflater.inflate(R.layout.text_stickerrow, parent, false);
        }
        // get widgets
        imageView = (ImageView) grid.findViewById(R.id.img);
        // Set on every call, because a reused row still shows the sticker from its previous
        // position.
        imageView.setImageResource(stickerImages[position]);
        // Returns the inflated row, which holds the ImageView.
        return grid;
    }

    @Override public int getCount() {
        return stickerImages.length;
    }

    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return position;
    }
}
