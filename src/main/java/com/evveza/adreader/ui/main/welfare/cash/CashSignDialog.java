package com.evveza.adreader.ui.main.welfare.cash;

public class CashSignDialog {
}
