package com.evveza.adreader.bean.read;

public class ReadTaskExtra {
}
