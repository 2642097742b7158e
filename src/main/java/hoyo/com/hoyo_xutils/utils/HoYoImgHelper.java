/*
 * Gives a file Uri for camera output and makes a smaller copy of an image for upload.
 * getSmallBitmap first reads only the image bounds. It then picks a power-of-two sample size that
 * brings the longer side to at most 1280, decodes at that size, and writes a JPEG at quality 80
 * into the cache directory. bmpPath points to that copy if the write succeeded and to the original
 * path otherwise.
 */
package hoyo.com.hoyo_xutils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.x;

/**
 * Describe :拍照文件和上传前的缩小图片
 */
public class HoYoImgHelper {

    private static final int MAX_SIDE = 1280;

    /**
     * bitmap is null when the file could not be decoded. bmpPath is then the original path.
     */
    public static class ScaleBitmap {
        public Bitmap bitmap;
        public String bmpPath;
    }

    //相机拍照保存的文件
    public static Uri getOutPutPicFileUri() {
        // The external pictures directory can be null when shared storage is unavailable, so
        // internal files are used as the fallback.
        File dir = x.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = x.app().getFilesDir();
        }
        dir.mkdirs();
        // The name comes from the current millisecond, so two calls in the same millisecond get
        // the same file.
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    //按比例缩小图片，并另存一份用于上传
    public static ScaleBitmap getSmallBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The division is integer division. For 4000x3000 the loop checks 4000 with sample 1, then
        // 2000 with sample 2, then 1000 with sample 4, so it stops at 4 and decodes about
        // 1000x750. If the bounds could not be read, the test fails at once and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        ScaleBitmap scaleBitmap = new ScaleBitmap();
        scaleBitmap.bitmap = BitmapFactory.decodeFile(path, options);
        // The copy is named after the original file, so a second call for the same file name
        // overwrites the earlier copy.
        File out = new File(context.getCacheDir(), "small_" + new File(path).getName());
        // Without a whole scaled copy the original file is the one handed on.
        scaleBitmap.bmpPath = path;
        if (scaleBitmap.bitmap != null) {
            scaleBitmap.bmpPath = out.getPath();
            // try-with-resources closes the stream on both success and failure, before the partial
            // file is deleted.
            try (FileOutputStream stream = new FileOutputStream(out)) {
                if (!scaleBitmap.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                    throw new IOException("compress failed: " + out.getPath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On a failed write the caller gets the original path, and the incomplete copy is
                // removed.
                scaleBitmap.bmpPath = path;
                out.delete();
            }
        }
        return scaleBitmap;
    }
}
