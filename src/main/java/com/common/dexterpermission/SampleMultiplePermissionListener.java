/*
 * Receives the outcome of a multi-permission request from the Dexter library and relays it to a
 * DexterPermissionsUtil.CallBack. If any permission is denied, the callback hears once for the
 * whole batch and each permanently denied permission then gets its own dialog. Rationale requests
 * go to the shared helper along with the library's token.
 */
package com.common.dexterpermission;

import android.content.Context;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Implementation of the {@link MultiplePermissionsListener} interface that forwards the results
 * to the callback and shows a dialog for each permanently denied permission
 */
public class SampleMultiplePermissionListener implements MultiplePermissionsListener {
  private Context mContext;

  private final DexterPermissionsUtil.CallBack mCallBack;

    SampleMultiplePermissionListener(Context context, DexterPermissionsUtil.CallBack callBack) {
    mContext = context;
    mCallBack = callBack;
  }

  @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
    if (report.areAllPermissionsGranted()){
        // Passes the string form of the whole list of granted responses, not a single permission
        // name.
        mCallBack.showPermissionGranted(report.getGrantedPermissionResponses().toString());
    } else {
        // Called once for the batch with a null name because several permissions may be denied;
        // the flag is true if at least one of them is permanent.
        mCallBack.showPermissionDenied(null, report.isAnyPermissionPermanentlyDenied());
        for (PermissionDeniedResponse responses: report.getDeniedPermissionResponses()) {
            if (responses.isPermanentlyDenied()) {
                DexterPermissionsUtil.showDialogPermanentlyDenied(mContext, responses.getPermissionName());
            }
        }

    }
  }

  @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
      PermissionToken token) {
      // An empty name is passed because the rationale covers the whole request list; the token
      // lets the helper continue or cancel the pending request.
      DexterPermissionsUtil.showPermissionRationale(mContext, "", token);
  }

}
