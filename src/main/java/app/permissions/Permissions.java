/*
 * Requests runtime permissions and tracks a static initialization state. requestPermissions merges
 * the caller's permissions with the fixed required set and asks the activity for them on API 23
 * and above. init sets the initialized and permissionsGranted flags either right away or from a
 * Handler callback 30 seconds later; once both flags are true, further calls do nothing.
 */
package app.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 权限工具
 *
 * desc 动态申请权限
 */
public final class Permissions
{
    public static Context appContext;

    public static final String[] requiredPermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET,};

    public static boolean permissionsGranted;

    public static boolean initialized;
    public static boolean enabled;

    static
    {
        // 初始化OKHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    }

    // desc: 动态添加权限
    public static void requestPermissions(Activity activity, String... permissions)
    {
        // Android 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String[] extra = requiredPermissions;
            if (permissions != null)
            {
                // Merging through a HashSet drops duplicates: passing INTERNET and CAMERA yields
                // the three required permissions plus CAMERA, four in total, in no fixed order.
                HashSet<String> set = new HashSet<>(Arrays.asList(requiredPermissions));
                set.addAll(Arrays.asList(permissions));
                extra = set.toArray(new String[set.size()]);
            }
            activity.requestPermissions(extra, 0x12345);
        }
    }


    // 立即或延迟30秒完成初始化，已初始化则直接返回
    public static synchronized void init(final Context context, boolean immediate)
    {

        // When immediate is false, init must run on a thread with a Looper, because new Handler()
        // binds to the calling thread's Looper and the Runnable runs there 30 seconds later.
        if (!(initialized && (permissionsGranted)))
        {
            if (immediate)
            {
                isEnabled();
                if (!(permissionsGranted) || !(initialized))
                {
                    isEnabled();
                    permissionsGranted = true;
                    initialized = true;

                }
            }
            else
            {
                // 延迟30秒后标记为已初始化
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        isEnabled();
                        // The delayed path sets only initialized and leaves permissionsGranted
                        // false, so a later init call still enters the outer branch.
                        if (!initialized)
                        {
                            initialized = true;
                        }
                    }
                }, 30000);
            }
        }
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

}
