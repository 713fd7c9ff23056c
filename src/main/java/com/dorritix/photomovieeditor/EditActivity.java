/*
 * Shows the photo whose path arrives in the "ImagePath" extra, the text layer and a horizontal row
 * of filter thumbnails. The text button opens EmojiTextActivity. onCreate stores the running
 * screen in a static field that getInstance returns, so another screen can reach textLayer and
 * textView without a result intent. getInstance returns null until the first onCreate.
 */
package com.dorritix.photomovieeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Photo screen: the photo at the "ImagePath" extra, a text layer that EmojiTextActivity fills,
 * and the filter thumbnails.
 */
public class EditActivity extends Activity {

    /** Set in onCreate so EmojiTextActivity can write into the text layer. */
    private static EditActivity instance;
    View textLayer;
    TextViewWithImages textView;

    public static EditActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Each new EditActivity overwrites this field, so getInstance always refers to the one
        // created most recently.
        instance = this;

        textLayer = findViewById(R.id.textLayer);
        textView = (TextViewWithImages) findViewById(R.id.textView);
        Glide.with(this).load(getIntent().getStringExtra("ImagePath"))
                .into((ImageView) findViewById(R.id.editImage));

        RecyclerView filterList = (RecyclerView) findViewById(R.id.filterList);
        filterList.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(new FilterAdapter(this));

        findViewById(R.id.btn_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so the text comes back through the static instance, not
                // through an activity result.
                startActivity(new Intent(EditActivity.this, EmojiTextActivity.class));
            }
        });
    }
}
