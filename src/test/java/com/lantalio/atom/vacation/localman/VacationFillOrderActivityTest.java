/*
 * Drives the real fill-order screen under Robolectric. Each test builds the activity and idles the
 * main looper so the one-shot layout listener has run, then caches the band height and the
 * band-plus-tips height. Touches go straight to the scroll view's dispatchTouchEvent. settle
 * advances both looper time and drawing, so animated snaps finish before the assertions read
 * scrollY, the header margin or the visibilities. Each test relies on the state that the fixture's
 * first layout left behind.
 */
package com.lantalio.atom.vacation.localman;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.vacation.R;
import com.lantalio.atom.vacation.localman.view.VacationFillOrderScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VacationFillOrderActivityTest {
    private VacationFillOrderActivity activity;
    private VacationFillOrderScrollView scrollView;
    private View header, headContainer, arrow;
    private TextView label;
    private int band, topTips;

    @Before
    public void startScreen() {
        activity = Robolectric.buildActivity(VacationFillOrderActivity.class).setup().get();
        // Runs what was posted to the main looper during setup, so the heights passed by the
        // layout listener are in place before the fields below read them.
        ShadowLooper.idleMainLooper();
        scrollView = activity.findViewById(R.id.scroll_view);
        header = activity.findViewById(R.id.scroll_header);
        headContainer = activity.findViewById(R.id.head_container);
        arrow = activity.findViewById(R.id.img_titie_arrow);
        label = activity.findViewById(R.id.tv_title_arrow_text);
        band = activity.findViewById(R.id.band).getHeight();
        // This mirrors the value the activity passes as the top-tips height. For example, a band
        // of 100 and tips of 40 give 140.
        topTips = band + activity.findViewById(R.id.tips).getHeight();
    }

    /** Draws the window frame by frame, so that the scrollers move and delayed messages run. */
    private void settle() {
        View decor = activity.getWindow().getDecorView();
        // A throwaway bitmap the size of the window gives the draw pass a canvas, and drawing is
        // what makes the views' computeScroll run.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The loop covers 100 frames of 16 ms, about 1.6 s of looper time.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(new Canvas(bitmap));
        }
    }

    private void touch(int action, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, x is fixed at 10 and no meta keys are set; only y
        // varies between calls.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** Rests at scrollY, then a finger goes down at fromY and up at toY. */
    private void release(int scrollY, int fromY, int toY) {
        // scrollTo jumps without animation. When fromY equals toY, the release has no finger
        // travel.
        scrollView.scrollTo(0, scrollY);
        touch(MotionEvent.ACTION_DOWN, fromY);
        touch(MotionEvent.ACTION_UP, toY);
    }

    private int headerMargin() {
        // The header is hidden through a negative top margin. The cast requires its parent to be a
        // LinearLayout.
        return ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin;
    }

    @Test
    public void headerIsHiddenAfterTheFirstLayout() {
        assertEquals(-header.getMeasuredHeight(), headerMargin());
    }

    @Test
    public void pullDownAtTheTopRevealsTheHeaderUntilRelease() {
        scrollView.scrollTo(0, 0);
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 100);
        // The finger travels 90 px, from 10 to 100, and the test expects 50 px of header to show
        // while the head container moves down by the same 50.
        assertEquals(50 - header.getHeight(), headerMargin());
        assertEquals(-50, headContainer.getScrollY());

        // After release and settle, both return to rest: the margin goes back to the full negative
        // height and the head container to 0.
        touch(MotionEvent.ACTION_UP, 100);
        settle();
        assertEquals(-header.getHeight(), headerMargin());
        assertEquals(0, headContainer.getScrollY());
    }

    @Test
    public void arrowTogglesTheBand() {
        // At rest the band is scrolled out, so scrollY equals its height and the label reads 展开.
        assertEquals(band, scrollView.getScrollY());
        assertEquals("展开", label.getText().toString());
        arrow.performClick();
        settle();
        assertEquals(0, scrollView.getScrollY());
        assertEquals("收起", label.getText().toString());
        label.performClick();
        settle();
        assertEquals(band, scrollView.getScrollY());
        assertEquals("展开", label.getText().toString());
    }

    @Test
    public void releaseAtRestSnapsByHalfOfTheBand() {
        // With a band of 100, a rest at 30 is below half and snaps to 0 (band shown), while 70 is
        // above half and snaps to 100.
        release(band * 3 / 10, 10, 10);
        settle();
        assertEquals(0, scrollView.getScrollY());
        release(band * 7 / 10, 10, 10);
        settle();
        assertEquals(band, scrollView.getScrollY());
    }

    @Test
    public void releaseAfterAFlingSnapsInItsDirection() {
        release(band * 3 / 10, 10, 10);
        // Moving from 30 to 40 after the release counts as motion toward hiding, so the view snaps
        // to the band height even though 40 is below half; the move from 70 to 60 below snaps the
        // other way, to 0.
        scrollView.scrollTo(0, band * 4 / 10);
        settle();
        assertEquals(band, scrollView.getScrollY());
        release(band * 7 / 10, 10, 10);
        scrollView.scrollTo(0, band * 6 / 10);
        settle();
        assertEquals(0, scrollView.getScrollY());
    }

    @Test
    public void releaseBetweenBandAndTipsFollowsTheFinger() {
        // Midway between band and topTips; for example, 100 and 140 give 120. A finger moving down
        // (10 to 30) returns to the band, and a finger moving up goes on to topTips.
        int between = (band + topTips) / 2;
        release(between, 10, 30);
        settle();
        assertEquals(band, scrollView.getScrollY());
        release(between, 30, 10);
        settle();
        assertEquals(topTips, scrollView.getScrollY());
    }

    @Test
    public void viewsFollowTheScroll() {
        View emptyBg = activity.findViewById(R.id.ll_empty_bg);
        View titleTop = activity.findViewById(R.id.ll_title_top);
        View titleBottom = activity.findViewById(R.id.ll_title_bottom);
        // The title rows are expected to shift by 9 dp once the scroll reaches topTips; the value
        // is rounded to pixels with the activity's density.
        int nineDp = Math.round(9 * activity.getResources().getDisplayMetrics().density);

        scrollView.scrollTo(0, band + 5);
        // Only the 5 px past the band reaches the head container, while the background stays
        // visible and the title stays in place.
        assertEquals(5, headContainer.getScrollY());
        assertEquals(View.VISIBLE, emptyBg.getVisibility());
        assertEquals(0, titleTop.getScrollY());

        scrollView.scrollTo(0, topTips);
        assertEquals(topTips - band, headContainer.getScrollY());
        assertEquals(View.INVISIBLE, headContainer.getVisibility());
        assertEquals(View.INVISIBLE, emptyBg.getVisibility());
        assertEquals(nineDp, titleTop.getScrollY());
        assertEquals(nineDp, titleBottom.getScrollY());

        // The three scrolls are checked in order, each against the state the previous one left;
        // below the band everything returns to 0 and becomes visible again.
        scrollView.scrollTo(0, band - 5);
        assertEquals(0, headContainer.getScrollY());
        assertEquals(View.VISIBLE, headContainer.getVisibility());
        assertEquals(0, titleBottom.getScrollY());
    }
}
