/*
 * Loads images from URLs at a requested size through two caches. loadBitmap hashes the URL into a
 * key, checks an in-memory LRU cache, then a file of that name in the app's cache directory, and
 * only then downloads into that file through downloadBitmap. Files are decoded at a power-of-two
 * sample size and then scaled to the exact requested width and height. getInstance creates the
 * single shared object that holds the cache and directory on first use, and most methods return
 * null, 0, 1 or false instead of throwing.
 */
package com.galrodex.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapLoader {

    /**
     * Keyed by the hashed URL. Capacity and entry sizes are both in kilobytes, so 10 * 1024 allows
     * about 10 MB of bitmaps.
     */
    private LruCache<String, Bitmap> memoryCache;
    private File cacheDir;
    private static BitmapLoader instance;

    private BitmapLoader(Context applicationContext) {
        try {
            cacheDir = resolveCacheDir(applicationContext);
            // Cache size in kilobytes
            int memClass = 10 * 1024;
            memoryCache = new LruCache<String, Bitmap>(memClass) {
                @Override
                protected int sizeOf(String s, Bitmap bitmap) {
                    // For example, 1000x750 ARGB_8888 is 3,000,000 bytes, or 2929 KB. A bitmap
                    // under 1 KB would round to 0, so it counts as 1.
                    int size = getBitmapSize(bitmap) / 1024;
                    return (size == 0 ? 1 : size);
                }
            };
        } catch (Exception e) {

        }
    }

    /**
     * Uses the most precise size call the API level offers. Null or any exception gives 0.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return bitmap.getAllocationByteCount();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return bitmap.getByteCount();
            }
            // Pre HC-MR1
            return bitmap.getRowBytes() * bitmap.getHeight();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The first context passed decides the cache directory, and later calls get the same object
     * whatever they pass.
     */
    public static BitmapLoader getInstance(Context applicationContext) {
        try {
            if (instance == null) {
                instance = new BitmapLoader(applicationContext);
            }
            return instance;
        } catch (Exception e) {

        }
        return instance;
    }

    /**
     * Returns null if the cache directory cannot be obtained.
     */
    private File resolveCacheDir(Context applicationContext) {
        File cacheDir = null;
        try {
            cacheDir = applicationContext.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } catch (Exception e) {
        }
        return cacheDir;
    }

    /**
     * Example: a 4000x3000 image with a 500x500 request halves to 2000x1500. The loop doubles 1 to
     * 2 to 4, then stops because 1500/4 = 375 is not above 500. The decode is then 1000x750.
     */
    int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        try {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                // Keep doubling the sample size while both halved dimensions stay above the requested size
                final int heightRatio = height / 2;
                final int widthRatio = width / 2;

                while ((heightRatio / inSampleSize) > reqHeight
                        && (widthRatio / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        } catch (Exception e) {

        }
        return 1;
    }

    /**
     * Returns the image for iconUrl, or null. A memory hit ignores w and h and returns the bitmap
     * as first stored, because the key depends only on the URL.
     */
    public Bitmap loadBitmap(Context context, String iconUrl, int w, int h

    ) {
        try {
            Bitmap bitmap = null;
            String key = hashKey(iconUrl);

            try {
                if (key == null) {
                    return bitmap;
                }

                bitmap = memoryCache.get(key);
                if (bitmap != null) {
                    return bitmap;
                }
                File cacheFile = new File(cacheDir, key);
                // Failed downloads delete their file below, so an existing file is normally a
                // finished earlier download.
                if (cacheFile.exists()) {
                    bitmap = decodeSampledBitmap(cacheFile.getAbsolutePath(), w, h);
                } else {
                    try {
                        boolean status = downloadBitmap(iconUrl, new FileOutputStream(cacheFile));
                        if (status) {
                            bitmap = decodeSampledBitmap(cacheFile.getAbsolutePath(), w, h);
                        } else {
                            // Drop the incomplete file so the next call downloads again
                            cacheFile.delete();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                return bitmap;
            }
            if (bitmap != null) {
                try {
                    memoryCache.put(key, bitmap);
                } catch (Exception e) {

                }
            }
            return bitmap;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Decodes in two passes: a bounds-only read for outWidth and outHeight, then a sampled decode.
     * Returns null if the file cannot be decoded.
     */
    Bitmap decodeSampledBitmap(String pathName,
            int reqWidth, int reqHeight

    ) {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(pathName, options);
            if (bmp == null) {
                return null;
            }
            return Bitmap.createScaledBitmap(bmp, reqWidth, reqHeight, false);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Produces a file-safe key: the MD5 digest as 32 hex characters, or the decimal hashCode if
     * MD5 is unavailable. Null input throws inside and returns null.
     */
    String hashKey(String key) {
        String cacheKey = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        } catch (Exception e) {

        }
        return cacheKey;
    }

    String toHex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // The 0xFF mask maps a negative byte to 0..255, so -1 gives "ff". A value of 10
                // gives "a", which is padded to "0a".
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {

        }
        return null;
    }

    void configureHttpKeepAlive() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }
        } catch (Exception e) {

        }
    }

    boolean downloadBitmap(String urlString, OutputStream output) {
        try {
            configureHttpKeepAlive();
            HttpURLConnection connection = null;
            BufferedInputStream reader = null;
            BufferedOutputStream writer = null;
            try {
                connection = (HttpURLConnection) new URL(urlString).openConnection();
                reader = new BufferedInputStream(connection.getInputStream(), 8 * 1024);
                writer = new BufferedOutputStream(output, 8 * 1024);

                int buffer;
                while ((buffer = reader.read()) != -1) {
                    writer.write(buffer);
                }
                // The buffered writer is flushed only when the finally block closes it, before the
                // caller sees true.
                return true;
            } catch (final IOException e) {
                Logger.log(3, "Error in downloadBitmap - " + e);
            } catch (Exception e) {
                Logger.log(3, "Exception: " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    // Closing the writer also closes output. output is closed directly only when
                    // the writer was never created.
                    if (writer != null) {
                        writer.close();
                    } else if (output != null) {
                        output.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {

                }
            }
            return false;
        } catch (Exception e) {

        }
        return false;
    }
}
