package com.zenvorio.common.ui.view.jelly;

/**
 * States of a JellyLayout. A state whose value is above SCROLL's (a reset, a refresh or a load in
 * progress) takes no drags.
 */
public enum JellyState {
    NORMAL(0),
    SCROLL(1),
    RESET(2),
    REFRESH(3),
    LOAD_MORE(4);

    public final int value;

    JellyState(int value) {
        this.value = value;
    }
}
