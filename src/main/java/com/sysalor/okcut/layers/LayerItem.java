/*
 * Holds one image layer of an editor: its bitmaps, its place on the view, its adjustment values
 * and a frame with four corner buttons. The matrix carries the real transform of the bitmap, while
 * dstRect, helpBox and the button rects stay axis-aligned and rotateAngle records the turn. draw
 * rotates the canvas by that angle to show the frame, and the detect rects hold rotated copies of
 * the buttons for touch tests. One of the init methods, initSignature or copy must run before
 * moving or scaling, since they create the matrix and rects that every move, scale and rotate
 * updates together.
 */
package com.sysalor.okcut.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sysalor.okcut.R;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.view.sticker.util.GeometryUtils;

import org.wysaid.nativePort.CGEFaceTracker;

public class LayerItem {
    /**
     * Unrotated box of the layer in view coordinates; its width is compared with initWidth for the
     * minimum scale.
     */
    public  RectF dstRect;
    public  Rect srcRect;
    public  Bitmap bitmap;
    public  Matrix matrix;
    /**
     * dstRect grown by HELP_BOX_PAD on each side; the frame and buttons are placed from it.
     */
    public  RectF helpBox;
    private  RectF deleteRect;//删除选项位置
    private  RectF plusRect;//复制
    private  RectF mirrorRect;//左右翻转
    private  RectF rotateRect;//旋转选项位置
    /**
     * Source rect taken from the rotate icon's size and used for all four icons.
     */
    private  Rect helpToolsRect;
    public  float rotateAngle;

    /**
     * Button rects rotated by rotateAngle about the layer centre, for hit tests; the rects above
     * stay unrotated for drawing.
     */
    RectF detectDeleteRect, detectPlusRect,detectMirrorRect,detectRotateRect;

    /**
     * Smallest allowed width as a fraction of initWidth for the touch paths.
     */
    private  final static float MIN_SCALE = 0.15f;
    private  float initWidth;
    /**
     * Absolute angle passed to the previous rotateAndZoom call.
     */
    private  float lastAngle;
    private int id;
    private String name;
    private Context context;

    private boolean isCopy;//是否是复制图层
    private boolean together;//true 是一起编辑的
    private boolean signature;//签名 不能复制 不能翻转

    /**
     * Only stored and read through its accessors here.
     */
    private boolean doAnime = true;

    /**
     * Half the side of each button square, so a button is 70 by 70.
     */
    private final static int BUTTON_WIDTH = 35;
    private final static int HELP_BOX_PAD = 2;

    //调整值
    private float blurValue;
    private float contrastValue = 20;//对比度
    private float exposureValue = 0;//曝光度
    private float saturationValue = 20;//饱和度
    private float sharpnessValue = 0;//清晰度
    private float brightnessValue = 0;//亮度
    //选中时使用的颜色矩阵
    public float [] cm = {1.9f, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1.1f, 0, 0, 0, 0, 0, 0.6f, 0};
    private Bitmap sourceBitmap;//初始图片
    private Bitmap editSourceBitmap; //编辑图片
    private String filterImageName;//滤镜名字

    private Bitmap deleteBit;
    private Bitmap plusBit;
    private Bitmap rotateBit;
    private Bitmap mirrorBit;


    private boolean selected;
    private Paint colorMatrixPaint = new Paint();
    /**
     * Set by init, initSignature and copy; draw shows the frame only when it is true.
     */
    boolean isDrawHelpTool = false;
    private Paint helpBoxPaint = new Paint();

