/*
 * Handles the result of a single-permission Dexter request. Grants and denials are forwarded to
 * the CallBack with the permission's name, and a permanent denial also opens a dialog. Rationale
 * requests go to the shared helper with the request's token.
 */
package com.common.dexterpermission;

import android.content.Context;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Implementation of the {@link PermissionListener} interface that forwards the result to the
 * callback and shows a dialog when the permission is permanently denied
 */
public class SamplePermissionListener implements PermissionListener {
  private Context mContext;

  private final DexterPermissionsUtil.CallBack mCallBack;

    SamplePermissionListener(Context context, DexterPermissionsUtil.CallBack callBack) {
    mContext = context;
    mCallBack = callBack;
  }

  @Override public void onPermissionGranted(PermissionGrantedResponse response) {
     mCallBack.showPermissionGranted(response.getPermissionName());
  }

  @Override public void onPermissionDenied(PermissionDeniedResponse response) {
    // The permanent-denial dialog opens before the callback runs, the reverse of the order used by
    // the multi-permission listener.
    if(response.isPermanentlyDenied()) {
        DexterPermissionsUtil.showDialogPermanentlyDenied(mContext, response.getPermissionName());
    }
    // Runs for every denial; the flag lets the callback tell a permanent denial from one that can
    // still be requested again.
    mCallBack.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
  }

  @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
      PermissionToken token) {
      // Unlike the multi-permission listener, this passes the requested permission's own name to
      // the rationale helper.
      DexterPermissionsUtil.showPermissionRationale(mContext, permission.getName(), token);
  }

}
