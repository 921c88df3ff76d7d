/*
 * Wires the fill-order layout to its custom scroll view and is the screen the Robolectric tests
 * drive. It finds each view by id, passes them in through setters, and gives each of the two voice
 * views an empty message so their taps have something to mark. The three heights are only known
 * after measuring, so a layout listener that removes itself on its first call sends them exactly
 * once; later layouts never resend them.
 */
package com.lantalio.atom.vacation.localman;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.vacation.R;
import com.lantalio.atom.vacation.localman.im.module.IMMessage;
import com.lantalio.atom.vacation.localman.im.view.medias.play.PlayVoiceView;
import com.lantalio.atom.vacation.localman.view.VacationFillOrderScrollView;

/**
 * The fill-order screen: hands the scroll view the views that follow it and, after the first
 * layout, the heights of the band, the tips and the head container.
 */
public class VacationFillOrderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_vacation_lm_fill_order);
        final VacationFillOrderScrollView scrollView = findViewById(R.id.scroll_view);
        final View headContainer = findViewById(R.id.head_container);
        final View band = findViewById(R.id.band);
        final View tips = findViewById(R.id.tips);
        ImageView arrow = findViewById(R.id.img_titie_arrow);
        TextView arrowText = findViewById(R.id.tv_title_arrow_text);
        scrollView.setHeadContainer(headContainer);
        scrollView.setImg_titie_arrow(arrow);
        scrollView.setTitleArrowText(arrowText);
        scrollView.setLl_empty_bg(findViewById(R.id.ll_empty_bg));
        scrollView.setLlTitleTop(findViewById(R.id.ll_title_top));
        scrollView.setLlTitleBottom(findViewById(R.id.ll_title_bottom));
        // One listener is shared by the arrow and its text, so a tap on either flips the same
        // hidden state, and alternating taps make a round trip.
        View.OnClickListener toggle = v -> scrollView.changeHideState();
        arrow.setOnClickListener(toggle);
        arrowText.setOnClickListener(toggle);
        ((PlayVoiceView) findViewById(R.id.voice_first)).setCurMessage(new IMMessage());
        ((PlayVoiceView) findViewById(R.id.voice_second)).setCurMessage(new IMMessage());
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // scrollTo clamps to the laid-out content, so the heights wait for it.
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        scrollView.setheaderContainerHeight(headContainer.getHeight());
                        // The top-tips height runs from the top of the band to the end of the
                        // tips; for example, a band of 100 and tips of 40 give 140.
                        scrollView.setTopTipsHeight(band.getHeight() + tips.getHeight());
                        // The band alone is the default hidden part; the tests expect the screen
                        // to rest at a scrollY equal to the band height.
                        scrollView.setDefalutHideHeight(band.getHeight());
                    }
                });
    }
}
