package com.evveza.adreader.ui.main.bookstore;

public class ReadTimeTaskSheetFragment {
}
