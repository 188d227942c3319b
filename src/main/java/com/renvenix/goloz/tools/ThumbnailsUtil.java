package com.renvenix.goloz.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.renvenix.goloz.entity.ImgThumbBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * This is the tool according to the file path to generate thumbnails.
 */
public class ThumbnailsUtil {

	/**
	 * File-size limit in KB. Larger sources are re-encoded before use.
	 */
	private static final int SCALESIZE = 400;
	/**
	 * Target width and height in pixels for thumbnails.
	 */
	private static final int PXSIZE = 150;
	public static final String PIC_DADA_PATH_KEY="imgPath";
	public static final String PIC_DADA_TYPE_KEY="getPicType";
	public static final String PIC_MAX_NUM="maxNum";
	
	public static final String FILE_VHOME = Environment
			.getExternalStorageDirectory().toString()+"/goloz/";
	/** Select Album and picture file path corresponding picture */
	public static final String SELECT_IMG_PATH = FILE_VHOME+"selectImgFile/";
	
	/**
	 *  encapsulation information to determine the image into the source image path picture to be generated on the thumbnails compressed image
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, String> hash = new HashMap<Integer, String>();

	public static void put(Integer key, String value) {
		hash.put(key, value);
	}
	public static void clear() {
		hash.clear();
	}
	/**
	 * Image generation source picture and thumbnail
	 * 
	 * @param sourcePath
	 *            source image file path
	 */
	public static ImgThumbBean getImgThumbBean(String sourcePath) {
		if (Utils.isEmpty(sourcePath)) {
			return null;
		}
		ImgThumbBean imgThumBean = new ImgThumbBean();
		long fileSize = 0;
		File file = new File(sourcePath);
		if (file.exists()) {
			fileSize = file.length();
			// Whole KB, rounded down. A missing file counts as 0 KB and is used as it is.
			fileSize = fileSize / 1024; 
		}
		// Original picture file size> 400K, the original file is compressed and transmitted thumbnail
		String backSoucePath = sourcePath;
		if (fileSize > SCALESIZE) {
			// to reduce the source file
			backSoucePath = getScale(sourcePath);
		}
		imgThumBean.setImg(backSoucePath);
		// The thumbnail is always made from the original file, not the scaled copy.
		String imgThumPath=getthumb(sourcePath);
		imgThumBean.setImgthumb(imgThumPath);
		return imgThumBean;
	}

	/****
	 * Compressing image files
	 * 
	 * @param sourcePath
	 *            picture file path
	 * @return backSoucePath compressed images
	 */
	private static String getScale(String sourcePath) {
		
		Bitmap scalePic = bitmapCreateAssignThumbBySize(sourcePath, SCALESIZE);
		String scalefilepath = null;
		String nowid=new Date().getTime()+"";
		scalefilepath = SELECT_IMG_PATH + "scale"+nowid+".jpg";
		boolean resultscale = false;
		scalePic = loadBitmap(scalePic, sourcePath);
		resultscale = saveThumb(scalePic, scalefilepath);
		if (scalePic != null && !scalePic.isRecycled())
			scalePic.recycle();
		String backSoucePath=scalefilepath;
		// If saving fails, the original path is returned so the caller always has an image path.
		if (!resultscale) {
			backSoucePath=sourcePath;
		}
		return backSoucePath;
	}
	
