package com.zenmeren.cointeractiveviewer.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image kept in a local file.
 */
public class ImageContainer {

	private final File file;

	private ImageContainer(File file) {
		this.file = file;
	}

	public static ImageContainer imageWithLocalFile(File file) {
		return new ImageContainer(file);
	}

	public File getFile() {
		return file;
	}

	/**
	 * Shows the image in the view, keeping its proportions when keepAspectRatio is set, or filling the
	 * view otherwise. The bitmap is decoded no larger than the view needs.
	 */
	public void drawImageScaledForImageView(ImageView imageView, boolean keepAspectRatio) {
		imageView.setScaleType(keepAspectRatio ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(decodeBitmap(imageView.getWidth()));
	}

	/**
	 * The image decoded with a power-of-two sample size that keeps it at least maxWidth wide; 0 or less
	 * decodes it whole. Returns null when the file cannot be read.
	 */
	public Bitmap decodeBitmap(int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(options);
		int sampleSize = 1;
		while (maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return decode(options);
	}

	private Bitmap decode(BitmapFactory.Options options) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
