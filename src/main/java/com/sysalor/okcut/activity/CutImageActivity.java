/*
 * Lets the user pick a gallery image and shrink it to a working size, then on a button press masks
 * it using segmenter's output. onActivityResult passes the decoded image to loadBitmap. loadBitmap
 * sets originalWidth and originalHeight and calls computeScaledSize before it builds sourceBitmap.
 * segmentImage reads those sizes and returns early until sourceBitmap exists. The segmenter call
 * and the pixel work run on the main thread inside a Handler callback while a progress dialog is
 * shown.
 */
package com.sysalor.okcut.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sysalor.okcut.R;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.FileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CutImageActivity extends AppCompatActivity {
    private org.wysaid.b.a_2 segmenter;

    /**
     * Working copy at scaledWidth by scaledHeight. It stays null until an image is loaded, which
     * is the condition segmentImage checks.
     */
    private Bitmap sourceBitmap;
    private Bitmap scaledBitmap;
    /**
     * Result of the last segmentImage run: the source pixels, with those whose mask entry is 0 set
     * to fully transparent 0.
     */
    private Bitmap maskBitmap;
    /**
     * Multiplier applied to the original size before the 2048 cap. At 1.0 the cap and the
     * multiple-of-8 rounding alone decide the working size.
     */
    private float scale = 1.0f;
    private String modelFileName = "model.tflite";
    private Uri imageUri;
    /**
     * Width and height of sourceBitmap. Once computeScaledSize has run, both are multiples of 8
     * and at most 2048.
     */
    private int scaledWidth;
    private int scaledHeight;
    private int originalWidth;
    private int originalHeight;
    private Button pickImageButton;
    private Button segmentButton;
    private ImageView resultImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutimage);

        resultImageView = findViewById(R.id.iv_rlt_image);
        pickImageButton = findViewById(R.id.btn_img);
        segmentButton = findViewById(R.id.btn_seg);

        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();

            }
        });

        segmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                segmentImage();
            }
        });
    }

    private void pickImage() {
        // Request code 1 is the value onActivityResult matches for the album branch.
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(openAlbumIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // get image from camera
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Request code 2 expects the returned Intent to carry a Bitmap under the "data" extra.
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            Log.d("CutImageActivity", "take picture image width: " + bmp.getWidth() + ", height: " + bmp.getHeight());
            loadBitmap(bmp);
        }
        // get image from album
        else if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                imageUri = data.getData();
                ContentResolver cr = this.getContentResolver();
                // The stream is closed in the finally block right after decoding, before
                // queryOrientation opens its own cursor.
                InputStream in = cr.openInputStream(imageUri);
                Bitmap fullbmp;
                try {
                    fullbmp = BitmapFactory.decodeStream(in);
                } finally {
                    FileUtils.closeQuietly(in);
                }
                // -1 means the query failed or did not return exactly one row; the decoded bitmap
                // is then used unrotated.
                int orientation = queryOrientation(this, imageUri);
                Log.d("CutImageActivity", "orientation: " + orientation);
                if (orientation != -1) {
                    boolean mirror = false;
                    fullbmp = BitmapUtils.rotateBitmap(fullbmp, orientation, mirror);
                }

                loadBitmap(fullbmp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Only a missing file is caught here; the user sees a toast and nothing is loaded.
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Records the original size, derives the working size, and replaces sourceBitmap with an
     * unfiltered copy scaled to it. scaledBitmap becomes the same object.
     */
    private void loadBitmap(Bitmap bitmap) {

        Log.d("CutImageActivity", "orig image width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight());

        originalWidth = bitmap.getWidth();
        originalHeight = bitmap.getHeight();

        computeScaledSize();

        sourceBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        scaledBitmap = sourceBitmap;
        resultImageView.setImageBitmap(scaledBitmap);
    }

    /**
     * Passes the asset file named by modelFileName and the 513 by 513 size that segmentImage draws
     * at. An IOException is only logged, so segmenter keeps its previous value.
     */
    private void loadModel() {
        try {
            segmenter = org.wysaid.b.a_2.a(getAssets(),
                    modelFileName, 513, 513);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a 4096 by 3000 image at scale 1.0 exceeds 2048. s = 2048 / 4096 = 0.5 gives 2048 by
     * 1500, and rounding gives 2048 by 1504.
     */
    private void computeScaledSize() {
        scaledWidth = (int) (originalWidth * scale);
        scaledHeight = (int) (originalHeight * scale);

        final int MAX_S = 2048;
        // not bigger than 2048
        if (scaledWidth > MAX_S || scaledHeight > MAX_S) {
            Log.d("CutImageActivity", "image size too large, resize to" + MAX_S);
            // s comes from the longer side, so both sides end at or below 2048 with the aspect
            // ratio kept.
            float s = 0.0f;
            if (scaledWidth > scaledHeight) {
                s = (float) MAX_S / scaledWidth;
            } else {
                s = (float) MAX_S / scaledHeight;
            }

            scaledWidth = (int) (scaledWidth * s);
            scaledHeight = (int) (scaledHeight * s);
        }

        // round up to a multiple of 8
        scaledWidth = (int) (scaledWidth / 8 + (scaledWidth % 8 == 0 ? 0 : 1)) * 8;
        // Adding one when there is a remainder rounds up: 1001 becomes (125 + 1) * 8 = 1008, while
        // 1504 stays 1504.
        scaledHeight = (int) (scaledHeight / 8 + (scaledHeight % 8 == 0 ? 0 : 1)) * 8;

    }

    /**
     * Indexes colors by each entry: 0 becomes transparent 0x00000000 and 1 becomes opaque red. Any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    private int[] mapMaskColors(int[] rawmask) {
        int[] colors = new int[]{0x00000000, 0xffff0000};
        int[] pixmap = new int[rawmask.length];
        for (int i = 0; i < rawmask.length; ++i)
            pixmap[i] = colors[rawmask[i]];
        return pixmap;
    }

    /**
     * Returns the ORIENTATION column of the single matching row. It returns -1 when the count is
     * not one or any exception occurs, including a null cursor. An opened cursor is closed in the
     * finally block.
     */
    private int queryOrientation(Context context, Uri photoUri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor.getCount() != 1) {
                return -1;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    private void segmentImage() {
        if (sourceBitmap == null) {
            Toast.makeText(getApplicationContext(), "choose original image", Toast.LENGTH_LONG).show();
            return;
        }
        // The work is posted 50 ms after the modal dialog opens, and the dialog is dismissed at
        // the end of the runnable.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // sourceBitmap's width equals scaledWidth, so row * scaledWidth + col addresses
                // the same pixel here and in the mask loop below.
                int[] segmentedImage = new int[scaledWidth * scaledHeight];
                sourceBitmap.getPixels(segmentedImage, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                // segmenter is built again on every run, and segmenter.a() is called on it before
                // the toast.
                loadModel();

                long t0 = SystemClock.uptimeMillis();
                // the model works on a 513x513 input
                float s = 513.0f / (scaledWidth > scaledHeight ? scaledWidth : scaledHeight);
                // Fits the longer side to 513. For 2048 by 1504, s = 513 / 2048 = 0.25048828125,
                // so sw = 513 and sh = (int) 376.73 = 376.
                int sw = (int) (scaledWidth * s);
                int sh = (int) (scaledHeight * s);
                Bitmap croppedOriginal = Bitmap.createScaledBitmap(sourceBitmap, sw, sh, false);
                // The scaled image is drawn at the top-left of an opaque gray 513 by 513 canvas;
                // everything beyond sw by sh is padding.
                Bitmap originalImage = Bitmap.createBitmap(513, 513, Bitmap.Config.ARGB_8888);
                Canvas bgCanvas = new Canvas(originalImage);
                bgCanvas.drawColor(0xff808080);
                bgCanvas.drawBitmap(croppedOriginal, new Matrix(), null);
                int[] segmentMask = segmenter.a(originalImage);
                // The returned array is read as 513 by 513, one entry per canvas pixel.
                Bitmap smallMaskBitmap = Bitmap.createBitmap(mapMaskColors(segmentMask), 513, 513, Bitmap.Config.ARGB_8888);
                // crop
                croppedOriginal = Bitmap.createBitmap(smallMaskBitmap, 0, 0, sw, sh);
                // Keeps only the sw by sh area over the real image and stretches it back to the
                // working size, so mask and source pixels line up.
                croppedOriginal = Bitmap.createScaledBitmap(croppedOriginal, scaledWidth, scaledHeight, false);

                int[] pixels = new int[scaledWidth * scaledHeight];
                croppedOriginal.getPixels(pixels, 0, croppedOriginal.getWidth(), 0, 0, croppedOriginal.getWidth(), croppedOriginal.getHeight());
                for (int row = 0; row < scaledHeight; row++) {
                    for (int col = 0; col < scaledWidth; col++) {
                        // Unfiltered scaling keeps every mask pixel either 0 or opaque red, so
                        // this exact comparison clears only the entry-0 pixels.
                        if (pixels[row * scaledWidth + col] == 0) {
                            segmentedImage[row * scaledWidth + col] = 0;
                        }
                    }
                }

                maskBitmap = Bitmap.createBitmap(segmentedImage, scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                resultImageView.setImageBitmap(maskBitmap);

                long t1 = SystemClock.uptimeMillis();

                Log.d("CutImageActivity", "segment image cost: " + (t1 - t0) + "ms");
                segmenter.a();
                Toast.makeText(getApplicationContext(), "segment image cost: " + (t1 - t0) + "ms", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }, 50);
    }
}
