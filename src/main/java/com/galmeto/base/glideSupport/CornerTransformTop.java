/*
 * Glide bitmap transformation that center-crops the source to the requested width:height ratio and
 * draws it with rounded corners. transform finds the largest centered crop of the source that has
 * the target aspect ratio. It scales the configured radius to that crop's pixel size, then paints
 * the crop through a shader into a pooled bitmap as a rounded rectangle. Corners chosen by the
 * gravity flags are then painted over with plain squares.
 */
package com.galmeto.base.glideSupport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class CornerTransformTop implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;      //使用glide对图片进行变换，要有个中介 BitmapPool
    /**
     * Corner radius in target-size pixels; transform rescales it to the crop's size.
     */
    private float radius;
    /**
     * Gravity bit flags; a corner is squared off when both its horizontal and vertical bits are
     * fully set.
     */
    private int gravity;

    public CornerTransformTop(Context context, float radius,int gravity) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.gravity = gravity;
    }

    /**
     * True only when every bit of both LEFT and TOP is present; the other three checks follow the
     * same pattern.
     */
    private boolean isLeftTop() {
        return (gravity & Gravity.LEFT) == Gravity.LEFT && (gravity & Gravity.TOP) == Gravity.TOP;
    }

    private boolean isLeftBottom() {
        return (gravity & Gravity.LEFT) == Gravity.LEFT && (gravity & Gravity.BOTTOM) == Gravity.BOTTOM;
    }

    private boolean isRightTop() {
        return (gravity & Gravity.RIGHT) == Gravity.RIGHT && (gravity & Gravity.TOP) == Gravity.TOP;
    }

    private boolean isRightBottom() {
        return (gravity & Gravity.RIGHT) == Gravity.RIGHT && (gravity & Gravity.BOTTOM) == Gravity.BOTTOM;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int i, int i1) {
        int outWidth;
        int outHeight;

        Bitmap source = resource.get();

        // Wider target: keep the full source width and derive the height, e.g. target 200x100 on a
        // 400x400 source gives a 400x200 crop. If the derived size overflows the source, the other
        // side is fixed instead.
        if (i > i1) {
            outWidth = source.getWidth();
            outHeight =
                    (int) (source.getWidth() * (((float) i1) / i)); //计算出变换后原始图片需要显示的高度
            if (outHeight > source.getHeight()) {   //如果可以显示的高度大于实际高度
                outHeight = source.getHeight();
                outWidth = (int) (source.getHeight() * (((float) i) / i1));
            }
        } else if (i < i1) {
            outWidth = (int) (source.getHeight() * (((float) i) / i1));
            outHeight = source.getHeight();
            if (outWidth > source.getWidth()) {
                outWidth = source.getWidth();
                outHeight = (int) (source.getWidth() * (((float) i1) / i));
            }
        } else {
            // Square target: the crop is the largest centered square.
            outWidth = outHeight = Math.min(source.getWidth(), source.getHeight());
        }

        // In the example, outHeight 200 over target height 100 doubles the radius, so the corners
        // keep their look after Glide scales the crop down to the target.
        float radius = this.radius * ((float) outHeight / i1);     //根据放大的倍数，计算圆角的像素值


        Bitmap bitmap = mBitmapPool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        //将原始图片画到新图片上
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        //计算原始图片和新图片的差值，使图片居中
        int dx = (source.getWidth() - outWidth) / 2;
        // Half the unused margin on each axis; in the example dy is 100, so the shader is shifted
        // up 100 px to show the middle rows.
        int dy = (source.getHeight() - outHeight) / 2;

        //如果图片不一样大，即不需要显示全原始图片，则需要进行偏移
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            //设置偏移的偏移量
            matrix.setTranslate(-dx, -dy);
            //对bitmap需要显示的图片进行重定位
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);   //设置抗锯齿，防止边緫锯齿
        //设置圆角，rx和ry表示圆角弧度
        canvas.drawRoundRect(new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight()), radius,
                radius, paint);
        // Drawing a square with the same shader replaces the corner arc with the image's own
        // pixels.
        if (isLeftTop()) {            //表示左上角不需要圆角
            canvas.drawRect(0, 0, radius, radius, paint);
        }

        if (isRightTop()) {            //表示右上角不需要圆角
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }

        if (isLeftBottom()) {            //表示左下角不需要圆角
           canvas.drawRect(0, canvas.getHeight() - radius, radius,
                    canvas.getHeight(), paint);
        }

        if (isRightBottom()) {            //表示右下角不需要圆角
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius,
                    canvas.getWidth(), canvas.getHeight(), paint);
        }

        // Passing the pool lets Glide return the bitmap to it when the resource is released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
