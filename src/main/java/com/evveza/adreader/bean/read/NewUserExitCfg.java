package com.evveza.adreader.bean.read;

public class NewUserExitCfg {
}
