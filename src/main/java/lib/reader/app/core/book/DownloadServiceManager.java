package lib.reader.app.core.book;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.download.book.DLBookService;

/**
 * Keeps the app bound to the book download service ({@link DLBookService}) and hands screens its
 * {@link DLBookService.DownloadBinder}: the binding is made with the application context on first
 * use and made again after the service went away. Screens register their progress listener for a
 * book with {@link #bind} and drop it with {@link #unbind}.
 */
public class DownloadServiceManager {

    private static final DownloadServiceManager instance = new DownloadServiceManager();

    private volatile DLBookService.DownloadBinder downloader;
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (DownloadServiceManager.this) {
                binding = false;
                downloader = service instanceof DLBookService.DownloadBinder ? (DLBookService.DownloadBinder) service : null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (DownloadServiceManager.this) {
                downloader = null;
                binding = false;
            }
        }
    };

    public static DownloadServiceManager getInstance() {
        instance.connect();
        return instance;
    }

    /** Binds the service unless bound or binding. */
    private synchronized void connect() {
        if (downloader != null || binding) {
            return;
        }
        Context context = EvveZaApplication.getContext();
        if (context == null) {
            return;
        }
        binding = context.bindService(new Intent(context, DLBookService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** The service's controller; null until the binding is made. */
    public DLBookService.DownloadBinder getDownloader() {
        return downloader;
    }

    /** owner hears the book's download progress (one listener per owner: a new one replaces it). */
    public void bind(Context owner, int bookId, DLBookService.DownloadListener listener) {
        DLBookService.DownloadBinder binder = downloader;
        if (binder == null || listener == null) {
            return;
        }
        binder.removeListener(owner);
        binder.registerListener(owner, bookId, listener);
    }

    /** owner's listeners hear nothing more. */
    public void unbind(Context owner) {
        DLBookService.DownloadBinder binder = downloader;
        if (binder != null) {
            binder.removeListener(owner);
        }
    }
}
