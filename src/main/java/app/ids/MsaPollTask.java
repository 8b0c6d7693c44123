/*
 * Polls an ID service on a background thread until it reports ready or 30 attempts are spent. It
 * calls the callback's onReady only on success and returns whether the service became ready.
 */
package app.ids;

import android.os.AsyncTask;
import android.os.RemoteException;

import idservice.IdServiceClient;

import callback.InitCallback;

import app.log2.Logger;

public final class MsaPollTask extends AsyncTask<Void, Void, Boolean> {
    public InitCallback callback;
    public IdServiceClient idService;

    public MsaPollTask(IdServiceClient idService, InitCallback initCallback) {
        this.idService = idService;
        this.callback = initCallback;
    }

    @Override
    public final Boolean doInBackground(Void[] params) {
        // A null service ends at once with false and never calls the callback.
        if (this.idService == null) {
            return Boolean.FALSE;
        }
        // i counts attempts across both normal polls and failures, so errors and not-ready answers
        // share one budget of 30.
        int i = 0;
        // 轮询最多 30 次，每次间隔 10ms；出错时记录日志并继续轮询
        while (true) {
            boolean ready;
            try {
                do {
                    ready = this.idService.isReady();
                    if (ready) {
                        break;
                    }
                    // Sleeps after each not-ready answer, including the last, so the worst case is
                    // 30 checks and about 300 ms of sleeping.
                    Thread.sleep(10L);
                } while (++i < 30);
            } catch (RemoteException | InterruptedException e) {
                Logger.Loggers.console.error("MsaAsyncTask", e, "doInBackground");
                // a failed poll counts against the budget too
                if (++i < 30) {
                    // Restarts the inner loop with i kept; an interrupted sleep is handled the
                    // same way, so polling goes on.
                    continue;
                }
                // The budget ran out on an error, so the result is not ready.
                ready = false;
            }
            if (ready && this.callback != null) {
                this.callback.onReady();
            }
            return Boolean.valueOf(ready);
        }
    }

    @Override
    public final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }
}
