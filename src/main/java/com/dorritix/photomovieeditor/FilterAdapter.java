/*
 * Supplies a RecyclerView with one thumbnail for each built-in filter image. The constructor keeps
 * the context and an inflater. onCreateViewHolder and onBindViewHolder pass their work to
 * inflateItem and bindFilter. Those inflate item_filter and load the image at the same index into
 * the holder through Glide.
 */
package com.dorritix.photomovieeditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class FilterAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The array's order sets the adapter positions: position n shows entry n. The item count is
     * this array's length, so adding a resource here adds a row.
     */
    private int[] filterImages = {
            R.mipmap.filter1, R.mipmap.filter2, R.mipmap.filter3, R.mipmap.filter4, R.mipmap.filter5,
            R.mipmap.filter6, R.mipmap.filter7, R.mipmap.filter8, R.mipmap.filter9,
            R.mipmap.filter10, R.mipmap.filter11, R.mipmap.filter12, R.mipmap.filter13,
            R.mipmap.filter14, R.mipmap.filter15, R.mipmap.filter16, R.mipmap.filter17,
            R.mipmap.filter18, R.mipmap.filter19, R.mipmap.filter20, R.mipmap.filter21
    };
    private LayoutInflater inflater;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilter((FilterHolder) holder, position);
    }

    FilterAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public FilterHolder inflateItem(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_filter, parent, false);
        return new FilterHolder(view);
    }

    public void bindFilter(FilterHolder holder, int position) {
        // position stays inside filterImages because getItemCount reports its length. Glide loads
        // the resource asynchronously and replaces whatever a recycled holder showed before.
        Glide.with(context).load(filterImages[position]).into(holder.image);
    }

    @Override public int getItemCount() {
        return filterImages.length;
    }

    /**
     * Looks up the ImageView once for each inflated row, so binds don't repeat findViewById.
     */
    class FilterHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public FilterHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_filterView);
        }
    }
}
