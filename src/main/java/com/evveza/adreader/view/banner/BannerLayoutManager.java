package com.evveza.adreader.view.banner;

public class BannerLayoutManager {
}
