package com.evveza.adreader.ui.permission;

/**
 * The storage permission dialog for importing several local books.
 */
public class MultiSDCardTemp extends SDCardTemp {
    @Override
    public String getMessage() {
        return "导入本地书籍需要读取手机存储中的TXT文件，请允许访问存储空间。";
    }
}
