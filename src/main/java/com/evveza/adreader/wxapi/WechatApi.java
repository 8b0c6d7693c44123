package com.evveza.adreader.wxapi;

public class WechatApi {
}
