package com.evveza.adreader.ui.read.quit;

public class ReadNewUserQuitSheetFragment {
}
