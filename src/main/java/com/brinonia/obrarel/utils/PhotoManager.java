/*
 * Gets a receipt photo from the camera or the gallery and decodes a small preview of it. For the
 * camera, showGetPhotoDialog picks a fresh output file in filePath before starting the capture.
 * The host activity must forward its result to onActivityResult, which swaps in the gallery
 * image's path when one was picked and then decodes filePath at up to 200x200. filePath is the
 * state shared by these calls, and getFilePath exposes it.
 */
package com.brinonia.obrarel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.obrarel.R;

import java.io.File;

/**
 * 拍照或从相册选取小票照片
 */
public class PhotoManager {
	public static final int REQUEST_CODE_CAMERA = 3021;
	public static final int REQUEST_CODE_ALBUM = 3022;

	/**
	 * Last photo path: set when the camera is chosen or a gallery result arrives, and null before
	 * either happens.
	 */
	private String filePath;

	public PhotoManager(Activity act) {
	}

	public void showGetPhotoDialog(final Activity act, String title) {
		View view = LayoutInflater.from(act).inflate(R.layout.select_pic_layout, null);
		final Dialog dialog = DialogUtil.showBottomDialog(act, view);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.btn_take_photo) {
					File dir = act.getExternalCacheDir() != null ? act.getExternalCacheDir() : act.getCacheDir();
					// The timestamp gives each capture a new file name, so earlier receipts are
					// not overwritten.
					filePath = new File(dir, "receipt_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
					act.startActivityForResult(intent, REQUEST_CODE_CAMERA);
				} else if (v.getId() == R.id.btn_pick_photo) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					act.startActivityForResult(intent, REQUEST_CODE_ALBUM);
				}
			}
		};
		view.findViewById(R.id.btn_take_photo).setOnClickListener(onClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(onClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(onClick);
	}

	/**
	 * 取得拍照或选取的照片路径，返回其缩略图
	 */
	public Bitmap onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		// Only gallery results change filePath; for the camera, the path chosen when the capture
		// began is decoded as is.
		if (requestCode == REQUEST_CODE_ALBUM && data != null && data.getData() != null) {
			filePath = getPathFromUri(act, data.getData());
		}
		// Returns null when no path is known or the file cannot be decoded.
		return extractThumbNail(filePath, 200, 200, false);
	}

	private String getPathFromUri(Activity act, Uri uri) {
		// file: URIs already hold the path; other URIs are looked up in the DATA column through
		// the content resolver, and the result is null when no row comes back.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = act.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		try {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isImageType(String path) {
		// Case-insensitive extension check that needs at least one character before the dot:
		// "A.JPG" passes, but ".jpg" and "a.pdf" do not.
		return path != null && path.toLowerCase().matches(".+\\.(jpg|jpeg|png|bmp|gif|webp)");
	}

	/**
	 * 按目标尺寸缩小解码图片；crop 为 true 时按短边缩放（图片铺满目标尺寸）
	 */
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The bounds pass only reads the size; a zero or negative size means the file is missing
		// or is not an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		double scaleW = options.outWidth / (double) width;
		double scaleH = options.outHeight / (double) height;
		// Example: a 1600x1200 file with a 200x200 target gives scales 8 and 6, so inSampleSize is
		// 8 without crop and 6 with crop; the int cast truncates, and results below 1 become 1.
		options.inSampleSize = Math.max(1, (int) (crop ? Math.min(scaleW, scaleH) : Math.max(scaleW, scaleH)));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
