/*
 * Checks three behaviours under Robolectric: where LoadingView pivots when it draws, that
 * TheaterListTypeBean.copy keeps the refer id list Gson parsed, and how PlayerEngineView handles
 * settings and sharing. For the player, loop and page settings made before play must still hold
 * once it plays, and a second view playing the same video id takes over the picture.
 */
package com.zenvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.view.View;

import com.google.gson.Gson;
import com.zenvorio.player.PlayerEngineView;
import com.zenvorio.player.ylplayer.PlayerState;
import com.zenvorio.common.ui.view.LoadingView;
import com.zenvorio.qingcheng.theater.bean.TheaterListTypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.player.play.PlayTask;

@RunWith(RobolectricTestRunner.class)
public class ZenvorioRulesTest {

    @Test
    public void loadingDotsTurnAroundTheViewCentre() {
        LoadingView view = new LoadingView(RuntimeEnvironment.getApplication());
        // Measuring exactly 200 by 100 gives the view its size without a layout pass, so the
        // centre to expect is (100, 50).
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.setPercent(0.25f);
        List<float[]> moves = new ArrayList<>();
        // This Canvas subclass records each translate offset instead of moving, and every other
        // drawing call falls through to Canvas unchanged.
        view.onDraw(new Canvas() {
            @Override
            public void translate(float dx, float dy) {
                moves.add(new float[]{dx, dy});
            }
        });
        // rotate(degrees, px, py) first moves to its pivot
        assertEquals(100f, moves.get(0)[0], 0f);
        assertEquals(50f, moves.get(0)[1], 0f);
    }

    @Test
    public void theaterTypeCopyKeepsReferIds() {
        // The JSON gives id 3 and referIdList [7, 9]; assertEquals compares the lists by content,
        // so the copy must hold 7 and 9 in that order, whether or not it is the same list object.
        TheaterListTypeBean bean = new Gson().fromJson("{\"id\":3,\"referIdList\":[7,9]}", TheaterListTypeBean.class);
        assertEquals(bean.getReferIdList(), bean.copy().getReferIdList());
    }

    @Test
    public void playerSettingsMadeBeforeTheEngineReachIt() {
        PlayerEngineView first = new PlayerEngineView(RuntimeEnvironment.getApplication());
        // videoLoop returns the view itself, which lets setPage be chained; both are set before
        // play so the asserts show they survive the engine starting.
        first.videoLoop(true).setPage("rank");
        first.play(new PlayTask("m1", "http://127.0.0.1/m1.mp4", 60_000));
        assertTrue(first.isLoop());
        assertEquals("rank", first.getPage());
        assertEquals(PlayerState.PLAYING, first.getPlayerState());

        // a second view of the same video takes over the engine and its picture
        PlayerEngineView second = new PlayerEngineView(RuntimeEnvironment.getApplication());
        second.play(new PlayTask("m1", "http://127.0.0.1/m1.mp4", 60_000));
        // The second view plays the same id "m1", so the first view's player view is expected to
        // have moved under the second view.
        assertSame(second, first.getCurrentPlayerView().getParent());
        // Only the first view is released here.
        first.release();
    }
}
