/*
 * Drives the tracing screen in Robolectric on an 800 by 1000 dp page and checks what it draws by
 * its pixels. open builds the activity with a tile tag as its extra and finds the page. shows
 * renders the page into a bitmap and scans a box, given as fractions of width and height, for one
 * exact colour. trace feeds a left-to-right finger stroke through touch. The tests cover
 * watermarks for each kind of item, stroke colour, colour controls and clearing the page.
 */
package com.ixletra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A wide page, so that the watermark columns stand apart; places are fractions of the page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1000dp")
public class DrawingToolTest {
    /**
     * Opaque colours are matched exactly, so a blended edge pixel never counts as a hit.
     */
    private static final int INK = 0xFF000000, BEE = 0xFFF0AA00, LETTER_PICTURE = 0xFF1E5AC8;

    private DrawingTool tool;
    private DrawingView page;

    /** Opens the tracing screen as a tile with this tag does. */
    private void open(String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawingTool.class)
                .putExtra("chosen_category", tag);
        tool = Robolectric.buildActivity(DrawingTool.class, intent).setup().get();
        // Runs anything still queued on the main looper before the page is drawn or touched.
        shadowOf(Looper.getMainLooper()).idle();
        page = tool.findViewById(R.id.drawing);
    }

    /** Whether the page shows the colour anywhere in the box. */
    private boolean shows(int colour, double left, double top, double right, double bottom) {
        Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shown));
        int w = shown.getWidth(), h = shown.getHeight();
        // On a page 1000 pixels tall, top 0.2 and bottom 0.3 scan rows 200 to 299, since the start
        // is truncated and the end is excluded.
        for (int y = (int) (top * h); y < bottom * h; y++) {
            for (int x = (int) (left * w); x < right * w; x++) {
                if (shown.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger drawn across the page at this height. */
    private void trace(double y) {
        touch(MotionEvent.ACTION_DOWN, 0.1, y);
        // Moves go from 0.15 in steps of 0.05. Rounding in the sum can leave the last move at
        // 0.85, and the lift at 0.9 closes the stroke either way.
        for (double x = 0.15; x <= 0.9; x += 0.05) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, 0.9, y);
    }

    private void touch(int action, double x, double y) {
        // Down time, event time and meta state are zero, and the fractions become pixel
        // coordinates on the page.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                (float) (x * page.getWidth()), (float) (y * page.getHeight()), 0));
    }

    @Test
    public void eachKindOfItemGetsItsWatermarks() {
        open("lower,a,icon_alphabet_a");
        assertTrue(shows(INK, 0.15, 0.2, 0.25, 0.3));
        assertTrue(shows(INK, 0.75, 0.6, 0.85, 0.7));
        assertTrue(shows(LETTER_PICTURE, 0.45, 0.85, 0.55, 0.9));

        open("numbers,3,picture_trace_bee");
        assertTrue(shows(INK, 0.45, 0.2, 0.55, 0.3));
        assertTrue(shows(BEE, 0.45, 0.9, 0.55, 0.97));

        // two columns, at 3/10 and 3/4 of the width, leave the middle clear
        open("numbers,20,picture_trace_bee");
        // A thin box at the centre must stay free of ink between the two columns.
        assertFalse(shows(INK, 0.49, 0.2, 0.51, 0.3));
        assertTrue(shows(INK, 0.2, 0.2, 0.3, 0.3));
        assertTrue(shows(INK, 0.7, 0.2, 0.8, 0.3));
        assertTrue(shows(BEE, 0.45, 0.9, 0.55, 0.97));

        // there is no picture_trace_kite: the bee stands in, with the word
        for (String picture : new String[] {"pictures,bee,bee", "pictures,kite,kite"}) {
            open(picture);
            assertTrue(shows(BEE, 0.45, 0.25, 0.55, 0.35));
            assertTrue(shows(INK, 0.4, 0.7, 0.6, 0.8));
        }
    }

    @Test
    public void aFingerLeavesAStrokeInTheCurrentColour() {
        open("lower,a,icon_alphabet_a");
        // This is checked first so that the later hit comes from the stroke and not from a
        // watermark.
        assertFalse(shows(0xFF222222, 0.45, 0.44, 0.55, 0.46));
        trace(0.45);
        assertTrue(shows(0xFF222222, 0.45, 0.44, 0.55, 0.46));
    }

    @Test
    public void aColourControlColoursLaterStrokesAndABadColourChangesNothing() {
        open("lower,a,icon_alphabet_a");
        tool.findViewById(R.id.colours).findViewWithTag("#FF0000").performClick();
        trace(0.45);
        assertTrue(shows(0xFFFF0000, 0.45, 0.44, 0.55, 0.46));

        // The rejected colour must leave red in force for the next stroke.
        assertThrows(IllegalArgumentException.class, () -> page.setColor("not a colour"));
        trace(0.5);
        assertTrue(shows(0xFFFF0000, 0.45, 0.49, 0.55, 0.51));
    }

    @Test
    public void aNewPageClearsStrokesAndRedrawsTheWatermarks() {
        open("lower,a,icon_alphabet_a");
        trace(0.25);
        trace(0.45);
        tool.findViewById(R.id.newPage).performClick();
        // The stroke area is clear again while a watermark box still shows ink.
        assertFalse(shows(0xFF222222, 0.45, 0.44, 0.55, 0.46));
        assertTrue(shows(INK, 0.15, 0.2, 0.25, 0.3));
    }
}
