/*
 * Checks the server for a newer build and either reports the result to a caller's callback or
 * offers a dialog that downloads and installs the APK. Control runs from loadUpdateInfo to
 * showUpdateDialog to startDownloadApk to downloadApk. The fetched UpdateInfo is kept in a field
 * so each later step can read its version name, notes and download address. The version request
 * runs on an IO thread and delivers its result on the main thread. The download reports progress
 * to a progress dialog, which every response and failure branch dismisses.
 */
package com.lannorex.app.update;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.common.dexterpermission.DexterPermissionsUtil;
import com.common.utils.DialogUtils;
import com.common.utils.FileUtils;
import com.common.utils.ToastUtils;
import com.common.utils.VersionUtils;
import com.common.widget.CustomDialog;
import com.common.widget.DownProgressDialog;
import com.network.OnProgressListener;
import com.network.base.BaseObserver;
import com.network.response.UpdateInfo;
import com.orhanobut.logger.Logger;
import com.lannorex.app.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateAppManage {
    private static final String TAG = "UpdateAppManage";
    private Context context;
    /**
     * Null until the version request succeeds, and startDownloadApk returns early while it is
     * still null.
     */
    private UpdateInfo updateInfo;

    public UpdateAppManage(Context context) {
        this.context = context;
    }

    /**
     * With a null callBack the manager shows its own update dialog when a newer version exists and
     * does nothing otherwise.
     */
    public void checkUpdate(CallBack callBack) {
        loadUpdateInfo(callBack);
    }

    private void loadUpdateInfo(final CallBack callBack) {
        ApiService.getInstance().getApiInterface().getAppVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateInfo>() {
                    @Override
                    public void onSuccess(UpdateInfo info) {
                        updateInfo = info;

                        int newVerCode = updateInfo.androidVersionCode;
                        int verCode = VersionUtils.getVersionCode(context);
                        Log.e(TAG, "onSuccess: " + newVerCode + ">" + verCode);
                        // Only a strictly higher server code counts as an update. For example,
                        // server 12 against installed 11 is an update, while 11 against 11 goes to
                        // onNotNewUpdate.
                        if (newVerCode > verCode) {
                            if (callBack != null) {
                                callBack.onUpdateInfo(info);
                            } else {
                                showUpdateDialog();
                            }
                        } else if (callBack != null) {
                            callBack.onNotNewUpdate();
                        }
                    }
                });
    }

    private void showUpdateDialog() {
        new CustomDialog.Builder(context)
                .setTitle("发现新版本V" + updateInfo.androidVersionName)
                .setMessage(updateInfo.updatedExplain)
                .setMessageLeft(true)
                .setConfirmListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, View confirm) {
                        startDownloadApk();
                    }
                })
                .create().show();
    }

    private void startDownloadApk() {
        if (updateInfo == null)
            return;

        // The APK is written to disk, so storage write permission is requested first, and the
        // download starts only from the granted callback.
        DexterPermissionsUtil.requestPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new DexterPermissionsUtil.CallBack() {
                    @Override
                    public void showPermissionGranted(String permissionName) {
                        downloadApk(updateInfo.androidAddress);
                    }

                    @Override
                    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
                    }
                });
    }

    private void downloadApk(String downloadUrl) {
        final DownProgressDialog progressDialog = DialogUtils.createDown(context);
        // The listener is bound to this API instance, so onLoading updates the dialog while this
        // download runs.
        ApiService.getApiInterface(new OnProgressListener() {
            @Override
            public void onLoading(long total, long progress) {
                // The percentage is computed in long arithmetic before the int cast. For example,
                // total 2000 and progress 500 give 500*100/2000 = 25.
                int current = (int) (progress * 100 / total);
                progressDialog.setProgress(current);
                progressDialog.setLoading(total, progress);
            }
        }).downloadApk(downloadUrl)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Logger.d("down file successful");
                            FileUtils fileUtils=new FileUtils();
                            // The same getFileName value is passed to installNormal, so the
                            // installer opens the file that was just written.
                            boolean isSuccess=fileUtils.writeResponseBodyToDisk(response.body(), fileUtils.getFileName());

                            if(isSuccess){
                                progressDialog.dismiss();
                                FileUtils.installNormal(context,fileUtils.getFileName());
                            } else {
                                progressDialog.dismiss();
                                ToastUtils.show(context, "下载失败");
                            }
                        } else {
                            // A non-successful HTTP status dismisses the dialog and only logs.
                            progressDialog.dismiss();
                            Logger.d("down file fail");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                        Logger.d("down file error:"+t.toString());
                        ToastUtils.show(context, "下载失败");
                    }
                });
    }

    /**
     * For callers that handle the result themselves. onUpdateInfo receives the info only when the
     * server code is higher; otherwise onNotNewUpdate is called.
     */
    public interface CallBack {
        void onUpdateInfo(UpdateInfo updateInfo);

        void onNotNewUpdate();
    }
}
