/*
 * Checks the map of device parameters DeviceParams builds and the SDK tag, with the model set
 * through ShadowBuild. The time entry is read afresh on each getParams call.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.os.Build;

import com.repack.bun.lib.sysParamters;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceParamsTest {

    @Test
    public void paramsCarryVersionsAndHyphenatedModelAndFreshTime() throws Exception {
        // Spaces in the model become hyphens in md, as the assertion below shows.
        ShadowBuild.setModel("Pixel 7 Pro");
        sysParamters.s0().s8 = null;
        sysParamters.s0().s9 = null;
        DeviceParams deviceParams = new DeviceParams();
        Map<String, String> params = deviceParams.getParams();
        assertEquals("1.0", params.get("av"));
        assertEquals("Pixel-7-Pro", params.get("md"));
        assertEquals(Build.MANUFACTURER, params.get("mf"));
        assertEquals(sysParamters.s0().sb(), params.get("sv"));
        String time = params.get("tm");
        // Waiting two milliseconds makes a fresh tm differ from the first, so a cached value would
        // fail.
        Thread.sleep(2);
        assertNotEquals(time, deviceParams.getParams().get("tm"));
        // The tag wraps the same sb() value that sv carries.
        assertEquals("miitmdid(sdkv_" + sysParamters.s0().sb() + ")", SdkTagProvider.getSdkTag());
    }
}
