/*
 * Robolectric tests that drive the text-on-photo flow from end to end and check the image-tag
 * parsing of TextViewWithImages. The first test goes from MasterActivity's image grid to
 * EditActivity and then to EmojiTextActivity. It types text, inserts two emoji and checks that
 * their spans reach the photo's text layer. A second visit that leaves the text empty hides that
 * layer again. The helpers collect spans of one type and open the text screen from the edit
 * screen's button.
 */
package com.dorritix.photomovieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Text with emoji onto a photo: EditActivity, EmojiTextActivity and TextViewWithImages. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Casts to Spanned, so plain text with no spans fails with ClassCastException. Otherwise it
     * returns every span of the given type over the whole text.
     */
    private static <T> T[] spans(CharSequence text, Class<T> type) {
        return ((Spanned) text).getSpans(0, text.length(), type);
    }

    /**
     * Clicks the text button and checks that the started intent targets EmojiTextActivity. It then
     * builds that activity from the same intent so the activity receives exactly what was sent.
     */
    private static EmojiTextActivity openText(EditActivity edit) {
        edit.findViewById(R.id.btn_text).performClick();
        Intent text = shadowOf(edit).getNextStartedActivity();
        assertEquals(EmojiTextActivity.class.getName(), text.getComponent().getClassName());
        return Robolectric.buildActivity(EmojiTextActivity.class, text).setup().get();
    }

    @Test
    public void textWithEmojiFromTheTextScreenLandsOnThePhoto() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        master.addImage("/DCIM/one.jpg");
        GridView images = (GridView) master.findViewById(R.id.imagesList);
        // Builds the first grid cell straight from the adapter and clicks its image1 view, which
        // should open EditActivity with the added path.
        images.getAdapter().getView(0, null, images).findViewById(R.id.image1).performClick();
        Intent open = shadowOf(master).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("/DCIM/one.jpg", open.getStringExtra("ImagePath"));
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().get();

        RecyclerView filters = (RecyclerView) edit.findViewById(R.id.filterList);
        assertTrue(filters.getAdapter() instanceof FilterAdapter);
        // The filter row's adapter is expected to report 21 items.
        assertEquals(21, filters.getAdapter().getItemCount());

        EmojiTextActivity text = openText(edit);
        EditText input = (EditText) text.findViewById(R.id.editText1);
        input.setText("Hi");
        // Places the caret after "Hi" so the emoji are inserted at index 2.
        input.setSelection(2);
        text.findViewById(R.id.textStickerBtn).performClick();
        assertEquals(View.VISIBLE, text.findViewById(R.id.stickerLyt).getVisibility());
        GridView emoji = (GridView) text.findViewById(R.id.emojiGridView);
        // Picks the emoji at grid positions 0 and 3. Each insert takes one character, so the text
        // grows from length 2 to 4 and the caret moves from 2 to 4.
        emoji.performItemClick(null, 0, 0);
        emoji.performItemClick(null, 3, 3);

        DrawableSpan[] inserted = spans(input.getText(), DrawableSpan.class);
        assertEquals(2, inserted.length);
        assertEquals(2, input.getText().getSpanStart(inserted[0]));
        assertEquals(4, input.getSelectionStart());
        TextView preview = (TextView) text.findViewById(R.id.tm);
        // Each emoji is stored as one '.' character carrying a DrawableSpan, so the plain string
        // reads "Hi.." while the spans hold the pictures.
        assertEquals("Hi..", preview.getText().toString());
        assertEquals(2, spans(preview.getText(), DrawableSpan.class).length);

        text.findViewById(R.id.textDoneBtn).performClick();
        assertEquals(View.VISIBLE, edit.textLayer.getVisibility());
        assertEquals("Hi..", edit.textView.getText().toString());
        assertEquals(2, spans(edit.textView.getText(), DrawableSpan.class).length);
        assertTrue(text.isFinishing());

        // A new text screen finished with its field empty hides the text layer again.
        openText(edit).findViewById(R.id.textDoneBtn).performClick();
        assertEquals(View.GONE, edit.textLayer.getVisibility());
    }

    @Test
    public void imageTagsBecomeImageSpans() {
        TextViewWithImages view = new TextViewWithImages(RuntimeEnvironment.getApplication());
        // For this tag naming sticker1, one ImageSpan is expected over the whole tag, from index 1
        // to 1 plus the tag length.
        String tag = "[img src=sticker1/]";
        view.setText("a" + tag + "b");
        ImageSpan[] images = spans(view.getText(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals(1, ((Spanned) view.getText()).getSpanStart(images[0]));
        assertEquals(1 + tag.length(), ((Spanned) view.getText()).getSpanEnd(images[0]));

        // A tag naming a drawable that does not exist produces no ImageSpan.
        view.setText("plain text [img src=no_such_drawable/]");
        assertEquals(0, spans(view.getText(), ImageSpan.class).length);
    }
}
