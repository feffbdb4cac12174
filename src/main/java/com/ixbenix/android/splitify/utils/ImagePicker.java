/*
 * Builds intents that let the user pick an image from the gallery or take one with the camera,
 * which writes to a temp file in the external cache directory. It then turns the activity result
 * into a downsampled Bitmap rotated upright. Callers must pass the same fileName to the intent
 * builder and to getImageFromResult, because the camera's file is found by that name.
 * getImageFromResult works out whether the image came from the camera or the gallery, decodes it
 * through getScaledBitmap, then rotates it by the camera file's EXIF tag or the gallery's
 * MediaStore orientation. On API 24 and up, file locations go to other apps through the
 * FileProvider authority ".provider".
 */
package com.ixbenix.android.splitify.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {


	private static final String TAG = "ImagePicker";
	private static final int DEFAULT_MIN_WIDTH_QUALITY = 600;

	/**
	 * Target size in pixels for the shorter side of a decoded image. Images are only ever shrunk
	 * toward it, never enlarged.
	 */
	public static final int minWidthQuality = DEFAULT_MIN_WIDTH_QUALITY;
	
	/**
	 * Adds one copy of the intent for each activity that can handle it, each copy pinned to that
	 * activity's package, so the chooser lists every app separately. It appends to the given list
	 * and returns the same list.
	 */
	private static List<Intent> addIntentsToList(Context context, List<Intent> list, Intent intent) {
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resInfo) {
			String packageName = resolveInfo.activityInfo.packageName;
			Intent targetedIntent = new Intent(intent);
			targetedIntent.setPackage(packageName);
			list.add(targetedIntent);
			Log.d(TAG, "Intent: " + intent.getAction() + " package: " + packageName);
		}
		return list;
	}
	
	/**
	 * inSampleSize shrinks each dimension by that factor while decoding, so sample 2 turns
	 * 2000x1500 into 1000x750.
	 */
	private static Bitmap decodeBitmap(Context c, Uri selectedImage, int sample) {
		AssetFileDescriptor fd = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = sample;
		try {
			fd = c.getContentResolver()
			        .openAssetFileDescriptor(selectedImage, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		
		Bitmap b =  BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, opt);
		Log.d(TAG, opt.inSampleSize + " sample method bitmap ... "
                + b.getWidth() + " " + b.getHeight());
		
		return b;
	}

    /**
     * Get an intent to capture an image with the camera into the given temp file.
     */
	public static Intent getCaptureIntent(Context c, String fileName) {
        Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra("return-data", true);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(
                c, "com.ixbenix.android.splitify.provider", getTempFile(c,fileName)):Uri.fromFile(getTempFile(c,fileName)));
        return captureIntent;
	}

    public static Intent getGalleryIntent(Context c, String fileName) {
        return new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }
	
	public static Bitmap getImageFromResult(Context c, int resultCode,
			Intent imageReturnedIntent, String fileName) {
        Log.d(TAG, "getImageFromResult, resultCode: " + resultCode);
        File imageFile = getTempFile(c,fileName);
        Bitmap bm = null;
        if (resultCode == Activity.RESULT_OK) {
            // The result counts as a camera result when the returned Uri contains the temp file's
            // path, or when there is no intent or no data at all, since camera apps that write to
            // EXTRA_OUTPUT often return neither. A gallery pick returns a content Uri from the
            // media store, which makes this false.
            boolean isCamera = (imageReturnedIntent != null &&
                                imageReturnedIntent.getData()!=null &&
                                imageReturnedIntent.getData().toString().contains(imageFile.toString())) ||
                                (imageReturnedIntent == null || imageReturnedIntent.getData() == null)  ;

            Uri selectedImage = null;

            if (isCamera) {     /* CAMERA */
                // Rebuilds the same Uri that was given to the camera, so that the file the camera
                // wrote is the one read.
                selectedImage = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(c, "com.ixbenix.android.splitify.provider", imageFile):Uri.fromFile(imageFile);
            } else {            /* ON GALLERY */
                selectedImage = imageReturnedIntent.getData();
            }
            Log.d(TAG, "selectedImage: " + selectedImage);


            // This is null when the image's descriptor could not be opened, and rotation is then
            // skipped.
            bm = getScaledBitmap(c, selectedImage);

            if (bm != null)
                // The camera's EXIF is read from the temp file itself: a content URI's path is no file path.
                bm = rotate(bm, getRotation(c, isCamera ? Uri.fromFile(imageFile) : selectedImage, isCamera));
        }
        return bm;
    }

    public static Intent getPickImageIntent(Context context, String fileName) {
        Intent chooserIntent = null;

        List<Intent> intentList = new ArrayList<>();

        Intent pickPhoto = getGalleryIntent(context, fileName);

        Intent captureImage = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        captureImage.putExtra("return-data", true);

        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(
                context, "com.ixbenix.android.splitify.provider", getTempFile(context, fileName)):
                Uri.fromFile(getTempFile(context, fileName));
        captureImage.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        intentList = addIntentsToList(context, intentList, pickPhoto);
        intentList = addIntentsToList(context, intentList, captureImage);

        // When no app can handle either intent the list is empty, and null is returned. Otherwise
        // the last entry becomes the chooser's main target, and the others are added as
        // EXTRA_INITIAL_INTENTS so that every app still appears.
        if(intentList.size() > 0) {
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                    "Splitify");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        }


        return chooserIntent;
    }
	
	/**
	 * Camera images are read by EXIF tag through a file path. Gallery images are read from the
	 * MediaStore orientation column.
	 */
	private static int getRotation(Context c, Uri imageUri, boolean isCamera) {
		int rotation;
        if (isCamera) {
            rotation = getRotationFromCamera(c, imageUri);
        } else {
            rotation = getRotationFromGallery(c, imageUri);
        }
        Log.d(TAG, "Image rotation: " + rotation);

        return rotation;
	}
	
	private static int getRotationFromCamera(Context context, Uri imageFile) {
		int rotate = 0;
		try {

			context.getContentResolver().notifyChange(imageFile, null);
			ExifInterface exif = new ExifInterface(imageFile.getPath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}
	
	/**
	 * The MediaStore orientation column already holds degrees, for example 90. The result stays 0
	 * when the cursor is null or empty, or when the query or column lookup throws, as it does for
	 * a Uri that has no such column.
	 */
	public static int getRotationFromGallery(Context context, Uri imageUri) {
        int result = 0;
        String[] columnsToSelect = { MediaStore.Images.Media.ORIENTATION };
        Cursor imageCursor = null;
        try {
        imageCursor = context.getContentResolver().query(imageUri, columnsToSelect, null, null, null );
        if ( imageCursor != null && imageCursor.moveToFirst() ) {
             int orientation = imageCursor.getInt(imageCursor.getColumnIndex(columnsToSelect[0]));
             result = orientation;
        }
        } catch ( Exception e ) {
        	
        } finally {
        	if (imageCursor != null)
        		imageCursor.close();
        }
        return result;
        }
	
	
	/**
	 * Tries sample sizes 5, 3, 2 and 1 in that order and stops at the first bitmap at least 600
	 * pixels wide, or after size 1. For a 2400-pixel-wide image, sample 5 is rounded down by the
	 * decoder to 4, which gives a width of 600 and stops the loop.
	 */
	private static Bitmap getImageResized(Context context, Uri selectedImage) {

	    int[] sampleSizes = new int[] { 5, 3, 2, 1 };   
	    int i = 0;
	    Bitmap bm;
	    do {
	        bm = decodeBitmap(context, selectedImage, sampleSizes[i]);
	        Log.d(TAG, "resizer: new bitmap width = " + bm.getWidth());
	        i++;
	    } while(bm.getWidth() < minWidthQuality && i < sampleSizes.length);
	    return bm;

	}

    /**
     * Reads the image twice. A bounds-only pass reads the size without allocating pixels, and a
     * second pass decodes with inSampleSize taken from the shorter side divided by 600 and
     * rounded. For 4000x3000: the width is larger, so round(3000/600) = 5, and the decoder rounds
     * that down to the power of two 4, which gives 1000x750. For 800x500: round(500/600) = 1, so
     * no shrinking. If the size could not be read, neither dimension exceeds 600 and the scale
     * stays 1.
     */
    public static Bitmap getScaledBitmap(Context context, Uri selectedImage) {
        BitmapFactory.Options optionsThumbnail = new BitmapFactory.Options();
        optionsThumbnail.inJustDecodeBounds = true;
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(
                    selectedImage, "r");
            BitmapFactory.decodeFileDescriptor(
                    fileDescriptor.getFileDescriptor(), null, optionsThumbnail);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int REQUIRED_SIZE = minWidthQuality;

        int width_tmp = optionsThumbnail.outWidth, height_tmp = optionsThumbnail.outHeight;
        int scale = 1;
        if (height_tmp > REQUIRED_SIZE || width_tmp > REQUIRED_SIZE) {
            if (width_tmp > height_tmp) {
                scale = Math.round((float) height_tmp / (float) REQUIRED_SIZE);
            } else {
                scale = Math.round((float) width_tmp / (float) REQUIRED_SIZE);
            }
        }

        // Decode to the scaled bitmap
        BitmapFactory.Options optionsDecode = new BitmapFactory.Options();
        optionsDecode.inSampleSize = scale;
        Bitmap bm = null;
        if (fileDescriptor != null && fileDescriptor.getFileDescriptor() != null) {
            bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null,
                    optionsDecode);
        }
        // The descriptor stays open across both decode passes and is closed only once the second
        // one is done.
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    private static Bitmap rotate(Bitmap bm, int rotation) {
		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			// filter=true smooths the resampled pixels. A 90 or 270 degree rotation swaps width
			// and height.
			Bitmap bmOut = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			return bmOut;
		}
		return bm;
	}

    /**
     * The same fileName always gives the same path in the external cache directory. That is how
     * the capture intent and the later result find the same file. mkdirs makes sure that directory
     * exists before a camera app writes there.
     */
    private static File getTempFile(Context context, String fileName) {
        File file = new File(context.getExternalCacheDir(), fileName);
        file.getParentFile().mkdirs();
        return file;
    }




}
