/*
 * Two voice views on the real screen show that a tap marks its own message as playing and a tap on
 * another view restores the first message. A task queued on the background executor under the
 * animation_thread id is expected never to run once that second tap happens.
 */
package com.lantalio.atom.vacation.localman.im.view.medias.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lantalio.atom.vacation.R;
import com.lantalio.atom.vacation.localman.VacationFillOrderActivity;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AnimationControllerImplTest {

    @Test
    public void tapsMoveTheAnimationFromOneVoiceMessageToTheNext() throws Exception {
        // A fresh controller with nothing started must accept stopAnimation without failing.
        new AnimationControllerImpl().stopAnimation(); // nothing started: nothing to restore
        VacationFillOrderActivity screen =
                Robolectric.buildActivity(VacationFillOrderActivity.class).setup().get();
        PlayVoiceView first = screen.findViewById(R.id.voice_first);
        PlayVoiceView second = screen.findViewById(R.id.voice_second);
        // Both statuses are forced to 1 first, so any 0 seen later comes only from a tap.
        first.getCurMessage().setReadStatus(1);
        second.getCurMessage().setReadStatus(1);

        first.performClick();
        assertEquals(0, first.getCurMessage().getReadStatus());

        AtomicBoolean queuedRan = new AtomicBoolean();
        BackgroundExecutor.execute(() -> queuedRan.set(true), "animation_thread", 300, null);
        second.performClick();
        assertEquals(1, first.getCurMessage().getReadStatus());
        assertEquals(0, second.getCurMessage().getReadStatus());
        // The sleep is twice the task's 300 ms delay, which gives the task time to fire if the
        // second tap had left it queued.
        Thread.sleep(600);
        assertFalse(queuedRan.get());
    }
}
