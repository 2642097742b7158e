// Stand-in for the ImageCompress library: scales an image down and re-encodes it as JPEG into the target dir.
package me.xiaosai.imagecompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompress {

    public interface OnCompressListener {
        void onStart();

        void onSuccess(String outPath);

        void onError(Throwable e);
    }

    private static final int MAX_SIDE = 1280;

    private String path;
    private String targetDir;
    private int ignoreKb;
    private OnCompressListener listener;

    private ImageCompress() {
    }

    public static ImageCompress with(Context context) {
        return new ImageCompress();
    }

    public ImageCompress load(String path) {
        this.path = path;
        return this;
    }

    public ImageCompress setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    // Files smaller than this many KB are handed back as they are.
    public ImageCompress ignoreBy(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    public ImageCompress setOnCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String out = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private String compress() throws IOException {
        File source = new File(path);
        if (source.length() < ignoreKb * 1024L) {
            return path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File dir = new File(targetDir == null ? source.getParent() : targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } finally {
            bitmap.recycle();
        }
        return out.getPath();
    }
}