	/**************
	 * The size of less than the specified size bitmap file LengthKB
	 * <pre>
	 * The largest specified size can be generated Bitmap
	 * </pre>
	 * 
	 * @param path
	 *            Bitmap of the source file
	 * @param maxLengthKB
	 *            the maximum size of the expected specified (KB)
	 * @return bitmap the size of less than the specified size of Bitmap
	 */
	public static Bitmap bitmapCreateAssignThumbBySize(String path, int maxLengthKB) {
		Bitmap bitmap = null;
		File file = null;
		BitmapFactory.Options thumbpath = new BitmapFactory.Options();
		thumbpath.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, thumbpath);
		int width = thumbpath.outWidth;
		int height = thumbpath.outHeight;
		// If the file cannot be decoded, outWidth is 0 or less, so this division can throw before
		// the try block.
		int scale = height * 100 / width;
		thumbpath.outWidth = 100;
		thumbpath.outHeight = scale;
		try {
			file = new File(path);
			long lengthKB = file.length() / 1024;
			if (lengthKB > maxLengthKB) {	
				BitmapFactory.Options options3 = new BitmapFactory.Options();
				options3.inJustDecodeBounds = true;
				options3.inSampleSize = 1;
				options3.inJustDecodeBounds = false;
				options3.outHeight = thumbpath.outHeight;
				options3.outWidth = thumbpath.outWidth;
				bitmap = BitmapFactory.decodeFile(path, options3);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				int lengthS = baos.toByteArray().length / 1024;
				if (lengthS > maxLengthKB) {
					// Increases the sample size one step at a time until the JPEG at quality 100
					// fits. For example, 1600 KB at size 1 might need sizes 2 and 3 before
					// dropping under 400 KB.
					while (lengthS > maxLengthKB) {
						options3.inSampleSize++;
						baos.reset();
						Bitmap tempB = BitmapFactory.decodeFile(path, options3);
						tempB.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						lengthS = baos.toByteArray().length / 1024;
					}
					ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
					// The result is decoded from the compressed bytes, so it matches the measured
					// size.
					bitmap = BitmapFactory.decodeStream(bais, null, null);
					return bitmap;
				}
			} else {
				bitmap = BitmapFactory.decodeFile(path);
			}
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}
	
	
	/***
	 * Rotates the bitmap according to the EXIF orientation of the image file
	 * 
	 * @param bm
	 *            Need to convert images to image
	 * @param imgpath
	 *            Image Path
	 */
	public static Bitmap loadBitmap(Bitmap bm, String imgpath) {
		int digree = 0;
		ExifInterface exif = null;
		try {
			// If the EXIF data cannot be read, the bitmap is returned unrotated.
			exif = new ExifInterface(imgpath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {
			// To read the picture in the digree
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			default:
				digree = 0;
				break;
			}
		}
		if (digree != 0) {
			// The picture rotated
			Matrix m = new Matrix();
			m.postRotate(digree);
			// A new rotated bitmap is returned. The input one is not recycled here.
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
					m, true);
		}
		return bm;
	}
	

	/***
	 * Thumbnail generated image files
	 * 
	 * @param sourcePath
	 *            source image file path
	 */
	private static String getthumb(String sourcePath) {
		
		Bitmap scalePic = getImageThumbnail(sourcePath, PXSIZE, PXSIZE);
		String scalefilepath = null;
		String nowid=new Date().getTime()+"";
		scalefilepath = SELECT_IMG_PATH + "thumb"+nowid+".jpg";
		boolean resultscale = false;

		scalePic = loadBitmap(scalePic, sourcePath);
		resultscale = saveThumb(scalePic, scalefilepath);
		if (scalePic != null && !scalePic.isRecycled())
			scalePic.recycle();
		String backSoucePath=scalefilepath;
		if (!resultscale) {
			backSoucePath=sourcePath;
		}
		return backSoucePath;
	}

	/***
	 * Save the thumbnail file
	 * 
	 * @param bitmap
	 * @param path
	 *            file save path
	 */
	private static boolean saveThumb(Bitmap bitmap, String path) {

		boolean flag = false;
		if (bitmap == null || path == null)
			return false;
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			// When compress fails, the stream is not closed, yet true is still returned. The file
			// may then be empty.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				out.close();
			}
			flag = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/****
	 * Generated according to the file path to the specified thumbnail size picture
	 * 
	 * @param soucePath
	 *            source image file path
	 * @param targetWidth
	 *            desired width
	 * @param targetHeight
	 *            high expectations
	 */
	public static Bitmap getImageThumbnail(String soucePath, int targetWidth,
			int targetHeight) {
		Bitmap thumbBit = null;
		BitmapFactory.Options options = getImageThumbnailOption(soucePath,
				targetWidth, targetHeight);
		thumbBit = BitmapFactory.decodeFile(soucePath, options);
		return thumbBit;
	}

	/***
	 * Builds decode options with a sample size for the target width and height
	 * 
	 * @param imagePath
	 * @return options
	 */
	public static BitmapFactory.Options getImageThumbnailOption(
			String imagePath, int targetWidth, int targetHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true; 
		options.inInputShareable = true; 
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		// The +1 always gives a sample size of at least 2 once the image is bigger than the
		// target. For example, 1200x900 with a 150 target gives 9 and 7, and the smaller one, 7,
		// is used. It is then rounded by the decoder.
		int beWidth = w / targetWidth + 1;
		int beHeight = h / targetHeight + 1;
		int be = 1;
		if (beWidth < beHeight)
			be = beWidth;
		else
			be = beHeight;
		// Guards against sizes that could not be read, such as outHeight of -1 for undecodable
		// files.
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		return options;
	}

}
