/*
 * Requests runtime permissions through Dexter and shows dialogs for two follow-up cases. A
 * rationale prompt either continues or cancels the pending request, and a notice for permanently
 * denied permissions opens the app's system settings page. Single requests report through
 * SamplePermissionListener. Multiple requests forward the checked report to
 * SampleMultiplePermissionListener but show the rationale here using the given name. Callers
 * receive the outcomes through CallBack.
 */
package com.common.dexterpermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.common.widget.CustomDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Dexter 权限申请
 */
public class DexterPermissionsUtil {

    /**
     * 存储卡读写
     */
    public static final String[] RECORD_WRITE_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface CallBack {
        void showPermissionGranted(String permissionName);

        void showPermissionDenied(String permissionName, boolean isPermanentlyDenied);
    }

    /**
     * 申请单个权限，context 需为 Activity
     */
    public static void requestPermission(Context context, String permission, CallBack callBack) {
        // The cast requires an Activity context; any other context throws a ClassCastException.
        Dexter.withActivity((Activity) context)
                .withPermission(permission)
                .withListener(new SamplePermissionListener(context, callBack))
                .check();
    }

    /**
     * 申请多个权限，rationale 为需要说明时对话框中的权限名称
     */
    public static void requestPermissions(final Activity activity, final String rationale, CallBack callBack, String... permissions) {
        // The listener is created outside the chain so that the anonymous listener can forward the
        // checked report to it.
        final SampleMultiplePermissionListener listener = new SampleMultiplePermissionListener(activity, callBack);
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        listener.onPermissionsChecked(report);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The dialog shows the caller's rationale text, not the names in the
                        // permissions list.
                        showPermissionRationale(activity, rationale, token);
                    }
                })
                .check();
    }

    /**
     * 权限被永久拒绝：提示去设置中打开
     */
    public static void showDialogPermanentlyDenied(final Context context, String permissionName) {
        new CustomDialog.Builder(context)
                .setTitle("权限被拒绝")
                .setMessage("您已拒绝" + permissionName + "，请在设置中打开")
                .setConfirmListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, View view) {
                        // Opens this app's details screen in system settings.
                        // FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an
                        // Activity.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .create().show();
    }

    /**
     * 说明为何需要权限：确定后继续申请，否则取消
     */
    public static void showPermissionRationale(Context context, String permissionName, final PermissionToken token) {
        // A one-element array lets both anonymous listeners share a flag they can change.
        final boolean[] isContinue = {false};
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle("申请权限")
                .setMessage("需要" + permissionName + "才能继续使用该功能")
                .setConfirmListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, View view) {
                        isContinue[0] = true;
                        token.continuePermissionRequest();
                    }
                })
                .create();
        // Any dismissal that did not follow the confirm button cancels the pending request, so
        // Dexter is not left waiting. The flag stops a dismissal after confirming from cancelling
        // the request that was just continued.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isContinue[0]) {
                    token.cancelPermissionRequest();
                }
            }
        });
        dialog.show();
    }
}
