/*
 * Starts the animation on a given view. stopAnimation takes no view, so an implementation tracks
 * the current one.
 */
package com.lantalio.atom.vacation.localman.im.view.medias.play.interfaces;

import com.lantalio.atom.vacation.localman.im.view.medias.play.PlayVoiceView;

public interface IAnimationController {

    void startAnimation(PlayVoiceView view);

    void stopAnimation();
}
