/*
 * Shows the stored profile at once, then refreshes it from the server and stores the result.
 * Nickname and birthday edits both go through updateProfile, which always sends both values plus
 * the stored vocation id and invite code. An avatar goes from the picker through readBitmap
 * (downscaling) to postAvatar. Every successful change ends in onChanged, which reloads, sets the
 * result and tells the route's listener.
 */
package com.synero.module.personal.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.upload.MediaUploadBean;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The user's profile (user/personalData, account safety): avatar, nickname and birthday, each
 * saved on the server at once. After a change the profile is read back and stored, the screen
 * returns RESULT_OK and the route's listener gets {response: "1"}.
 */
public class PersonalDetailDataActivity extends BaseWiseActivity {

    /**
     * Request code that matches the picker's answer in onActivityResult.
     */
    private static final int REQUEST_AVATAR = 1;
    /** longest side of an uploaded avatar, in pixels */
    private static final int AVATAR_SIZE = 480;

    private ImageView iv_data_avatar;
    private TextView tv_data_nickname, tv_data_birthday, tv_data_mobile;
    /**
     * The listener registered under the intent's "callBackId"; onChanged checks it for null before
     * use.
     */
    private Dispatcher.OnBackListener mCallBack;
    /**
     * Used for the calls that change the profile; reading the profile goes through the static
     * getUserInfo.
     */
    private HttpPersonalService service = new HttpPersonalService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail_data_activity);
        setTitleView("个人资料");
        mCallBack = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));

        iv_data_avatar = (ImageView) findViewById(R.id.iv_data_avatar);
        tv_data_nickname = (TextView) findViewById(R.id.tv_data_nickname);
        tv_data_birthday = (TextView) findViewById(R.id.tv_data_birthday);
        tv_data_mobile = (TextView) findViewById(R.id.tv_data_mobile);

        findViewById(R.id.rl_data_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a content picker limited to images; the chosen URI comes back in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_AVATAR);
            }
        });
        findViewById(R.id.rl_data_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNickName();
            }
        });
        findViewById(R.id.rl_data_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBirthday();
            }
        });
        // Cached values show right away; loadProfile calls showProfile again once the server
        // answers.
        showProfile();
        loadProfile();
    }

    private void showProfile() {
        ImageUtil.getInstance().displayCircleImage(getContext(), iv_data_avatar, UserUtils.INSTANCE.getAvatar(), R.drawable.m_default_circle);
        setText(tv_data_nickname, UserUtils.INSTANCE.getNickName());
        setText(tv_data_birthday, UserUtils.INSTANCE.getBirthday());
        setText(tv_data_mobile, UserUtils.INSTANCE.getPhoneNumber());
    }

    /** Reads the profile from the server and keeps the shown fields in the stored user info. */
    private void loadProfile() {
        HttpPersonalService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData userData) {
                // Only nickname, avatar and birthday are refreshed; the mobile number keeps its
                // stored value.
                UserUtils.INSTANCE.setNickName(userData.getNick_name());
                UserUtils.INSTANCE.setAvatar(userData.getAvatar());
                UserUtils.INSTANCE.setBirthday(userData.getBirthday());
                showProfile();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                // On failure the screen keeps the stored values already shown.
                showToast(error.msg);
            }
        });
    }

    private void editNickName() {
        final EditText editText = new EditText(getContext());
        // Starts with the current nickname so a small change needs no retyping.
        editText.setText(UserUtils.INSTANCE.getNickName());
        new AlertDialog.Builder(getContext())
                .setTitle("修改昵称")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String nickName = editText.getText().toString().trim();
                        // After trim, an input of only spaces is also rejected here.
                        if (TextUtils.isEmpty(nickName)) {
                            showToast("昵称不能为空");
                        } else {
                            // The stored birthday is sent unchanged because the update always
                            // carries both fields.
                            updateProfile(nickName, UserUtils.INSTANCE.getBirthday());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void editBirthday() {
        // The picker starts at today's date, not at the stored birthday.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based, so 1990, 0, 5 becomes "1990-01-05"; Locale.CHINA
                // keeps the digits ASCII.
                String birthday = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                // The stored nickname is sent unchanged with the new birthday.
                updateProfile(UserUtils.INSTANCE.getNickName(), birthday);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateProfile(String nickName, String birthday) {
        showDialog();
        // The vocation id and invite code are resent from the stored user info so the update
        // carries every field.
        service.updateProfile(TAG, nickName, birthday, UserUtils.INSTANCE.getVocationId(),
                UserUtils.INSTANCE.getFromInviteCode(), new CallBack<DataResult>() {
                    @Override
                    public void onSuccess(DataResult result) {
                        dismissDialog();
                        showToast("修改成功");
                        onChanged();
                    }

                    @Override
                    public void onFailure(ErrorMsg error) {
                        dismissDialog();
                        showToast(error.msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, is ignored without a message.
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = readBitmap(data.getData());
            if (bitmap == null) {
                showToast("无法读取图片");
            } else {
                uploadAvatar(bitmap);
            }
        }
    }

    /** Decodes the picked image, scaled so that its longest side is at most AVATAR_SIZE. */
    private Bitmap readBitmap(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // The stream is closed once decoding is done; the scaling below works only on the
            // decoded bitmap.
            in.close();
            if (bitmap == null) {
                return null;
            }
            // Never upscales: 1920x1080 gives 480/1920 = 0.25, so 480x270, while a 300x200 image
            // keeps a scale of 1.
            float scale = Math.min(1f, (float) AVATAR_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max(1, ...) keeps very thin images valid: 4000x1 scales to 480 x round(0.12) =
            // 0, raised to 1, since a zero size would make createScaledBitmap throw.
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void uploadAvatar(Bitmap bitmap) {
        showDialog("正在上传头像...");
        service.postAvatar(TAG, bitmap, new CallBack<MediaUploadBean>() {
            @Override
            public void onSuccess(MediaUploadBean result) {
                dismissDialog();
                // with review on, the server keeps showing the old avatar until the new one passes
                showToast(PersonalConstant.isNeedAvatarReview ? "头像已提交，审核通过后显示" : "头像修改成功");
                onChanged();
            }

            @Override
            public void onFailure(ErrorMsg error) {
                dismissDialog();
                showToast(error.msg);
            }
        });
    }

    private void onChanged() {
        // The reload also refreshes the stored user info, so other screens read the new values.
        loadProfile();
        // Set on each success, so the caller sees RESULT_OK even if the user then leaves with
        // back.
        setResult(RESULT_OK);
        if (mCallBack != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("response", "1");
            // The listener receives the map together with this activity.
            mCallBack.onBack(map, this);
        }
    }
}
