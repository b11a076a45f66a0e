// Stand-in for the BigImageViewPager library (cc.shinichi.library, not served): the builder that
// opens the full-screen image viewer (view.ImagePreviewActivity).
package cc.shinichi.library;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.ImagePreviewActivity;

/**
 * One builder per process: set the images and options, then {@link #start()}. start() hands the
 * settings to the viewer and resets the builder for the next use.
 */
public class ImagePreview {

    /** How images are loaded; the stand-in always loads each given address as it is. */
    public enum LoadStrategy {
        Default
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<String> imageList;
    private String folderName;
    private boolean enableClickClose;
    private boolean showCloseButton;
    private int closeIconResId;
    private int downIconResId;
    private int indicatorShapeResId;
    private int errorPlaceHolder;

    private ImagePreview() {
        reset();
    }

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    /** The position of the image shown first. */
    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        // The argument is ignored here. In the library, the strategy decides whether each image's
        // thumbnail address or its original address is loaded.
        return this;
    }

    /** The folder under Pictures that the download button saves into. */
    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    /** Whether a tap on an image closes the viewer (default true). */
    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    /** The viewer has no drag-to-close, so this setting changes nothing. */
    public ImagePreview setEnableDragCloseIgnoreScale(boolean ignoreScale) {
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
        return this;
    }

    public ImagePreview setDownIconResId(int downIconResId) {
        this.downIconResId = downIconResId;
        return this;
    }

    /** Background of the "index/total" text. */
    public ImagePreview setIndicatorShapeResId(int indicatorShapeResId) {
        this.indicatorShapeResId = indicatorShapeResId;
        return this;
    }

    /** Drawable shown in place of an image that fails to load. */
    public ImagePreview setErrorPlaceHolder(int errorPlaceHolder) {
        this.errorPlaceHolder = errorPlaceHolder;
        return this;
    }

    /** Opens the viewer with the settings made so far; needs a context and at least one image. */
    public void start() {
        if (context == null) {
            throw new IllegalStateException("ImagePreview: setContext was not called");
        }
        if (imageList == null || imageList.isEmpty()) {
            throw new IllegalStateException("ImagePreview: no images to show");
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGES, new ArrayList<>(imageList));
        intent.putExtra(ImagePreviewActivity.EXTRA_INDEX, index);
        intent.putExtra(ImagePreviewActivity.EXTRA_FOLDER, folderName);
        intent.putExtra(ImagePreviewActivity.EXTRA_CLICK_CLOSE, enableClickClose);
        intent.putExtra(ImagePreviewActivity.EXTRA_SHOW_CLOSE, showCloseButton);
        intent.putExtra(ImagePreviewActivity.EXTRA_CLOSE_ICON, closeIconResId);
        intent.putExtra(ImagePreviewActivity.EXTRA_DOWN_ICON, downIconResId);
        intent.putExtra(ImagePreviewActivity.EXTRA_INDICATOR_BG, indicatorShapeResId);
        intent.putExtra(ImagePreviewActivity.EXTRA_ERROR_IMAGE, errorPlaceHolder);
        Context from = context;
        // Here the builder is reset before the viewer even opens, so the viewer gets every option
        // only through the intent extras. The library instead has its viewer read the settings
        // from this instance and resets them when that viewer is destroyed.
        reset();
        from.startActivity(intent);
    }

    private void reset() {
        context = null;
        index = 0;
        imageList = null;
        folderName = "Download";
        enableClickClose = true;
        showCloseButton = false;
        closeIconResId = 0;
        downIconResId = 0;
        indicatorShapeResId = 0;
        errorPlaceHolder = 0;
    }
}
