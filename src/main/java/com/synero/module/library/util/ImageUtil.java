/*
 * Wraps Glide requests for ImageViews and can make views grayscale with a layer paint when
 * Constant.show_Image_Gray is set. getInstance returns one shared instance that holds no state.
 * Each displayImage overload starts a request bound to the given context and loads either a URL or
 * a resource. Some overloads add a placeholder, a circle crop or a size callback.
 */
package com.synero.module.library.util;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.synero.module.library.app.Constant;

/**
 * Loads images into views with Glide, and turns views gray when the config asks for it
 * (Constant.show_Image_Gray).
 */
public class ImageUtil {
    /**
     * Created eagerly; the implicit constructor is public, so other instances can exist, but they
     * behave the same since nothing is stored.
     */
    private static final ImageUtil instance = new ImageUtil();

    /** Told the size of the image once it is shown. */
    public interface ReadyListener {
        /**
         * Receives the drawable's intrinsic size in pixels, which is -1 for drawables that have no
         * intrinsic size.
         */
        void onReady(int width, int height);
    }

    public static ImageUtil getInstance() {
        return instance;
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public void displayImage(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    public void displayImage(Context context, ImageView imageView, String url, int placeholder) {
        // The same drawable is used while loading and on failure, so a URL that fails to load
        // leaves the placeholder showing.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(imageView);
    }

    public void displayImage(Context context, ImageView imageView, String url, final ReadyListener listener) {
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its normal failure handling; the
                // ReadyListener is never told about failures.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Runs on every successful load, before Glide sets the drawable on the view, with
                // the drawable's intrinsic width and height.
                listener.onReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                return false;
            }
        }).into(imageView);
    }

    public void displayCircleImage(Context context, ImageView imageView, String url, int placeholder) {
        // circleCropTransform crops the loaded image to a circle; the placeholder and error
        // drawables are shown as given, without the crop.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)).into(imageView);
    }

    public void setGrayImageView(ImageView imageView) {
        setGray(imageView);
    }

    public void setGrayTextView(TextView textView) {
        setGray(textView);
    }

    private void setGray(@NonNull View view) {
        // The flag is read on each call, so it only affects views grayed after it is set; clearing
        // it later does not bring colour back to views already gray.
        if (!Constant.show_Image_Gray) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 keeps only each pixel's luminance, so the view is drawn in shades of gray.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The paint is applied to the whole hardware layer, so everything the view draws is
        // grayed: a TextView's text as much as an ImageView's image.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
