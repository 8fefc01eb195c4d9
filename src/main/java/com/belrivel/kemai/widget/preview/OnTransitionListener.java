/*
 * Gives all five Transition.TransitionListener callbacks empty bodies, so an anonymous subclass
 * overrides only the events it cares about.
 */
package com.belrivel.kemai.widget.preview;

import android.transition.Transition;

/**
 * 转场动画监听，按需重写其中的回调
 */
public abstract class OnTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
