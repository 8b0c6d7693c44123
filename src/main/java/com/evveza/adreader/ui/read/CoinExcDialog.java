package com.evveza.adreader.ui.read;

public class CoinExcDialog {
}
