/*
 * Decodes an image file into a Bitmap no larger than needed for maxWidth by maxHeight, then turns
 * it upright from its EXIF orientation tag. loadBitmap reads the file twice. The first pass reads
 * only the header to get the pixel size, which sets a power-of-two sample size. The second pass
 * decodes the pixels at that size. The EXIF tag is then read and applied through a rotation
 * matrix.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class BitmapLoader {
    /**
     * Public limits, read at the start of each loadBitmap call, so changing them affects only
     * later loads.
     */
    public int maxWidth = 612;
    public int maxHeight = 816;

 public BitmapLoader(Context context) {
     Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
     String fullPath = context.getCacheDir().getPath() + File.separator + "images";
 }



    public Bitmap  loadBitmap(File file)  throws IOException {
        int reqWidth = maxWidth;
        int reqHeight = maxHeight;
        int inSampleSize = 1;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
        // filled in for the size check below.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);


        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;


        // Example: a 2448 by 3264 photo against 612 by 816 gives halves 1224 and 1632; sample 1
        // passes (1632>=816, 1224>=612) and becomes 2, sample 2 passes (816>=816, 612>=612) and
        // becomes 4, sample 4 fails (408<816), so the decode is 612 by 816.
        if (imageHeight > reqHeight || imageWidth > reqWidth) {

            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;

            // Double the sample size while both halved dimensions still reach
            // the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        // Decode bitmap with inSampleSize set
        options.inSampleSize = inSampleSize;
        // Must be cleared before the second decode, or it would again return no pixels.
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A file that is no picture, or a broken one, decodes to null.
        if (bmp == null) {
            throw new IOException("cannot decode " + file);
        }


        // Reading the EXIF data throws IOException on failure, which leaves loadBitmap as that
        // exception.
        ExifInterface ei = new ExifInterface(file.getAbsolutePath());
        // A file with no orientation tag yields ORIENTATION_UNDEFINED, so the matrix stays
        // identity.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);


        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        // Mirrored and other orientations fall through with the identity matrix; with 90 or 270
        // the result's width and height are swapped.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);


        return rotatedBitmap;



    }


}
