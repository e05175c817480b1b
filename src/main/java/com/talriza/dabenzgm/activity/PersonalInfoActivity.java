/*
 * Shows the logged-in user's profile and sends each edit to the server: avatar, nickname, gender
 * and birthday, plus logout. initView fills the views from the user saved by SpUtil, and each edit
 * goes out as an asynchronous Retrofit call that carries the saved token. Each callback replaces
 * the shared info field when the server reports success, then redraws from info. The avatar flow
 * chains activity results: a gallery pick or camera capture goes to the crop screen, and the crop
 * result is previewed and then uploaded.
 */
package com.talriza.dabenzgm.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.talriza.dabenzgm.GlideApp;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.UserInfo;
import com.talriza.dabenzgm.http.AbsCallBack;
import com.talriza.dabenzgm.http.RequestUtil;
import com.talriza.dabenzgm.http.response.BaseResponse;
import com.talriza.dabenzgm.utils.PopUpWindowUtil;
import com.talriza.dabenzgm.utils.SpUtil;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 个人信息
 */

public class PersonalInfoActivity extends BaseActivity {
    /**
     * Gender codes as stored in UserInfo's sex and sent by setGender. Any other stored value
     * leaves both radio buttons unchecked.
     */
    public static final int TYPE_MALE = 1;
    public static final int TYPE_FEMALE = 2;
    /**
     * Request codes that onActivityResult switches on. A gallery pick and a camera capture both
     * lead to the crop request, and the crop result leads to preview and upload.
     */
    private static final int REQUEST_PHOTO = 0;
    private static final int REQUEST_PHOTO_CUT = 1;
    private static final int REQUEST_CAMERA = 2;

    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_nickname)
    TextView tvNickName;
    @BindView(R.id.rb_male)
    RadioButton rbMale;
    @BindView(R.id.rb_female)
    RadioButton rbFemale;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_points)
    TextView tvPoints;
    @BindView(R.id.tv_invite_code)
    TextView tvInviteCode;
    @BindView(R.id.ll_set_nickname)
    LinearLayout ll_set_nickname;
    @BindView(R.id.et_nickname)
    EditText et_nickname;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;

    /**
     * In-memory user, loaded in initView and replaced by successful responses. On failure the
     * callbacks redraw from it, so the views fall back to the last known server values.
     */
    UserInfo info;
    /**
     * Seeded with today's date to open the picker. After a pick, mMonth holds a 1-based month.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Last gender picked by the radio buttons. setGender sends it.
     */
    private int type_gender;
    /**
     * ImageFile receives the cropped avatar and tempFile receives the camera shot. Each is created
     * lazily in the external cache and then reused, so every new photo overwrites the previous
     * one.
     */
    private File ImageFile;
    private File tempFile;


    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        // Binding must come before initView, which writes to the bound views. It also means the
        // checked-change listener is already attached when initView checks a radio button, so
        // restoring the gender also runs setGender.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // Everything below reads this saved copy; no network call is made to fill the screen.
        info = SpUtil.getUser(PersonalInfoActivity.this);
        // 头像设置
        GlideApp.with(this).load(info.getAvatar()).apply(RequestOptions.circleCropTransform()).into(ivFace);

        String nick_name = info.getUser_nickname();
        tvNickName.setText(nick_name);
        et_nickname.setText(nick_name);

        int gender = info.getSex();
        //"1：男；2：女"
        if (gender == TYPE_MALE) {
            rbMale.setChecked(true);
        } else if (gender == TYPE_FEMALE) {
            rbFemale.setChecked(true);
        }

        String birthDay = info.getBirthday();
        if (!TextUtils.isEmpty(birthDay)) {
            tvBirthday.setText(birthDay);
        }

        String email = info.getUser_email();
        if (!TextUtils.isEmpty(email)) {
            tvEmail.setText(email);
        }

        // Concatenating with "" gives setText a String. Passing the int directly would be taken as
        // a string resource id.
        tvPoints.setText(info.getScore() + "");
        tvInviteCode.setText(info.getInvite());
    }

    @OnCheckedChanged({R.id.rb_male, R.id.rb_female})
    public void onCheckedChange(CompoundButton compoundButton, boolean isChecked) {
        // The callback also fires when a button is unchecked. Only a check updates type_gender and
        // sends a request.
        if (isChecked) {
            switch (compoundButton.getId()){
                case R.id.rb_male:
                    type_gender = TYPE_MALE;
                    break;
                case R.id.rb_female:
                    type_gender = TYPE_FEMALE;
                    break;
                default:
                    break;
            }
            setGender();
        }
    }

    private void setGender() {
        // On success the returned user is kept both in info and in SpUtil. On failure the radio
        // buttons keep showing the new choice.
        Call<BaseResponse<UserInfo>> call = RequestUtil.getRetrofitService().setUserInfo(SpUtil.geToken(PersonalInfoActivity.this), type_gender);
        call.enqueue(new AbsCallBack<BaseResponse<UserInfo>>() {
            @Override
            public void callBack(@NonNull Call<BaseResponse<UserInfo>> call, @NonNull Response<BaseResponse<UserInfo>> response, int code) {
                if (code == RequestUtil.SUCCESS) {
                    info = response.body().getData();
                    SpUtil.putUser(PersonalInfoActivity.this, info);
                }
            }
        });
    }

    private void uploadAvtar() {
        // Sends ImageFile as a JPEG form field named "avatar". ImageFile is only non-null after
        // cutPhoto has run createFile, which the crop flow guarantees.
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", ImageFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), ImageFile));
        Call<BaseResponse<UserInfo>> call = RequestUtil.getRetrofitService().setUserFace(SpUtil.geToken(PersonalInfoActivity.this), part);
        call.enqueue(new AbsCallBack<BaseResponse<UserInfo>>() {
            @Override
            public void callBack(@NonNull Call<BaseResponse<UserInfo>> call, @NonNull Response<BaseResponse<UserInfo>> response, int code) {
                if (code == RequestUtil.SUCCESS) {
                    info = response.body().getData();
                    SpUtil.putUser(PersonalInfoActivity.this, info);
                }
                // Runs whatever the result. On failure info still holds the old user, so the local
                // preview set in onActivityResult is replaced by the previous avatar.
                GlideApp.with(PersonalInfoActivity.this).load(info.getAvatar()).apply(RequestOptions.circleCropTransform()).into(ivFace);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_face, R.id.btn_logout, R.id.ll_root, R.id.rl_birthday, R.id.rl_nickname, R.id.tv_set_nickname})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_face:
                showPopWindow(view);
                break;
            case R.id.rl_birthday:
                setBirthday();
                break;
            case R.id.rl_nickname:
                // Disabling the avatar while the editor is open stops a tap there from opening the
                // photo chooser.
                ivFace.setEnabled(false);
                ll_set_nickname.setVisibility(View.VISIBLE);
                et_nickname.requestFocus();
                break;
            case R.id.tv_set_nickname:
                ivFace.setEnabled(true);
                hideKeyboard();
                ll_set_nickname.setVisibility(View.GONE);
                // The typed name shows at once. setNickName then overwrites it with whatever info
                // holds when the call returns.
                tvNickName.setText(et_nickname.getText().toString());
                setNickName();
                break;
            case R.id.ll_root:
                ivFace.setEnabled(true);
                hideKeyboard();
                ll_set_nickname.setVisibility(View.GONE);
                // Cancelling resets the editor to the saved nickname, so a discarded edit is not
                // shown next time it opens.
                et_nickname.setText(info.getUser_nickname());
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active for this window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setNickName() {
        String nickName = et_nickname.getText().toString();
        // Empty input sends no request.
        if (!TextUtils.isEmpty(nickName)) {
            Call<BaseResponse<UserInfo>> call = RequestUtil.getRetrofitService().setNickName(SpUtil.geToken(PersonalInfoActivity.this), nickName);
            call.enqueue(new AbsCallBack<BaseResponse<UserInfo>>() {
                @Override
                public void callBack(@NonNull Call<BaseResponse<UserInfo>> call, @NonNull Response<BaseResponse<UserInfo>> response, int code) {
                    if (code == RequestUtil.SUCCESS) {
                        info = response.body().getData();
                    }
                    // Both views are redrawn from info: the server's value on success, the
                    // previous nickname on failure.
                    et_nickname.setText(info.getUser_nickname());
                    tvNickName.setText(info.getUser_nickname());
                }
            });
        }
    }


    private void setBirthday() {
        // Today's date is the picker's starting point each time it opens.
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mYear = year;
                // The picker's months are zero-based. Picking 5 March 1990 gives month 2, stored
                // as 3, and the string "1990-3-5" with no zero padding.
                mMonth = month + 1;
                mDay = dayOfMonth;
                final String birthday = mYear + "-" + mMonth + "-" + mDay;
                tvBirthday.setText(birthday);

                Call<BaseResponse<UserInfo>> call = RequestUtil.getRetrofitService().setUserBirthday(SpUtil.geToken(PersonalInfoActivity.this), birthday);
                call.enqueue(new AbsCallBack<BaseResponse<UserInfo>>() {
                    @Override
                    public void callBack(@NonNull Call<BaseResponse<UserInfo>> call, @NonNull Response<BaseResponse<UserInfo>> response, int code) {
                        if (code == RequestUtil.SUCCESS) {
                            info = response.body().getData();
                        }
                        // Shows the server's birthday on success, or reverts to the previous one
                        // on failure.
                        tvBirthday.setText(info.getBirthday());
                    }
                });
            }
        }, mYear, mMonth, mDay);
        pickerDialog.show();
    }

    /**
     * 上传头像popWindow
     *
     * @param view view
     */
    private void showPopWindow(View view) {
        // Inflates the chooser layout into a full-screen popup over the given view. Each of its
        // three buttons dismisses the popup before acting.
        View contentView = View.inflate(this, R.layout.choose_avatar, null);
        Button chooseAlbum = contentView.findViewById(R.id.choose_album);
        Button chooseCam = contentView.findViewById(R.id.choose_cam);
        Button chooseCancel = contentView.findViewById(R.id.choose_cancel);
        final PopUpWindowUtil windowUtil = new PopUpWindowUtil(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        windowUtil.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

        chooseAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowUtil.dissMiss();
                // Lets the user pick any image. The result arrives as a content URI in the
                // returned intent's data.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PHOTO);
            }
        });
        chooseCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowUtil.dissMiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensures tempFile exists before a URI is built for it.
                createCancelFile();
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(PersonalInfoActivity.this, "com.dabenzgm.fileprovider", tempFile);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(tempFile);
                }
                // With EXTRA_OUTPUT set, the camera writes the full image into tempFile instead of
                // returning it in the result. That is why the REQUEST_CAMERA branch rebuilds the
                // URI rather than reading data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
        chooseCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowUtil.dissMiss();
            }
        });
    }

    private void createFile() {
        if (ImageFile == null) {
            // The external cache directory is created if missing. Both files live there under
            // fixed names.
            String path = getExternalCacheDir().getAbsolutePath();
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            ImageFile = new File(pathFile, "user_face.jpg");
        }
    }

    private void createCancelFile() {
        if (tempFile == null) {
            String path = getExternalCacheDir().getAbsolutePath();
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            tempFile = new File(pathFile, "cancel.jpg");
        }
    }

    private void logout() {
        // Only a successful response clears the saved token and leaves this screen. On failure
        // nothing changes.
        Call<BaseResponse> call = RequestUtil.getRetrofitService().logout(SpUtil.geToken(PersonalInfoActivity.this));
        call.enqueue(new AbsCallBack<BaseResponse>() {
            @Override
            public void callBack(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response, int code) {
                if (code == RequestUtil.SUCCESS) {
                    SpUtil.putToken(PersonalInfoActivity.this, "");
                    Intent intent = new Intent(PersonalInfoActivity.this, MainActivity.class);
                    // CLEAR_TASK with NEW_TASK removes this activity and the rest of the task, so
                    // Back cannot return to the logged-out profile.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick, camera or crop, are ignored.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode){
                case REQUEST_PHOTO:
                    if (data != null) {
                        uri = data.getData();
                        if (uri != null) {
                            cutPhoto(uri);
                        }
                    }
                    break;
                case REQUEST_PHOTO_CUT:
                    if (data != null) {
                        // Previews the local crop immediately. The upload callback later replaces
                        // it with the avatar URL from the server.
                        GlideApp.with(PersonalInfoActivity.this).load(ImageFile).apply(RequestOptions.circleCropTransform()).into(ivFace); //展示
                        uploadAvtar(); //上传
                    }
                    break;
                case REQUEST_CAMERA:
                    // The camera returns no usable data, so the URI for tempFile is rebuilt
                    // exactly as it was for the capture.
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(PersonalInfoActivity.this, "com.dabenzgm.fileprovider", tempFile);
                    } else {
                        uri = Uri.fromFile(tempFile);
                    }
                    cutPhoto(uri);

                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks a crop activity for a square 300x300 JPEG. Because return-data is false, the result is
     * written to ImageFile through EXTRA_OUTPUT rather than returned as a bitmap extra. createFile
     * must run first so ImageFile is non-null.
     */
    private void cutPhoto(Uri uri) {
        createFile();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (Build.VERSION.SDK_INT >= 24) {
            // Lets the crop activity read a content URI that came from FileProvider or the
            // gallery.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImageFile));

        startActivityForResult(intent, REQUEST_PHOTO_CUT);
    }
}
