/*
 * Displays the signed-in user's profile and lets the user change the avatar and the class.
 * loadData fetches UserInfo with the stored token, and PersonalHolder writes it into the views. On
 * first launch onCreate and onResume each call loadData, and after onRestart onResume follows, so
 * each of these paths sends two requests. Changing the avatar runs a permission request, an image
 * picker started for a result, and onActivityResult, which previews the file locally and uploads
 * it as a multipart part. A successful upload closes the screen. Tapping the class row opens
 * UpDataClassActivity with the current grade and class names and ids.
 */
package com.lannorex.app.ui.wo.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.activity.ChooseImagesActivity;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.chooseimgs.ImageBean;
import com.common.dexterpermission.DexterPermissionsUtil;
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.utils.GlideUtil;
import com.common.utils.ToastUtils;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.base.BaseResponse;
import com.network.response.UserInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PersonalActivity extends BaseActivity {

    private PersonalHolder holder;
    private SharedPreferences userInFo;
    private static final String TAG = "PersonalActivity";
    /**
     * This request code is passed to startActivityForResult and checked again in onActivityResult
     * to recognise the picker's result.
     */
    private static final int REQUEST_IMAGE = 1;
    private UserInfo userInfo;

    /**
     * Packs the given UserInfo under intent_data_key. The profile shown on screen is fetched by
     * loadData, not read from this extra.
     */
    public static Intent newIntent(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("intent_data_key",userInfo);
        return intent;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the screen comes to the foreground, so changes made in
        // UpDataClassActivity appear after returning from it.
        loadData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        holder = new PersonalHolder(this);
        // The holder must exist before loadData, because the success callback writes into its
        // views.
        loadData();
    }

    /**
     * The picker opens only after the permission is granted. A denial, permanent or not, leaves
     * the screen as it is, with no message.
     */
    public void onClick2ChooseImage(View view) {
        DexterPermissionsUtil.requestPermissions(this, "sd卡读写权限", new DexterPermissionsUtil.CallBack() {
            @Override
            public void showPermissionGranted(String permissionName) {
                startActivityForResult(ChooseImagesActivity.newIntent(getActivity(), false, true), REQUEST_IMAGE);
            }

            @Override
            public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {

            }
        }, DexterPermissionsUtil.RECORD_WRITE_PERMISSION);
    }

    /**
     * fromArray emits the single path. map turns it into a multipart part named "file" that
     * carries the file's own name, and flatMap sends that part with the token. subscribeOn applies
     * to the whole chain, so building the file body and the upload both run on the IO thread. The
     * progress dialog is handed to BaseObserver.
     */
    private void uploadFaceImage(String path) {
        final CustomProgressDialog dialog = DialogUtils.create(this);
        Observable.fromArray(path)
                .map(new Function<String, MultipartBody.Part>() {
                    @Override
                    public MultipartBody.Part apply(String imagePath) throws Exception {
                        File file = new File(imagePath);
                        // The file is streamed as the part body under a multipart/form-data media
                        // type, so the path must point to a readable file when the request is
                        // executed.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        return MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                    }
                })
                .flatMap(new Function<MultipartBody.Part, ObservableSource<BaseResponse<Object>>>() {
                    @Override
                    public ObservableSource<BaseResponse<Object>> apply(MultipartBody.Part part) throws Exception {
                        return ApiService.getInstance().getApiInterface()
                                .getHeadPortrait(User.getInstance().getToken(), part);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,dialog) {
                    @Override
                    public void onSuccess(Object data) {
                        Log.e(TAG, "onSuccess: "+ data);
                        // On success the screen closes, and the toast is shown from the finishing
                        // activity.
                        finish();
                        ToastUtils.show(getActivity(),"头像修改成功");
                    }
                });
    }

    private class PersonalHolder extends ToolbarFinder {

        private CircleImageView ivFace;
        private TextView tvStudentName;
        private TextView tvSex;
        private TextView tvBirthday;
        private TextView tvSchoolName;
        private TextView tvClassName;
        private TextView tvAccountInfo;
        /**
         * This clickable row gets its listener in initView, once profile data is available.
         */
        private final RelativeLayout upDataClass;

        PersonalHolder(Activity activity) {
            super(activity);
            initTab(getTextView("个人资料"));

            ivFace = (CircleImageView) findViewById(R.id.iv_face);
            tvStudentName = (TextView) findViewById(R.id.tv_student_name);
            tvSex = (TextView) findViewById(R.id.tv_sex);
            tvBirthday = (TextView) findViewById(R.id.tv_birthday);
            tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
            tvClassName = (TextView) findViewById(R.id.tv_class_name);
            tvAccountInfo = (TextView) findViewById(R.id.tv_account_info);

            upDataClass = (RelativeLayout) findViewById(R.id.updata_class);

        }

        /**
         * The avatar loads through Glide with the shared face request options. The class line
         * joins gradeName and className with no separator, so grade "G3" and class "C2" show as
         * "G3C2". The account line puts two spaces between relation and mobile number.
         */
        void initView(final UserInfo data) {
            Glide.with(getActivity())
                    .load(data.userIconUrl)
                    .apply(GlideUtil.getRequestOptionsFace())
                    .into(ivFace);
            tvStudentName.setText(data.studentName);
            tvSex.setText(data.studentSex);
            tvBirthday.setText(data.studentBirthday);
            tvSchoolName.setText(data.schoolName);
            tvClassName.setText(String.format("%s%s", data.gradeName, data.className));
            tvAccountInfo.setText(String.format("%s  %s", data.relation, data.userMobile));
            // The listener is set again on every initView and captures that call's data, so the
            // row always opens with the grade and class ids from the most recent fetch.
            upDataClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompat.startActivity(getActivity(), UpDataClassActivity.newIntent(getActivity(),data.gradeName,data.className,data.gradeId,data.classId));
                }
            });

        }

    }
    /**
     * Unlike the other requests in this activity, BaseObserver is built here without the activity.
     */
    public void loadData() {
        ApiService.getInstance().getApiInterface()
                .getUserInfo(User.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        holder.initView(data);
                        // These lines set the same six text fields to the same values initView has
                        // just written. They run last, so a formatting change made only in
                        // initView would be overwritten here.
                        holder.tvStudentName.setText(data.studentName);
                        holder.tvSex.setText(data.studentSex);
                        holder.tvBirthday.setText(data.studentBirthday);
                        holder.tvSchoolName.setText(data.schoolName);
                        holder.tvClassName.setText(String.format("%s%s", data.gradeName, data.className));
                        holder.tvAccountInfo.setText(String.format("%s  %s", data.relation, data.userMobile));
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker request is handled. Cancelled or unrelated
        // results fall through with no action.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE) {
            ImageBean image = data.getParcelableExtra("result_intent_data");
            if (image != null) {
                // The chosen image is shown right away from the local path, before the upload
                // finishes. The displayed avatar therefore changes even if the upload later fails.
                Glide.with(getActivity())
                        .load(image.getImgpath())
                        .apply(GlideUtil.getRequestOptionsFace())
                        .into(holder.ivFace);

                Log.e(TAG, "onActivityResult: path " + image.getImgpath());
                uploadFaceImage(image.getImgpath());
            }
        }
    }

}
