package core.app.reader.view.floating;

import android.view.View;

import java.lang.ref.WeakReference;

/** The floating ball (listening / reading shortcut) shown over the screens; removed on release. */
public class FloatBallManager {
    private static final FloatBallManager instance = new FloatBallManager();
    private WeakReference<View> ball;

    public static FloatBallManager getInstance() {
        return instance;
    }

    public void attach(View view) {
        ball = new WeakReference<>(view);
    }

    public void release() {
        View view = ball == null ? null : ball.get();
        if (view != null) com.evveza.common.util.YYViewUtil.removeFromParent(view);
        ball = null;
    }
}
