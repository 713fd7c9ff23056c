/*
 * Lets the user type a caption mixed with emoji images, mirrors it live into a preview, and hands
 * the result to EditActivity's text layer. Typing updates previewText through a TextWatcher that
 * copies the whole text with its spans, and tapping a grid item inserts a one-character
 * placeholder covered by a DrawableSpan. A layout listener sizes the emoji panel to the measured
 * keyboard height, so the panel can take the keyboard's place when the sticker button hides it.
 * The Done button writes the text into EditActivity.getInstance()'s textView, shows or hides its
 * textLayer, shows an ad and finishes.
 */
package com.dorritix.photomovieeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class EmojiTextActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private InputMethodManager inputMethodManager;
	private GridView emojiGrid;
	private RelativeLayout panelLayout;
	RelativeLayout textPreviewLayout;
	EditText editText;
	TextView previewText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Starapp express sdk For ads

		StartAppSDK.init(this, getResources().getString(R.string.STARTAPP_APP_ID), false);

		setContentView(R.layout.activity_snap_text);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		textPreviewLayout = (RelativeLayout) findViewById(R.id.textPreviewLyt);

		editText = (EditText) findViewById(R.id.editText1);
		// Focus together with SOFT_INPUT_STATE_VISIBLE opens the keyboard on the text field as the
		// screen appears.
		editText.requestFocus();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        
        panelLayout = (RelativeLayout) findViewById(R.id.panelLyt);
        
        findViewById(R.id.textStickerBtn).setOnClickListener(this);
        findViewById(R.id.textDoneBtn).setOnClickListener(this);
        previewText = (TextView) findViewById(R.id.tm);
        
        final View parentLayout = findViewById(R.id.parentLayout);
        ViewTreeObserver observer = parentLayout.getViewTreeObserver();
        // Sizes the emoji panel to the keyboard height while the keyboard is shown
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	Rect r = new Rect();
            	parentLayout.getWindowVisibleDisplayFrame(r);
            	
            	int screenHeight = parentLayout.getRootView().getHeight();
            	// Example: a root view 1920 px tall with a visible frame from 0 to 1100 gives 820,
            	// which passes the 120 check and makes the panel 820 px tall; a value of 120 or
            	// less leaves the panel at its last size.
            	int keyboardHeight = screenHeight - (r.bottom - r.top);
            	Log.i("the", "" + keyboardHeight);
            	
                if (keyboardHeight > 120) {
                	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
                    panelLayout.setLayoutParams(layoutParams);
                }
            }
        });
        
        emojiGrid = (GridView) findViewById(R.id.emojiGridView);
        emojiGrid.setAdapter(new StickerAdapter(this));
        emojiGrid.setOnItemClickListener(this);

		editText.setFocusableInTouchMode(true);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Copying the Editable into a SpannableStringBuilder carries its DrawableSpans
				// along, so emoji appear in the preview too; the preview is rebuilt on every
				// change.
				SpannableStringBuilder spannable = new SpannableStringBuilder(
						editText.getText());
				previewText.setText(spannable);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textDoneBtn:
			
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			
			// Empty text hides the editor's text layer but still clears its textView and the
			// preview, so no earlier caption remains.
			if(editText.getText().length() == 0) {

				EditActivity.getInstance().textLayer.setVisibility(View.GONE);
				SpannableStringBuilder spannable = new SpannableStringBuilder(
						editText.getText());
				EditActivity.getInstance().textView.setText(spannable);
				previewText.setText(spannable);
				
			} else {
				
				SpannableStringBuilder spannable = new SpannableStringBuilder(
						editText.getText());
				
				// Non-empty text shows the layer and centers the caption; the spans go with it, so
				// emoji appear in the editor as well.
				EditActivity.getInstance().textLayer.setVisibility(View.VISIBLE);
				EditActivity.getInstance().textView.setGravity(Gravity.CENTER);
				EditActivity.getInstance().textView.setText(spannable);
				previewText.setText(spannable);
				
			}

			StartAppAd.showAd(EmojiTextActivity.this);
			finish();
			break;
		case R.id.textStickerBtn:
			
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			// The keyboard is hidden and the sticker grid shown in its place, with a fresh
			// StickerAdapter set each time.
			emojiGrid.setAdapter(new StickerAdapter(this));
			findViewById(R.id.stickerLyt).setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes PhotoConfig.emojis directly, so the grid's items have to be
		// in the same order as that array.
		insertEmoji(PhotoConfig.emojis[position]);
	}
	
	private void insertEmoji(int emojiResId) {
		// Example: with the cursor at 3, the "." goes in at 3, the cursor moves to 4, and the span
		// covers 3 to 4, so the dot is drawn as the emoji image.
		int cursor = editText.getSelectionStart();
		String placeholder = ".";
		editText.getText().insert(cursor, placeholder);

		int nextCursor = editText.getSelectionStart();
		SpannableStringBuilder spannable = new SpannableStringBuilder(editText.getText());
		// emojiResId is the drawable id from PhotoConfig.emojis for the tapped position.
		DrawableSpan emojiSpan = new DrawableSpan(getApplicationContext(), emojiResId);
		spannable.setSpan(emojiSpan, nextCursor - placeholder.length(), nextCursor, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setGravity(Gravity.CENTER);
		// setText replaces the whole content, so the cursor is put back after the new emoji with
		// setSelection(nextCursor).
		editText.setText(spannable);
		previewText.setText(spannable);
		editText.setSelection(nextCursor);
	}

}
