package com.evveza.common.ui.mvp;

/**
 * Data side of a {@link YLPresenter}: loads and sends, and reports back to its presenter, which is
 * set when the presenter's view attaches.
 */
public abstract class YLModel<P extends YLPresenter> {
    public P presenter;
}
