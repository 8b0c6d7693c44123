package com.evveza.adreader.service.download.book;

public class DLBookService {
}
