package com.evveza.adreader.activity.base;

public class BaseActivity {
}
