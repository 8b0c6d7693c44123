package com.evveza.adreader.view.dlg;

public class RewardDownloadBookDlg {
}
