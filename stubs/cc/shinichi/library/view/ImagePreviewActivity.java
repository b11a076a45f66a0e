// Stand-in for the BigImageViewPager library (cc.shinichi.library, not served): the full-screen
// viewer that ImagePreview.start() opens. Views are built in code.
package cc.shinichi.library.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages through the images (zoomable PhotoViews loaded with Glide) from the given index, with an
 * "index/total" line at the top, an optional close button at the bottom left and a download
 * button at the bottom right that saves the current image under Pictures/folder.
 */
public class ImagePreviewActivity extends Activity {

    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_FOLDER = "folder";
    public static final String EXTRA_CLICK_CLOSE = "click_close";
    public static final String EXTRA_SHOW_CLOSE = "show_close";
    public static final String EXTRA_CLOSE_ICON = "close_icon";
    public static final String EXTRA_DOWN_ICON = "down_icon";
    public static final String EXTRA_INDICATOR_BG = "indicator_bg";
    public static final String EXTRA_ERROR_IMAGE = "error_image";

    private List<String> images;
    private ViewPager pager;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        final boolean clickClose = getIntent().getBooleanExtra(EXTRA_CLICK_CLOSE, true);
        final int errorImage = getIntent().getIntExtra(EXTRA_ERROR_IMAGE, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Every page here is a zoomable PhotoView that Glide fills with the whole image.
                // The library instead shows large still images in a subsampling view and keeps
                // PhotoView for animated ones.
                PhotoView photo = new PhotoView(ImagePreviewActivity.this);
                if (clickClose) {
                    photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                        @Override
                        public void onViewTap(View view, float x, float y) {
                            finish();
                        }
                    });
                }
                Glide.with(ImagePreviewActivity.this).load(images.get(position)).error(errorImage).into(photo);
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photo;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        indicator.setPadding(dp(10), dp(3), dp(10), dp(3));
        int indicatorBg = getIntent().getIntExtra(EXTRA_INDICATOR_BG, 0);
        if (indicatorBg != 0) {
            indicator.setBackgroundResource(indicatorBg);
        }
        FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indicatorLp.topMargin = dp(30);
        root.addView(indicator, indicatorLp);

        if (getIntent().getBooleanExtra(EXTRA_SHOW_CLOSE, false)) {
            ImageView close = button(getIntent().getIntExtra(EXTRA_CLOSE_ICON, 0),
                    android.R.drawable.ic_menu_close_clear_cancel);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            root.addView(close, corner(Gravity.BOTTOM | Gravity.START));
        }
        ImageView download = button(getIntent().getIntExtra(EXTRA_DOWN_ICON, 0),
                android.R.drawable.stat_sys_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(images.get(pager.getCurrentItem()));
            }
        });
        root.addView(download, corner(Gravity.BOTTOM | Gravity.END));

        setContentView(root);
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        index = Math.max(0, Math.min(index, images.size() - 1));
        pager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        indicator.setText((position + 1) + "/" + images.size());
    }

    private ImageView button(int iconResId, int fallbackResId) {
        ImageView button = new ImageView(this);
        button.setImageResource(iconResId != 0 ? iconResId : fallbackResId);
        button.setPadding(dp(8), dp(8), dp(8), dp(8));
        return button;
    }

    private FrameLayout.LayoutParams corner(int gravity) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(48), dp(48), gravity);
        lp.setMargins(dp(16), dp(16), dp(16), dp(30));
        return lp;
    }

    /** Fetches the image through Glide's cache on a worker thread and saves it under Pictures. */
    private void download(final String url) {
        final String folder = getIntent().getStringExtra(EXTRA_FOLDER);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    File file = Glide.with(getApplicationContext()).asFile().load(url).submit().get();
                    message = "已保存到 " + save(file, fileName(url), folder);
                } catch (Exception e) {
                    message = "保存失败";
                }
                final String text = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ImagePreviewActivity.this, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /** Copies the file into Pictures/folder and returns where it went. */
    private String save(File file, String name, String folder) throws Exception {
        String relative = Environment.DIRECTORY_PICTURES + File.separator + folder;
        OutputStream out;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(name));
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relative);
            ContentResolver resolver = getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            out = resolver.openOutputStream(uri);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
            dir.mkdirs();
            out = new FileOutputStream(new File(dir, name));
        }
        try (InputStream in = new FileInputStream(file); OutputStream o = out) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                o.write(buffer, 0, n);
            }
        }
        return relative + File.separator + name;
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.indexOf('.') < 0) {
            name = System.currentTimeMillis() + ".jpg";
        }
        return name;
    }

    private static String mimeType(String name) {
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "image/jpeg";
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
