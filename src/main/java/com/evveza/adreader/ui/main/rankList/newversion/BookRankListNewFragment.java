package com.evveza.adreader.ui.main.rankList.newversion;

public class BookRankListNewFragment {
}
