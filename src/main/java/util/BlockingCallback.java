/*
 * Records a network call's outcome in a shared flag and wakes one thread waiting on the shared
 * lock, so a caller can block until an asynchronous request finishes.
 */
package util;

import com.sntech.net.NetCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BlockingCallback implements NetCallback {
  public final AtomicBoolean success;
  public final Object lock;

  public BlockingCallback(AtomicBoolean success, Object lock) {
    this.success = success;
    this.lock = lock;
  }

  @Override public void onFailure(Exception e) {
    success.set(false);
    synchronized (lock) {
      lock.notify();
    }
  }

  @Override public void onSuccess(String s) {
    success.set(true);
    synchronized (lock) {
      lock.notify();
    }
  }
}
