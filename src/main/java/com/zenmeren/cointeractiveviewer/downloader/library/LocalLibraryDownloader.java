package com.zenmeren.cointeractiveviewer.downloader.library;

/**
 * Reads a library from its local file, and copies its resources from beside it.
 */
public class LocalLibraryDownloader extends BaseLibraryDownloader {
}
