/*
 * Loads images into ImageView widgets and keeps downloaded images in a file cache whose folder
 * comes from a string resource. DisplayImage first shows a placeholder, then tries a cached file
 * decoded at a reduced sample size. On a miss it starts a LoadImageTask, which downloads and
 * downsamples the image in the background through downloadBitmap and then sets the result, or the
 * failure drawable, on the view on the main thread. A listener passed to the task writes each
 * successful result back to the cache as PNG. The task matches results to views through the view's
 * tag.
 */
package com.renvelix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import tw.com.fm971.hakka.R;

/**
 * 这个类械用 AsyncTask 的方式，来管理 SetImage，因此在ListView 之类的容器内，用这种方式来替换，
 * 可以减少不必要的加载，又能方便处理 Memory 的分配
 */
public class ImageLoader {

    private Context mContext;
    /**
     * File names are appended to this path directly with no separator added, both for the .nomedia
     * marker and for image files.
     */
    private String cacheFolder;
    /**
     * Created on the first GetInstance call and returned by every later call, keeping the context
     * passed that first time.
     */
    private static ImageLoader Instance;

    public ImageLoader(Context context) {
        mContext = context;
        cacheFolder = StorageUtils.makeFilePathWithRootPath(mContext,
                context.getResources().getString(
                R.string.local_cache_folder_content_images));

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            if (!TextUtils.isEmpty(cacheFolder)) {
                File f = new File(cacheFolder);
                if (!f.exists()) {
                    f.mkdirs();
                }

                // A .nomedia file tells the Android media scanner to skip this folder, so cached
                // images stay out of galleries; a failure to create it is ignored.
                File nfile = new File(cacheFolder + ".nomedia");
                try {
                    if (!nfile.exists()) {
                        nfile.createNewFile();
                    }
                } catch (IOException e) {

                }
            }
        }
    }

    public static ImageLoader GetInstance(Context context) {
        if (Instance == null) {
            Instance = new ImageLoader(context);
        }

        return Instance;
    }

    /**
     * Shows loadingRes, then the url's image: from the cache folder when it is there, else
     * downloaded off the main thread and saved into the cache. failRes is shown when that fails.
     */
    public void DisplayImage(String url, ImageView view, int width, int height,
                             int loadingRes, int failRes) {
        // The placeholder is set first so that a reused view does not keep showing its previous
        // image while this one loads.
        view.setImageResource(loadingRes);

        // The cache name is the URL's hash code in hex, so a hash of -1 gives ffffffff. With no
        // cache folder the file is null, and both the cache read and the later save skip it.
        final File file = TextUtils.isEmpty(cacheFolder) ? null
                : new File(cacheFolder + Integer.toHexString(url.hashCode()));
        Bitmap cached = getCacheImage(file, width, height);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }

        LoadImageTask task = new LoadImageTask(view, url, width, height,
                mContext.getResources().getDrawable(failRes));
        // This runs on the main thread from onPostExecute and stores the already downsampled
        // bitmap, so a later cache hit starts from that smaller copy. Null results, and results
        // dropped because the tag changed, are never saved.
        task.SetListener(new DownloadDoneListener() {
            @Override
            public void Done(Bitmap image) {
                if (image != null && file != null) {
                    saveBitmapImage(file, image);
                }
            }
        });
        task.execute();
    }

    /**
     * Decodes the whole file once only to learn its size, then reopens it because the first decode
     * consumed the stream, and decodes again with the sample size. Returns null for a null or
     * missing file, or when any step throws, including getWidth on an undecodable file.
     */
    public Bitmap getCacheImage(File file, int reqWidth, int reqHeight) {
        Bitmap imgBmp = null;
        InputStream is = null;

        if (file != null && file.exists()) {
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                Bitmap imgOriginBmp = BitmapFactory.decodeStream(is);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = calculateInSampleSize(
                        imgOriginBmp.getWidth(), imgOriginBmp.getHeight(),
                        reqWidth, reqHeight);
                options.inJustDecodeBounds = false;

                is.close();
                is = new BufferedInputStream(new FileInputStream(file));

                imgBmp = BitmapFactory.decodeStream(is, null, options);
                imgOriginBmp.recycle();
            } catch (Exception e) {

            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {

                }
            }
        }
        return imgBmp;
    }

    /**
     * The quality argument has no effect for PNG. Returns true whenever compress returns without
     * throwing, even if the later close in finally fails, because that error is only printed.
     */
    public static boolean saveBitmapImage(File file, Bitmap bmp) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Copies the raw bytes at url into file without decoding them. Returns false for an empty url,
     * a null argument or an IOException during the copy; errors while flushing or closing are
     * swallowed and leave a true result standing.
     */
    public static boolean saveCacheImage(String url, File file) {
        if (url == null || url.equals("") || file == null) return false;

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            URL srcUrl = new URL(url);
            in = new BufferedInputStream(srcUrl.openStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buffer = new byte[StreamUtils.IO_BUFFER_SIZE];
            int readLength = -1;

            while ((readLength = in.read(buffer)) != -1) {
                out.write(buffer, 0, readLength);
            }

            return true;
        } catch (IOException e) {

        } finally {
            try {
                if (out != null) {
                    out.flush();
                }
            } catch (Exception e) {

            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {

            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * Takes the smaller of the rounded ratios, or 1 when the image fits the request. For 1000x500
     * requested as 200x200, the height ratio is round(2.5)=3 and the width ratio is 5, so 3. The
     * decoder may round this down to a power of two.
     */
    private static int calculateInSampleSize(int width, int height,
                                             int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Buffers the whole response in memory so the same bytes can be decoded twice, first at full
     * size for the dimensions and then sampled. Returns null for undecodable data, an IOException
     * or running out of memory, since imgBmp is assigned only after the second decode.
     */
    private static Bitmap downloadBitmap(String url, int reqWidth, int reqHeight) {
        Bitmap imgBmp = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            URL imgUrl = new URL(url);
            in = new BufferedInputStream((InputStream) imgUrl.getContent(),
                    StreamUtils.IO_BUFFER_SIZE);

            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream,
                    StreamUtils.IO_BUFFER_SIZE);

            StreamUtils.copy(in, out);
            out.flush();

            byte[] data = dataStream.toByteArray();
            Bitmap originImg = BitmapFactory.decodeByteArray(data, 0, data.length);

            if (originImg != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = calculateInSampleSize(
                        originImg.getWidth(), originImg.getHeight(), reqWidth,
                        reqHeight);
                options.inJustDecodeBounds = false;

                imgBmp = BitmapFactory.decodeByteArray(data, 0, data.length,
                        options);
                originImg.recycle();
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            imgBmp = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {

            }
        }

        return imgBmp;
    }

    /**
     * 获取图片
     */
    public class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageView targetIv;
        /**
         * _Path holds the view's tag as it was at construction and is compared again when the
         * result arrives.
         */
        private String _Url, _Path;
        private Drawable NonImage;
        private int OutputWidth, OutputHeight;
        private DownloadDoneListener listener;

        public void SetListener(DownloadDoneListener l) {
            listener = l;
        }

        public LoadImageTask(ImageView v, String url, int output_width,
                             int output_height, Drawable image_notfound) {
            OutputWidth = output_width;
            OutputHeight = output_height;
            targetIv = v;
            NonImage = image_notfound;
            _Url = url;
            if (v != null && v.getTag() != null) {
                _Path = v.getTag().toString();
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bmp = downloadBitmap(
                    _Url,
                    OutputWidth,
                    OutputHeight);

            // A cancelled task frees the bitmap; AsyncTask then calls onCancelled instead of
            // onPostExecute.
            if (isCancelled()) {
                if (bmp != null) {
                    bmp.recycle();
                }
                bmp = null;
            }

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // A changed tag, as when a list row is rebound to another item, drops the result
            // without telling the listener. A null current tag skips the check, while a tag that
            // was null at construction and set later always drops the result.
            if (targetIv != null && targetIv.getTag() != null && !targetIv.getTag().toString().equals(_Path)) {
                return;
            }

            if (result != null) {
                if (targetIv != null) {
                    targetIv.setImageDrawable(null);
                    targetIv.setImageBitmap(result);
                    targetIv.invalidate();
                }

                if (listener != null)
                    listener.Done(result);
            } else {
                if (targetIv != null) {
                    targetIv.setImageDrawable(NonImage);
                }

                if (listener != null)
                    listener.Done(null);
            }
        }
    }

    /**
     * Called on the main thread with the task's bitmap, or with null when loading failed.
     */
    public interface DownloadDoneListener {
        void Done(Bitmap image);
    }
}
