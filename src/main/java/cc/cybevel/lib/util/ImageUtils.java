package cc.cybevel.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers: scaled decoding, JPEG compression, circle crop and blur.
 */
public class ImageUtils {

    /**
     * Writes the image at srcPath as a JPEG to targetPath, turned upright according to its EXIF
     * orientation and scaled down (never up) to fit in maxWidth x maxHeight.
     *
     * @param quality JPEG quality, 0 to 100
     * @throws IOException when the source can not be decoded or the target not written
     */
    public static void compress(String srcPath, int quality, int maxWidth, int maxHeight, String targetPath)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("can not decode " + srcPath);
        }

        int degrees = readRotation(srcPath);
        // Size of the picture as it is shown, after turning it.
        boolean turned = degrees == 90 || degrees == 270;
        int width = turned ? options.outHeight : options.outWidth;
        int height = turned ? options.outWidth : options.outHeight;
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(width, height, targetWidth, targetHeight);
        Bitmap decoded = BitmapFactory.decodeFile(srcPath, options);
        if (decoded == null) {
            throw new IOException("can not decode " + srcPath);
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Scale factor from the decoded (unturned) bitmap to the target size.
        int decodedShownWidth = turned ? decoded.getHeight() : decoded.getWidth();
        float finalScale = (float) targetWidth / decodedShownWidth;
        matrix.postScale(finalScale, finalScale);
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (result != decoded) {
            decoded.recycle();
        }

        OutputStream out = new FileOutputStream(targetPath);
        try {
            if (!result.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("can not write " + targetPath);
            }
        } finally {
            out.close();
            result.recycle();
        }
    }

    /**
     * Decodes the image at path, sampled down as far as it stays at least width x height.
     *
     * @return the bitmap, or null when the file can not be decoded
     */
    public static Bitmap getBitmapByPath(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * @return a copy of bitmap scaled to width x height
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Crops the middle of source into a circle of size x size pixels.
     *
     * @param border      draw a ring along the edge
     * @param borderColor colour of the ring
     * @param borderWidth width of the ring in pixels
     */
    public static Bitmap getCircleImage(Bitmap source, int size, boolean border, int borderColor, int borderWidth) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float radius = size / 2f;

        // Centre-crop the source onto the square.
        float scale = Math.max((float) size / source.getWidth(), (float) size / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((size - source.getWidth() * scale) / 2f, (size - source.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(radius, radius, radius, paint);

        if (border && borderWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(borderColor);
            ring.setStrokeWidth(borderWidth);
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, ring);
        }
        return output;
    }

    /**
     * Returns a strongly blurred copy of bitmap, of the same size. The blur is done on a small
     * copy, which also makes it cheap.
     *
     * @param context not needed; the blur is done in Java
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        int factor = 8;
        int width = Math.max(1, bitmap.getWidth() / factor);
        int height = Math.max(1, bitmap.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);

        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int radius = 4;
        // Three box blurs in a row come close to a gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, radius, true);
            boxBlur(pixels, width, height, radius, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (small != bitmap) {
            small.recycle();
        }
        Bitmap result = Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    /**
     * Averages each pixel with its radius neighbours along rows (horizontal) or columns, clamping
     * at the edges.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        int window = radius * 2 + 1;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = line[clamp(i, length)];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                pixels[horizontal ? l * width + i : i * width + l] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = line[clamp(i - radius, length)];
                int in = line[clamp(i + radius + 1, length)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    /**
     * Largest power of two that keeps width x height at least reqWidth x reqHeight.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * @return clockwise rotation in degrees that makes the picture upright, from its EXIF data
     */
    private static int readRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // No readable EXIF data: keep the picture as stored.
            return 0;
        }
    }
}
