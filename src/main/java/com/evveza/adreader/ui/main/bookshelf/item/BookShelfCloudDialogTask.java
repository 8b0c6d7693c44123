package com.evveza.adreader.ui.main.bookshelf.item;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.common.ui.manager.dialog.DialogDataTask;
import com.evveza.common.ui.manager.dialog.IDialogManager;

/**
 * The queued dialog that offers the books of the cloud shelf: "import" puts them on the shelf
 * (through the page's {@link Importer}), "cancel" leaves the shelf as it is. Either way the task is
 * done and the host's dialog queue goes on.
 */
public class BookShelfCloudDialogTask extends DialogDataTask<QueryCloudyShelfBean> {

    /** The shelf page that takes the cloud books. */
    public interface Importer {
        void importCloudBooks(QueryCloudyShelfBean data);
    }

    private final Fragment page;

    public <T extends Fragment & Importer> BookShelfCloudDialogTask(T page) {
        this.page = page;
    }

    @Override
    public int getLevel() {
        return 3;
    }

    @Override
    public void onLevelSuccess() {
        Activity activity = page.getActivity();
        QueryCloudyShelfBean data = getData();
        if (activity == null || activity.isFinishing() || data == null || data.getList() == null) {
            finish(activity);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("云书架")
                .setMessage("云书架上有" + data.getList().size() + "本书，是否导入书架？")
                .setPositiveButton("导入", (d, w) -> ((Importer) page).importCloudBooks(data))
                .setNegativeButton("取消", null)
                .setOnDismissListener(d -> finish(activity))
                .show();
    }

    private void finish(Activity activity) {
        if (activity instanceof IDialogManager) {
            ((IDialogManager) activity).removeDialog(this);
        }
    }
}
