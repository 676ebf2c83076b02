/*
 * Handles confirmation of the upload dialog. It closes that dialog, shows an upload progress
 * dialog and checks connectivity. Without a usable network it swaps the progress dialog for an
 * error alert whose button uses ResultErrorDismissListener; otherwise it runs
 * activity.refreshRunnable on a new thread.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

final class UploadConfirmListener implements DialogInterface.OnClickListener {
    
    final FindLostPeopleResultActivity activity;
    
    UploadConfirmListener(FindLostPeopleResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface confimDialog, int whichButton) {
        // 点击了确认上传按钮后，首先解除原有的对话框
        activity.confirmDialog.dismiss();
        // 弹出正在上传对话框
        activity.waitDialog = ProgressDialog.show(activity, "正在上传",
                "上传中，请等待上传完毕...");
        activity.waitDialog.show();
        // 判断网络情况
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Defaults to unavailable, so a null active network info counts as offline; otherwise
        // isAvailable decides.
        boolean netUnavailable = true;
        if (connectivityManager.getActiveNetworkInfo() != null) {
            netUnavailable = !connectivityManager.getActiveNetworkInfo()
                    .isAvailable();
        }
        if (netUnavailable) {
            // 网络不可用提示
            activity.waitDialog.dismiss();
            // The progress dialog is dismissed first so only the error alert stays visible, and
            // the alert is kept in activity.alertDialog.
            activity.alertDialog = new AlertDialog.Builder(activity)
                    .setTitle("网络连接失败").setMessage("网络连接不稳定，请稍后重试。")
                    .setPositiveButton("确认", new ResultErrorDismissListener(activity))
                    .create();
            activity.alertDialog.show();
        } else {
            // 开始上传
            new Thread(activity.refreshRunnable).start();
        }
    }

}
