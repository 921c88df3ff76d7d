package com.lantalio.atom.vacation.localman.im.view.medias.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lantalio.atom.vacation.localman.im.module.IMMessage;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AnimationControllerImplTest {

    private static PlayVoiceView voiceView() {
        PlayVoiceView view = new PlayVoiceView(RuntimeEnvironment.getApplication());
        view.setCurMessage(new IMMessage());
        view.getCurMessage().setReadStatus(1);
        return view;
    }

    @Test
    public void tapsMoveTheAnimationFromOneVoiceMessageToTheNext() throws Exception {
        new AnimationControllerImpl().stopAnimation(); // nothing started: nothing to restore
        PlayVoiceView first = voiceView(), second = voiceView();

        first.performClick();
        assertEquals(0, first.getCurMessage().getReadStatus());

        AtomicBoolean queuedRan = new AtomicBoolean();
        BackgroundExecutor.execute(() -> queuedRan.set(true), "animation_thread", 300, null);
        second.performClick();
        assertEquals(1, first.getCurMessage().getReadStatus());
        assertEquals(0, second.getCurMessage().getReadStatus());
        Thread.sleep(600);
        assertFalse(queuedRan.get());
    }
}
