package com.dorritix.photomovieeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays the video at the "VideoPath" extra and shares it. Close returns to the saved-videos list:
 * opened from that list (FLAG 1) it just finishes, after a new recording it opens the list.
 */
public class ShareActivity extends Activity {

    String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Read once here; the share button reuses it.
        videoPath = getIntent().getStringExtra("VideoPath");

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoPath(videoPath);
        // Playback starts as soon as the screen is created, with no user action.
        videoView.start();

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                // The stream is a file Uri built from the extra's path; the file is not checked
                // for existence here.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });

        findViewById(R.id.btn_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing FLAG reads as 0, so any caller that omits it gets the list opened on
                // close; only 1 skips it.
                if (getIntent().getIntExtra("FLAG", 0) != 1) {
                    startActivity(new Intent(ShareActivity.this, ViewVideosActivity.class));
                }
                finish();
            }
        });
    }
}
