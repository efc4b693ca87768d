package com.zenmeren.cointeractiveviewer.downloader.library;

/**
 * Fetches a library from its URL, and its resources from beside it.
 */
public class RemoteLibraryDownloader extends BaseLibraryDownloader {
}
