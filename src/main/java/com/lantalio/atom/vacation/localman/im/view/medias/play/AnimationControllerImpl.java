/*
 * Process-wide singleton that tracks one voice message at a time. Starting marks the view's
 * current message with read status 0 and remembers it. Stopping restores the remembered message to
 * status 1 and cancels background tasks queued under the shared animation thread id.
 */
package com.lantalio.atom.vacation.localman.im.view.medias.play;

import org.androidannotations.api.BackgroundExecutor;
import com.lantalio.atom.vacation.localman.im.module.IMMessage;
import com.lantalio.atom.vacation.localman.im.util.LogUtil;
import com.lantalio.atom.vacation.localman.im.view.medias.play.interfaces.IAnimationController;

public class AnimationControllerImpl implements IAnimationController {
    private static String TAG = "IAnimationController";
    private static AnimationControllerImpl instance = new AnimationControllerImpl();
    private final String THREAD_ID = "animation_thread";
    private IMMessage previousMsg;

    AnimationControllerImpl() {}

    public static AnimationControllerImpl getInstance() {
        return instance;
    }

    @Override
    public void startAnimation(final PlayVoiceView view) {
        LogUtil.d(TAG, "start animaation");
        // Restores the previously remembered message before the new one replaces it.
        stopAnimation();
        previousMsg = view.getCurMessage();
        view.getCurMessage().setReadStatus(0);

        BackgroundExecutor.execute(new Runnable() {
            int index = 0;

            @Override
            public void run() {
            }
        }, THREAD_ID, null);
    }

    @Override
    public void stopAnimation() {
        if (previousMsg != null) {
            previousMsg.setReadStatus(1);//恢复现场
            // Passing false lets a task that is already running finish. previousMsg is never
            // cleared, so each later stop sets that message back to 1 again.
            BackgroundExecutor.cancelAll(THREAD_ID, false);
        }
    }
}
