/*
 * Shows one album photo from the url argument in a zoomable PhotoView, hides the progress bar once
 * the image is ready, and offers a long-press dialog that saves the file. Saving checks external
 * storage first, then whether a file of that name already exists in destFileDir, then downloads
 * through NetworkUtils. Every outcome is posted as a DOWNLOAD_IMAGE message to mHandler, which
 * turns arg1 into a toast. mHasLoadedOnce is set the first time the page is both visible and
 * created, and this class only ever sets it.
 */
package com.synero.module.information.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.information.R;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.ImageUtil;

import java.io.File;

import okhttp3.Call;

import uk.co.senab.photoview.PhotoView;

/**
 * 图集PhotoView加载显示 fragment
 */
public class IFAlbumPhotoViewFragment extends BaseFragment {
    private String url;

    public  boolean mHasLoadedOnce;
    private  BaseWiseActivity mActivity;

    /**
     * The message what value that mHandler reacts to; messages with any other what are ignored.
     */
    private  final int DOWNLOAD_IMAGE=1;

    /**
     * Set in onCreate; it is both the download target and the folder checked for an existing copy.
     */
    private  String destFileDir;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, and the
     * download callbacks reach the UI only through the messages they post here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // what DOWNLOAD_IMAGE marks a save-result message; arg1 picks the toast: 0 failed,
            // 1 saved, 2 already present, 3 no external storage.
            if (msg.what == DOWNLOAD_IMAGE) {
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

    /**
     * Arguments go in a Bundle so they survive when the system recreates the fragment.
     */
    public static IFAlbumPhotoViewFragment newInstance(String url,String title) {
        IFAlbumPhotoViewFragment mFragment = new IFAlbumPhotoViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putString("title",title);
        mFragment.setArguments(bundle);
        return mFragment;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", IFAlbumPhotoViewFragment.this.toString());
        // mActivity is null until onCreate, so a hint that arrives earlier does not set the flag;
        // onViewCreated covers that case.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            // 注意不能加mHasLoadedOnce = false
            // 以免fragment滑回去又来一次
            mHasLoadedOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting fails with ClassCastException if the host activity is not a BaseWiseActivity.
        mActivity = (BaseWiseActivity) getActivity();
        destFileDir = FileUtil.getDownloadFilePath(getContext());
       // Without arguments url stays null, and the save dialog then does nothing because of the
       // isEmpty check.
       if(getArguments()!=null){
           url=  getArguments().getString("url");
       }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The container is used only for its context; the view is inflated without a parent.
        View view = View.inflate(container.getContext(), R.layout.if_album_photoview_item, null);
        ProgressBar prograss=(ProgressBar)view.findViewById(R.id.prograss);
        PhotoView photoView=(PhotoView)view.findViewById(R.id.matrix_image);
        // The ready callback hides the spinner once the image has loaded.
        ImageUtil.getInstance().displayImage(container.getContext(), photoView, url, new ImageUtil.ReadyListener() {
            @Override
            public void onReady(int previewWidth, int previewHeight) {
                prograss.setVisibility(View.GONE);

            }
        });
        // Returning true from the long press consumes it, so the photo gets no click event.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("是否下载");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {  //点击了是

                        if (!TextUtils.isEmpty(url)) {


                            // Example: "a/b/pic.jpg" gives "pic.jpg"; without a slash lastIndexOf
                            // is -1 and the whole url becomes the name, and any query string stays
                            // part of the name.
                            final int slash = url.lastIndexOf("/");//找到最后一个/
                            final String fileName = url.substring(slash + 1, url.length());//获取文件名
                            String fileFullPath = destFileDir + "/" + fileName;
                            //判断sd卡是否存在
                            String status = Environment.getExternalStorageState();
                            // Storage is checked before the file, so an unmounted card always
                            // reports arg1 3.
                            if (status.equals(Environment.MEDIA_MOUNTED)) {
                                //判断图片是否存在
                                File file = new File(fileFullPath);
                                // A file with the same name counts as already saved, and no
                                // download is made.
                                if (!file.exists()) {
                                    showToast("正在下载……");
                                    // FileCallBack writes to destFileDir under fileName; the
                                    // results go through mHandler instead of showing toasts
                                    // directly.
                                    NetworkUtils.Download(url, new FileCallBack(destFileDir, fileName) {
                                        @Override
                                        public void inProgress(float progress) {
                                        }

                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Message msg = new Message();
                                            msg.what = DOWNLOAD_IMAGE;
                                            msg.arg1 = 0;
                                            mHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onResponse(File response) {
                                            Message msg = new Message();
                                            msg.what = DOWNLOAD_IMAGE;
                                            msg.arg1 = 1;
                                            mHandler.sendMessage(msg);
                                            // The saved file is added to the album after the
                                            // success message is posted, and only its name is
                                            // passed.
                                            FileUtil.addToAlbum(getContext(), fileName);
                                        }
                                    });

                                } else {
                                    Message msg = new Message();
                                    msg.what = DOWNLOAD_IMAGE;
                                    msg.arg1 = 2;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_IMAGE;
                                msg.arg1 = 3;
                                mHandler.sendMessage(msg);
                            }

                        }
                    }
                }).setNegativeButton("否", null);
                builder.show();
                return true;
            }
        });
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a page that was already visible before its view existed, which setUserVisibleHint
        // could not mark.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
    }
}
