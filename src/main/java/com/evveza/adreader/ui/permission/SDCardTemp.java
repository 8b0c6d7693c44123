package com.evveza.adreader.ui.permission;

/**
 * What the storage permission dialog says and whom it tells: the texts, and the calls when it is
 * shown, when "go to settings" and when "cancel" is tapped.
 */
public class SDCardTemp {
    public String getTitle() {
        return "存储权限";
    }

    public String getMessage() {
        return "导入本地书籍需要读取手机存储，请允许访问存储空间。";
    }

    public void onConfirmShow() {
    }

    public void onSetClick() {
    }

    public void onCancelClick() {
    }
}
