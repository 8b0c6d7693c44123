package com.iab.omid.library.huawei.walking;

/**
 * Stand-in for the Huawei OMID SDK's TreeWalker (the view-tree walker that measures ad
 * viewability): it walks nothing and keeps only its state.
 */
public final class TreeWalker {
    public static final String STOPPED = "stopped", WALKING = "walking", PAUSED = "paused";
    private static final TreeWalker INSTANCE = new TreeWalker();
    public String state = STOPPED;

    public static TreeWalker getInstance() {
        return INSTANCE;
    }

    /** Start (or resume) walking. */
    public void h() {
        state = WALKING;
    }

    /** Pause while the app is in the background. */
    public void g() {
        state = PAUSED;
    }

    /** Stop walking. */
    public void j() {
        state = STOPPED;
    }
}
