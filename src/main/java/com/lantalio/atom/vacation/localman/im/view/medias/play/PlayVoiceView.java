/*
 * Each instance holds one message, which stays null until setCurMessage is called. Because the
 * view is its own click listener, every tap goes to the singleton controller, which marks the
 * message as playing.
 */
package com.lantalio.atom.vacation.localman.im.view.medias.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.atom.vacation.localman.im.module.IMMessage;

/**
 * The view of one voice message. A tap starts its animation through the shared controller.
 */
public class PlayVoiceView extends View implements View.OnClickListener {
    private IMMessage curMessage;

    public PlayVoiceView(Context context) {
        // Delegating with null attributes means both constructors register the click listener.
        this(context, null);
    }

    public PlayVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnClickListener call from outside would replace this listener and stop the
        // taps from reaching the controller.
        setOnClickListener(this);
    }

    public IMMessage getCurMessage() {
        return curMessage;
    }

    public void setCurMessage(IMMessage curMessage) {
        this.curMessage = curMessage;
    }

    @Override
    public void onClick(View v) {
        AnimationControllerImpl.getInstance().startAnimation(this);
    }
}
