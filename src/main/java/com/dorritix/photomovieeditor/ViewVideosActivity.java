/*
 * Lists the entries of <external storage>/<app name>/Video/ as a two-column grid of Glide
 * thumbnails. The paths live in videoPaths, which the inner VideoAdapter reads directly, so the
 * list and the grid share one state. A tap opens ShareActivity with that path, a long press asks
 * for confirmation and then deletes the file and its entry, and the close button shows an ad and
 * finishes.
 */
package com.dorritix.photomovieeditor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.ArrayList;

public class ViewVideosActivity extends Activity {
	
	VideoAdapter adapter;
	/**
	 * Shared by the activity and VideoAdapter; its order is the order listFiles returned, which
	 * Java does not guarantee.
	 */
	ArrayList<String>videoPaths = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Starapp express sdk For ads
		StartAppSDK.init(this, getResources().getString(R.string.STARTAPP_APP_ID), false);
		
		setContentView(R.layout.activity_view_videos);
		
		RecyclerView videoRecycler = (RecyclerView) findViewById(R.id.gifRecyclerView);
		
		adapter = new VideoAdapter(this);
        videoRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        videoRecycler.setAdapter(adapter);
        
        videoRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.ItemClickListener() {

			@Override
			public void onItemLongClick(View view, final int position) {
				 AlertDialog.Builder alert = new AlertDialog.Builder(ViewVideosActivity.this);
			        
			        alert.setTitle("Confirm Delete...");
			        
			        alert.setMessage("Are you sure you want delete this?");
			        
			        alert.setPositiveButton("YES",new DialogInterface.OnClickListener() {
			        	
			        public void onClick(DialogInterface dialog, int which) {
			        	
			        // The file is deleted first, then its path is removed from the list, so the
			        // grid matches the folder; a file that can't be deleted stays listed.
			        if (!new File(videoPaths.get(position)).delete()) {
			        	Toast.makeText(ViewVideosActivity.this, "Video could not be deleted!", Toast.LENGTH_SHORT).show();
			        	return;
			        }
			        
				        // remove(Object) drops the first entry equal to that path, then the whole
				        // grid is redrawn.
				        videoPaths.remove(videoPaths.get(position));
						adapter.notifyDataSetChanged();
						
			        }
			        });

			        alert.setNegativeButton("NO",new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {

			                    dialog.cancel();

			                }
			        });
			        alert.show();
				
			}

			@Override
			public void onItemClick(View view, int position) {
				
				Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
	            intent.putExtra("VideoPath", videoPaths.get(position));
	            // FLAG 1 goes along with the path; MasterActivity opens ShareActivity without it.
	            intent.putExtra("FLAG",1);
	            startActivity(intent);
				
				StartAppAd.showAd(ViewVideosActivity.this);
				
			}
        	
        }));
		
		String videoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/Video/";
		File srcFolder = new File(videoDir);
		// The folder is created if missing, so a first visit lists nothing instead of failing.
		if (!srcFolder.exists())
			srcFolder.mkdirs();

		// listFiles gives null when the path isn't a readable directory, and only that case shows
		// the toast; an empty folder gives an empty array and an empty grid.
		File[] listFile = srcFolder.listFiles();
		if (listFile != null) {
			for (File videoFile : listFile) {

				adapter.addVideo(videoFile.getAbsolutePath());
				adapter.notifyDataSetChanged();
			}
			videoRecycler.setAdapter(adapter);
		} else {
			Toast.makeText(this, "Gallery is Empty!", Toast.LENGTH_SHORT).show();
		}
		
		findViewById(R.id.btn_gif_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	StartAppAd.showAd(ViewVideosActivity.this);
            	finish();
            	
            }
        });
		
	}
	
/**
 * Non-static inner class, so it reads and adds to the activity's videoPaths and keeps no list of
 * its own.
 */
public class VideoAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;



    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imgVideoView);
        }
    }

    VideoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    public VideoViewHolder inflateItem(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_video_item, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindVideo(VideoViewHolder holder, int position) {

        // Glide loads the thumbnail from the video file's path into the item's ImageView.
        Glide.with(context).load(videoPaths.get(position)).into(holder.thumbnail);



    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }


    /**
     * Appends without notifying; the caller calls notifyDataSetChanged.
     */
    void addVideo(String url) {
        videoPaths.add(url);
    }


}

}
