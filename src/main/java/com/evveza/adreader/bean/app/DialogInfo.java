/*
 * Holds the popup counters with plain getters and setters; nothing here rejects duplicate ids or
 * clears counts when the date changes.
 */
package com.evveza.adreader.bean.app;

import java.util.List;

/** How often each start-up popup (by id) was shown on a day. */
public class DialogInfo {
    /**
     * Null until set; no empty list is created by default.
     */
    private List<DialogListBean> dialogList;

    public List<DialogListBean> getDialogList() {
        return dialogList;
    }

    public void setDialogList(List<DialogListBean> dialogList) {
        this.dialogList = dialogList;
    }

    public static class DialogListBean {
        private int id;
        private int count;
        /**
         * Stored as text and never parsed or compared here.
         */
        private String date;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
