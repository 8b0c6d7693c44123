package com.evveza.adreader.share;

public class ShareDialog {
}
