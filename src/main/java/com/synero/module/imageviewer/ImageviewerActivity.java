/*
 * Shows one or more images passed in the launching intent and lets the user save the one on screen
 * to the download directory. onCreate reads the url array, start index and title, rejects an empty
 * array or an index past its end, then hosts an ImageviewerViewFragment that pages through the
 * images. The fragment reports each page change back through onPageSelected, which records the
 * page in select and updates the title and position counters. The save button downloads
 * imgUrls[select] after checking storage state, an existing file and storage permission, and each
 * branch posts a DOWNLOAD_IMAGE message to mHandler, which shows a toast and re-enables the
 * button.
 */
package com.synero.module.imageviewer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.synero.module.framework.R;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;

import okhttp3.Call;

public class ImageviewerActivity extends BaseWiseActivity implements
        ImageviewerViewFragment.PageSelectedListener{

    /**
     * Message what value for save results; arg1 carries the outcome code that handleMessage
     * switches on.
     */
    private final int DOWNLOAD_IMAGE = 1;
    String destFileDir;
    /**
     * Index of the page currently shown, set by onPageSelected and read by the save button to pick
     * the url to download.
     */
    int select ;
    String[] imgUrls;
    private int mIndex;
    private String title;
    private TextView titleText;
    private TextView mPos1;
    private TextView mPos2;
    ImageView mSave;

    /**
     * Created with the looper of the thread that builds the activity, so download and permission
     * callbacks post here and the toast and button update run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_IMAGE) {
                // Every save outcome arrives here, so this is where the button locked in the click
                // handler becomes usable again.
                mSave.setClickable(true);
                // Outcome codes: 0 download error or permission denied, 1 saved, 2 file already
                // present, 3 external storage not mounted.
                switch (msg.arg1) {
                    case 0:
                        showToast("保存图片失败");
                        break;
                    case 1:
                        showToast("已保存至" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download目录下");
                        break;
                    case 2:
                        showToast("图片已存在");
                        break;
                    case 3:
                        showToast("请插入SD卡");
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewer_photoview_activity);
        Intent intent = getIntent();
        // Destination directory is computed once and used both for the existence check and as the
        // download target.
        destFileDir = FileUtil.getDownloadFilePath(getContext());
        imgUrls = intent.getStringArrayExtra("url");
        mIndex = intent.getIntExtra("index", 0);
        title = intent.getStringExtra("title");
        // Guard before any view setup: with no urls or an index past the end, such as index 3 for
        // 3 urls, the activity closes and return keeps the fragment from being created with bad
        // input.
        if(imgUrls == null || imgUrls.length == 0 || mIndex >= imgUrls.length){
            showToast("图片地址解析错误，请退出后重试");
            finish();
            return;
        }
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });
        ImageviewerViewFragment fragment = ImageviewerViewFragment.newInstance(imgUrls, mIndex);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment goes into the viewpager container; commit() is asynchronous, so the
        // fragment's view and its first onPageSelected callback come after initTitleBar below has
        // looked up the title views.
        ft.replace(R.id.viewpager, fragment);
        ft.commit();
        initTitleBar();
    }

    private void initTitleBar(){
        titleText = findViewById(R.id.title_text);
        mPos1 = findViewById(R.id.pos1_text);
        mPos2 = findViewById(R.id.pos2_text);
        mSave = findViewById(R.id.download_img);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns before locking the button when there is no url to save.
                if(imgUrls == null || imgUrls.length == 0 || TextUtils.isEmpty(imgUrls[select]))return;
                final String url = imgUrls[select];
                // Stays locked until mHandler receives a result, so a second tap cannot start
                // another download while one is pending.
                mSave.setClickable(false);
                final String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                final String destFileName = destFileDir + "/" + fileName;
                // 判断是否有外部存储设备sdcard
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File file = new File(destFileName);
                    // An existing file at the target path counts as already saved; no permission
                    // request or download is made.
                    if (file.exists()) {
                        Message msg = new Message();
                        msg.what = DOWNLOAD_IMAGE;//标志
                        msg.arg1 = 2;//图片已存在
                        mHandler.sendMessage(msg);
                    } else {
                        showToast("正在下载……");
                        // The download starts only once storage permission is granted;
                        // FileCallBack writes into destFileDir under fileName, the same path
                        // checked above.
                        AndPermission.with(getActivity()).runtime().permission(Permission.Group.STORAGE).onGranted(data->NetworkUtils.Download(url, new FileCallBack(destFileDir, fileName) {
                            @Override
                            public void inProgress(float progress) {}

                            @Override
                            public void onError(Call call, Exception e) {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_IMAGE;//标志
                                msg.arg1 = 0;//图片下载失败
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(File response) {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_IMAGE;//标志
                                msg.arg1 = 1;//保存图片成功
                                mHandler.sendMessage(msg);
                                // Registers the saved file with the album after the success
                                // message is posted.
                                FileUtil.addToAlbum(getContext(), fileName);
                            }
                        })).onDenied(data ->{
                            // A denied permission is reported with the same code as a download
                            // error.
                            Message msg = new Message();
                            msg.what = DOWNLOAD_IMAGE;//标志
                            msg.arg1 = 0;//图片下载失败
                            mHandler.sendMessage(msg);
                        }).start();
                    }
                } else {
                    Message msg = new Message();
                    msg.what = DOWNLOAD_IMAGE;//标志
                    msg.arg1 = 3;//未插入SD卡
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onPageSelected(int position, String positionText) {
        // Only select and the title views change here; the positionText argument is not used.
        select = position;
        // A single image shows only the title; otherwise, for position 2 of 5 images, pos1 becomes
        // 3/ and pos2 becomes 5.
        if(imgUrls.length == 1) {
            setText(titleText, title);
        }else{
            setText(mPos1, (position + 1) + "/");
            setText(mPos2, imgUrls.length + "");
            setText(titleText, title);
        }
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }
}
