/*
 * Reports whether the active network uses Wi-Fi. It returns false when the connectivity service is
 * missing or the network-state permission is not granted.
 */
package util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

public final class NetworkUtils {

  @SuppressLint("MissingPermission")
  public static boolean isWifiConnected(@NonNull Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (manager == null) {
      return false;
    }

    // Checked first because the connectivity queries need ACCESS_NETWORK_STATE; the method's lint
    // suppression relies on this check.
    boolean hasPermission =
      context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;

    if (!hasPermission) {
      return false;
    }

    // From API 23 the active network's capabilities are checked for a Wi-Fi transport, while older
    // releases use the NetworkInfo type instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Network network = manager.getActiveNetwork();
      NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);

      // Null capabilities, for example when there is no active network, fall through to false.
      if (networkCapabilities != null) {
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
      }
    } else {
      NetworkInfo netInfo = manager.getActiveNetworkInfo();

      if (netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        return true;
      }
    }

    return false;
  }
}