    //构造方法
    public LayerItem(Context context,boolean isCopy) {
        this.context = context;
        this.isCopy = isCopy;
        helpBoxPaint.setColor(Color.WHITE);
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(1f);


        if (deleteBit == null){
            if (isCopy){
                deleteBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_delete);
            }else{
                deleteBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_back_cut);
            }

        }
        if (plusBit == null && !signature){
            plusBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_plus);
        }
        if (rotateBit == null){
            rotateBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_rotate);
        }
        if (mirrorBit == null && !signature){
            mirrorBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_layer_mirror);
        }
    }

    //初始化
    public void init(Bitmap bitmap, LayerView layerView) {
        if (!BitmapUtils.isBitmapValid(bitmap)) return;
        this.bitmap = bitmap;
        this.sourceBitmap = bitmap.copy(bitmap.getConfig(), true);
        editSourceBitmap = bitmap.copy(bitmap.getConfig(), true);
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        //图层初始宽度
        int width = (int)context.getResources().getDimension(R.dimen.x120);
        //图片按照宽度缩放后的高度
        int height = (int) (bitmap.getHeight() * BitmapUtils.divide2(width, bitmap.getWidth()));
        int left = (int) BitmapUtils.divide2(layerView.getRealWith() - width, 2);
        int top = (int) BitmapUtils.divide2(layerView.getRealHeight() - height, 2);
        dstRect = new RectF(left, top, left + width, top + height);
        matrix = new Matrix();
        // Translate, then scale about (left, top): the bitmap origin lands on (left, top) and
        // stays fixed while the scale shrinks the image into dstRect. Swapping the order would
        // move the origin.
        matrix.postTranslate(left, top);
        float scalex = (float) BitmapUtils.divide2(width, bitmap.getWidth());
        float scaley = (float) BitmapUtils.divide2(height, bitmap.getHeight());
        matrix.postScale(scalex, scaley, dstRect.left, dstRect.top);
        // Baseline for the MIN_SCALE checks in later scaling.
        initWidth = dstRect.width();
        isDrawHelpTool = true;
        helpBox = new RectF(dstRect);

        updateHelpBoxRect();
        helpToolsRect = new Rect(0, 0, rotateBit.getWidth(), rotateBit.getHeight());
        // Each button square is centred on one corner of helpBox: delete top-left, plus top-right,
        // mirror bottom-left, rotate bottom-right.
        deleteRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
        plusRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
        mirrorRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);

        // Rotation is zero here, so the hit-test rects start equal to the drawn ones.
        detectDeleteRect = new RectF(deleteRect);
        detectPlusRect = new RectF(plusRect);
        detectMirrorRect = new RectF(mirrorRect);
        detectRotateRect = new RectF(rotateRect);

        rotateAngle = 0;
        lastAngle = 0;


    }

    //初始化一起编辑的
    public void init(Bitmap bitmap, LayerView layerView, boolean together) {
        if (!BitmapUtils.isBitmapValid(bitmap)) return;
        if (together){

            // Adding 0.5 before the cast rounds the view size to the nearest pixel.
            Bitmap resizedBitmap = BitmapUtils.resize(bitmap, (int)(layerView.getRealWith()+0.5f), (int)(layerView.getRealHeight()+0.5f));
            CGEFaceTracker tracker = CGEFaceTracker.createFaceTracker();
            Rect faceRectT = tracker.getROI(context, resizedBitmap);
            // Only the returned rect is used afterwards, so the tracker is released at once.
            tracker.release();
            // Bitmap.createBitmap throws if the region is empty or reaches outside resizedBitmap.
            Bitmap faceBmp = Bitmap.createBitmap(resizedBitmap, faceRectT.left, faceRectT.top, faceRectT.width(), faceRectT.height());
            this.bitmap = faceBmp;
            this.sourceBitmap = faceBmp.copy(bitmap.getConfig(), true);
            editSourceBitmap = faceBmp.copy(bitmap.getConfig(), true);
            srcRect = new Rect(faceRectT);
            dstRect = new RectF(faceRectT);
            matrix = new Matrix();
            // Translation only: the crop is drawn 1:1 at its place in the view.
            matrix.postTranslate(dstRect.left, dstRect.top);
        }else{
            this.bitmap = bitmap;
            this.sourceBitmap = bitmap.copy(bitmap.getConfig(), true);
            editSourceBitmap = bitmap.copy(bitmap.getConfig(), true);
            srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            //图层初始宽度
            int width = (int) context.getResources().getDimension(R.dimen.x120);
            //图片按照宽度缩放后的高度
            int height = (int) (bitmap.getHeight() * BitmapUtils.divide2(width, bitmap.getWidth()));
            int left = (int) BitmapUtils.divide2(layerView.getRealWith() - width, 2);
            int top = (int) BitmapUtils.divide2(layerView.getRealHeight() - height, 2);
            dstRect = new RectF(left, top, left + width, top + height);

            matrix = new Matrix();
            matrix.postTranslate(left, top);
            float scalex = (float) BitmapUtils.divide2(width, bitmap.getWidth());
            float scaley = (float) BitmapUtils.divide2(height, bitmap.getHeight());
            matrix.postScale(scalex, scaley, dstRect.left, dstRect.top);
        }
        initWidth = dstRect.width();
        isDrawHelpTool = true;
        helpBox = new RectF(dstRect);

        updateHelpBoxRect();
        helpToolsRect = new Rect(0, 0, rotateBit.getWidth(), rotateBit.getHeight());
        deleteRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
        plusRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
        mirrorRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);

        detectDeleteRect = new RectF(deleteRect);
        detectPlusRect = new RectF(plusRect);
        detectMirrorRect = new RectF(mirrorRect);
        detectRotateRect = new RectF(rotateRect);

        rotateAngle = 0;
        lastAngle = 0;

        // Recorded last, so isTogether stays as before when the bitmap is invalid.
        this.together = together;
    }


    //初始化签名
    void initSignature(Bitmap bitmap, LayerView layerView) {
        this.bitmap = bitmap;
        this.sourceBitmap = bitmap.copy(bitmap.getConfig(), true);
        editSourceBitmap = bitmap.copy(bitmap.getConfig(), true);
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        float width = context.getResources().getDimension(R.dimen.x100);

        //图片按照宽度缩放后的高度
        float height = (float) (bitmap.getHeight() * BitmapUtils.divide2(width, bitmap.getWidth()));
        float left = layerView.getRealWith()-width;
        float top = layerView.getRealHeight()-height;
        // Right and bottom edges are the view's own edges.
        dstRect = new RectF(left, top, layerView.getRealWith(), layerView.getRealHeight());
        matrix = new Matrix();
        matrix.postTranslate(left, top);
        float scalex = (float) BitmapUtils.divide2(width, bitmap.getWidth());
        float scaley = (float) BitmapUtils.divide2(height, bitmap.getHeight());
        matrix.postScale(scalex, scaley, dstRect.left, dstRect.top);
        initWidth = dstRect.width();
        isDrawHelpTool = true;
        helpBox = new RectF(dstRect);

        updateHelpBoxRect();
        helpToolsRect = new Rect(0, 0, rotateBit.getWidth(), rotateBit.getHeight());
        deleteRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
        plusRect = new RectF( 0, 0, 0, 0);
        mirrorRect = new RectF(0, 0, 0, 0);
        rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);

        detectDeleteRect = new RectF(deleteRect);
        detectPlusRect = new RectF(plusRect);
        detectMirrorRect = new RectF(mirrorRect);
        detectRotateRect = new RectF(rotateRect);


    }

    /**
     * Turns this item into a duplicate of layerItem shifted 20 px right and down. All bitmaps are
     * new ARGB_8888 copies, so the two layers can be edited apart. Adjust values, angles and
     * initWidth carry over; id, name, filter name, signature and together do not. A null source,
     * or one with no bitmap or source bitmap, leaves this item unchanged.
     */
    public  void copy(LayerItem layerItem) {
        if (layerItem == null || layerItem.bitmap == null || layerItem.getSourceBitmap() == null) {
            return;
        }
        this.bitmap = layerItem.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.sourceBitmap = layerItem.getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);
        editSourceBitmap = layerItem.getEditSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);
        this.blurValue = layerItem.blurValue;
        this.contrastValue = layerItem.contrastValue;
        this.exposureValue = layerItem.exposureValue;
        this.saturationValue = layerItem.saturationValue;
        this.sharpnessValue = layerItem.sharpnessValue;
        this.brightnessValue = layerItem.brightnessValue;
        this.rotateAngle = layerItem.rotateAngle;
        this.lastAngle = layerItem.lastAngle;
        this.initWidth = layerItem.initWidth;
        isDrawHelpTool = true;
        this.srcRect = new Rect(layerItem.srcRect);

        dstRect = new RectF(layerItem.dstRect);
        dstRect.offset(20, 20);

        helpBox = new RectF(layerItem.helpBox);
        helpBox.offset(20, 20);
        helpToolsRect = new Rect(layerItem.helpToolsRect);

        deleteRect = new RectF(layerItem.deleteRect);
        deleteRect.offset(20, 20);

        plusRect = new RectF(layerItem.plusRect);
        plusRect.offset(20, 20);

        mirrorRect = new RectF(layerItem.mirrorRect);
        mirrorRect.offset(20, 20);

        rotateRect = new RectF(layerItem.rotateRect);
        rotateRect.offset(20, 20);

        // Rebuilt from the shifted unrotated rects and then turned by the inherited angle about
        // the new centre, instead of copying the source's rotated rects.
        detectDeleteRect=new RectF(deleteRect);
        detectPlusRect=new RectF(plusRect);
        detectMirrorRect=new RectF(mirrorRect);
        detectRotateRect=new RectF(rotateRect);

        // The same 20 px shift on the copied matrix keeps the image lined up with the shifted
        // dstRect.
        matrix = new Matrix(layerItem.matrix);
        matrix.postTranslate(20, 20);

        GeometryUtils.rotate(detectDeleteRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectPlusRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectMirrorRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectRotateRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);

    }

    /**
     * Leaves a 2 px gap between image and frame; each helpBox.set(dstRect) is followed by this
     * call.
     */
    private void updateHelpBoxRect() {
        helpBox.left -= HELP_BOX_PAD;
        helpBox.right += HELP_BOX_PAD;
        helpBox.top -= HELP_BOX_PAD;
        helpBox.bottom += HELP_BOX_PAD;
    }

    // 平移图层
    void updatePos(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        dstRect.offset(dx, dy);
        helpBox.offset(dx, dy);
        deleteRect.offset(dx, dy);
        plusRect.offset(dx, dy);
        mirrorRect.offset(dx, dy);
        rotateRect.offset(dx, dy);

        detectDeleteRect.offset(dx,dy);
        detectPlusRect.offset(dx,dy);
        detectMirrorRect.offset(dx,dy);
        detectRotateRect.offset(dx,dy);

    }

    // 缩放旋转图层
    void updateRotateAndScale(float dx, float dy, float sumX, float sumY) {
        float cenX = dstRect.centerX(), cenY = dstRect.centerY();
        float x = detectRotateRect.centerX(), y = detectRotateRect.centerY();

        // Example: handle 50 px right of centre (sx = 50, sy = 0) dragged by sumX = 10 gives ex =
        // 60, so scale = 60 / 50 = 1.2.
        float sx = x - cenX, sy = y - cenY;
        float ex = sumX + x - cenX, ey = sumY + y - cenY;

        float srcLen = (float) Math.sqrt(sx * sx + sy * sy);
        float dstLen = (float) Math.sqrt(ex * ex + ey * ey);
        float scale = dstLen / srcLen;
        // The whole step, rotation too, is dropped if the width would fall under 15% of initWidth:
        // initWidth 120, width 20 and scale 0.8 give 16 / 120, about 0.13, so nothing changes.
        if (scale * dstRect.width() / initWidth < MIN_SCALE) return;

        matrix.postScale(scale, scale, dstRect.centerX(), dstRect.centerY());
        GeometryUtils.scale(dstRect,scale);
        helpBox.set(dstRect);

        // Cosine of the angle between the handle vectors before and after the drag.
        double cos = (sx * ex + sy * ey) / (srcLen * dstLen);
        // Guards Math.acos, since float rounding can push cos slightly past ±1, so it is clamped
        // to that range.
        cos = Math.max(-1, Math.min(1, cos));
        // helpBox and buttons follow the scaled dstRect; updateOptionPosition also puts the
        // hit-test rects back unrotated, which is why they are turned again below by the total
        // rotateAngle.
        updateHelpBoxRect();
        updateOptionPosition();
        // acos gives 0 to 180 degrees and the cross product gives the sign. s = (50, 0), e = (0,
        // 50): cos 0, 90 degrees, cross 2500 > 0, so +90, clockwise on screen where y grows
        // downward.
        float angle = (float) Math.toDegrees(Math.acos(cos)) * (sx * ey - ex * sy > 0 ? 1 : -1);
        rotateAngle += angle;
        matrix.postRotate(angle, dstRect.centerX(), dstRect.centerY());

        GeometryUtils.rotate(detectDeleteRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectPlusRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectMirrorRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectRotateRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);


    }

    /**
     * offsetTo keeps each square's size and moves its top-left so it stays centred on its corner;
     * the hit-test rects are reset to the same unrotated spots.
     */
    private  void updateOptionPosition() {
        deleteRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        plusRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        mirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        rotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);

        detectDeleteRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        detectPlusRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
        detectMirrorRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        detectRotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
    }

    /**
     * Draws the bitmap through matrix, then the frame and buttons; nothing is drawn until a bitmap
     * and matrix exist.
     */
    public void draw(Canvas canvas) {
        if (bitmap == null || matrix == null) return;
        // cm scales red by 1.9, green by 0.8, blue by 1.1 and alpha by 0.6, so a selected layer is
        // tinted and partly see-through; a new filter is built for each frame.
        if (selected){
            colorMatrixPaint.reset();
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            colorMatrixPaint.setColorFilter(colorMatrixColorFilter);
            canvas.drawBitmap(bitmap, matrix, colorMatrixPaint);
        }else {
            canvas.drawBitmap(bitmap, matrix, null);
        }

        if (isDrawHelpTool) {
            // The frame rects are unrotated; turning the canvas about the helpBox centre lines
            // them up with the rotated image, and restore keeps the turn off later drawing.
            canvas.save();
            canvas.rotate(rotateAngle,helpBox.centerX(),helpBox.centerY());
            canvas.drawRoundRect(helpBox, 10, 10, helpBoxPaint);
            canvas.drawBitmap(deleteBit, helpToolsRect, deleteRect, null);
            // Signature layers show only the delete and rotate buttons.
            if (!signature){
                canvas.drawBitmap(plusBit, helpToolsRect, plusRect, null);
                canvas.drawBitmap(mirrorBit, helpToolsRect, mirrorRect, null);
            }

            canvas.drawBitmap(rotateBit, helpToolsRect, rotateRect, null);
            canvas.restore();
        }


    }

    /**
     * Scales the layer's place and size by s about the view origin: centre (100, 50) with s = 2
     * moves to (200, 100) and the layer doubles in size. There is no MIN_SCALE check here.
     */
    public void scale(float s) {
        float width = dstRect.centerX() * s;
        float height =  dstRect.centerY() * s;

        // Moving first lets the scale below happen about the new centre, so the centre stays
        // there.
        updatePos(width - dstRect.centerX(), height - dstRect.centerY());

        matrix.postScale(s, s, width, height);

        GeometryUtils.scale(dstRect,s);

        helpBox.set(dstRect);
        updateHelpBoxRect();
        updateOptionPosition();
        GeometryUtils.rotate(detectDeleteRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectPlusRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectMirrorRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectRotateRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);

    }


    // 缩放旋转图层
    public void rotateAndZoom(float s, int a) {
        // This early return also skips the lastAngle update, so the next call measures from the
        // older angle.
        if (s * dstRect.width() / initWidth < MIN_SCALE) return;

        matrix.postScale(s, s, dstRect.centerX(), dstRect.centerY());
        GeometryUtils.scale(dstRect,s);

        helpBox.set(dstRect);
        updateHelpBoxRect();
        updateOptionPosition();

        float dx = a - lastAngle;
        if (dx > 45) {
            matrix.postRotate(-5, dstRect.centerX(), dstRect.centerY());
            rotateAngle += -5;

        } else if (dx < -45) {
            matrix.postRotate(5, dstRect.centerX(), dstRect.centerY());
            rotateAngle += 5;
        } else {
            matrix.postRotate(a - lastAngle, dstRect.centerX(), dstRect.centerY());
            rotateAngle += a - lastAngle;
        }
        lastAngle = a;
        // updateOptionPosition reset the hit-test rects, so they are turned again by the total
        // angle.
        GeometryUtils.rotate(detectDeleteRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectPlusRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectMirrorRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);
        GeometryUtils.rotate(detectRotateRect,dstRect.centerX(),dstRect.centerY(),rotateAngle);

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCopy(boolean b){
        isCopy = b;
    }
    public boolean isCopy() {
        return isCopy;
    }

    public boolean isTogether() {
        return together;
    }
    public boolean isSignature() {
        return signature;
    }

    public void setSignature(boolean signature) {
        this.signature = signature;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean doAnime() {
        return doAnime;
    }

    public void setDoAnime(boolean doAnime) {
        this.doAnime = doAnime;
    }

    public float getBlurValue() {
        return blurValue;
    }

    public void setBlurValue(float blurValue) {
        this.blurValue = blurValue;
    }

    public float getContrastValue() {
        return contrastValue;
    }

    public void setContrastValue(float contrastValue) {
        this.contrastValue = contrastValue;
    }

    public float getExposureValue() {
        return exposureValue;
    }

    public void setExposureValue(float exposureValue) {
        this.exposureValue = exposureValue;
    }

    public float getSaturationValue() {
        return saturationValue;
    }

    public void setSaturationValue(float saturationValue) {
        this.saturationValue = saturationValue;
    }

    public float getSharpnessValue() {
        return sharpnessValue;
    }

    public void setSharpnessValue(float sharpnessValue) {
        this.sharpnessValue = sharpnessValue;
    }

    public float getBrightnessValue() {
        return brightnessValue;
    }

    public void setBrightnessValue(float brightnessValue) {
        this.brightnessValue = brightnessValue;
    }

    /**
     * blurValue is not part of the result.
     */
    public String getAdjustConfig() {
        String config = adjustConfig(contrastValue, exposureValue, saturationValue, sharpnessValue, brightnessValue);

        return config;
    }

    /** The CGE config of the five adjust values; ZoomLayerImageView answers with it for the background too. */
    static String adjustConfig(float contrastValue, float exposureValue, float saturationValue, float sharpnessValue, float brightnessValue) {
        // Slider values are mapped by fixed divisors: contrast and saturation at their default 20
        // give 1.0, while exposure, sharpen and brightness at 0 give 0.0. Blur and hue are fixed
        // values.
        return "#unpack @blur lerp 0.0 0 @adjust contrast " + (contrastValue / 20) + " @adjust exposure " + (exposureValue / 50) +  " @adjust saturation " + (saturationValue / 20) + " @adjust sharpen " + (sharpnessValue / 10) + " @adjust brightness " + (brightnessValue / 100) + " @adjust hue " + " "+ 0.1 + " " + 0.0f;
    }

    /**
     * Restores the adjustment defaults of the field initialisers and clears the filter name;
     * bitmaps and geometry stay.
     */
    public void reset() {
        blurValue = 0;
        contrastValue = 20;//对比度
        exposureValue = 0;//曝光度
        saturationValue = 20;//饱和度
        sharpnessValue = 0;//清晰度
        brightnessValue = 0;//亮度
        filterImageName = "";
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Stores the reference itself, unlike setEditSourceBitmap.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    /**
     * Returns a new copy on each call; the caller owns it and changes to it do not reach the
     * stored bitmap.
     */
    public Bitmap getEditSourceBitmap() {
        return editSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Stores a copy, so later changes to the passed bitmap do not reach this layer.
     */
    public void setEditSourceBitmap(Bitmap bitmap) {
        this.editSourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public String getFilterImageName() {
        return filterImageName;
    }

    public void setFilterImageName(String filterImageName) {
        this.filterImageName = filterImageName;
    }
    /**
     * The new icon is drawn with helpToolsRect, the rotate icon's size, as its source rect.
     */
    public void setDeleteBit(Bitmap bitmap){
        deleteBit = bitmap;
    }
}
