/*
 * Shows each transition as a preview image with its name in a RecyclerView. Images come from
 * ImageResources.transitionFrames and names from frameNames, paired by index. onCreateViewHolder
 * and onBindViewHolder pass their work to inflateItem and bindFrame. Those inflate anim_item and
 * fill the holder's image and label for that position.
 */
package com.dorritix.photomovieeditor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class TransitionAdapter extends RecyclerView.Adapter {

    private int[] frameImages;
    /**
     * Uses the same index as frameImages. getItemCount uses frameImages' length, so this array
     * needs at least that many entries (16 here), or bindFrame throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] frameNames = {
            "Default", "Accordion", "Bg2Fg", "CubeIn", "DepthPage", "Fade", "FlipHorizontal",
            "FlipPage", "Fg2Bg", "RotateDown", "RotateUp", "Stack", "Tablet", "ZoomIn",
            "ZoomOutSide", "ZoomOut"
    };
    private LayoutInflater inflater;
    private Context context;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFrame((FrameHolder) holder, position);
    }

    public TransitionAdapter(Context context) {
        this.context = context;
        frameImages = ImageResources.transitionFrames;
        inflater = LayoutInflater.from(context);
    }

    public FrameHolder inflateItem(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.anim_item, parent, false);
        return new FrameHolder(view);
    }

    public void bindFrame(final FrameHolder holder, final int position) {
        // Decodes the resource synchronously on every bind; nothing is cached between binds, so a
        // recycled holder decodes again.
        holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                frameImages[position]));
        holder.label.setText(frameNames[position]);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }

    @Override public int getItemCount() {
        return frameImages.length;
    }

    /**
     * Holds the preview and caption views, found once for each inflated row.
     */
    class FrameHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView label;

        public FrameHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.frameView);
            label = (TextView) itemView.findViewById(R.id.frameText);
        }
    }
}
