package com.evveza.adreader.bean.book;

public class BookDetailFull {
}
