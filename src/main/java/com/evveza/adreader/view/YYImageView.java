package com.evveza.adreader.view;

public class YYImageView {
}
