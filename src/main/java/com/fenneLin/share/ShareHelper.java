/*
 * Shares a cloud path through a lazily created singleton. share registers this object as the sync
 * helper's outside listener, sends createShare and shows a cancellable loading dialog; cancelling
 * interrupts the HTTP worker and unregisters. When the response arrives, it reports 1 with the
 * first link or 0 to the callback, dismisses the dialog and unregisters, so the listener is set
 * only while a share is pending.
 */
package com.fenneLin.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.BaiduPCSError;
import com.fenneLin.baidupcs.BaiduPCSRequestListener;
import com.fenneLin.baidupcs.BaiduPCSResponse;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.SegmentFileUploadTask;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.http.HttpClientManager;

import java.util.List;

public final class ShareHelper implements DialogInterface.OnCancelListener,BaiduPCSRequestListener{
	private ShareCallback callback;
	private Dialog progressDialog;
	private static ShareHelper instance;
	private ShareHelper(){}
	public static ShareHelper getInstance(){
		if(null==instance){
			instance=new ShareHelper();
		}
		return instance;
	}
	
	private void dispatchResult(int result,String url){
		if(null!=callback){
			callback.onShareResult(result, url);
		}
	}
	
	public final void share(Activity context,String path){
		FileSynHelper.getInstance().setmOutBaiduRequestLis(this);
		FileSynHelper.getInstance().getBaiduPCS().createShare(path);
		progressDialog=DialogHelper.createLoadingDialog(context, "正在进行分享...", ShareHelper.this);
	}
	
	public final void setCallback(ShareCallback callback){
		this.callback=callback;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		HttpClientManager.getInstance().interruptWorker();
		FileSynHelper.getInstance().setmOutBaiduRequestLis(null);
	}

	@Override
	public final void onReceiveSynDir(long aDirId) {
	}

	@Override
	public final void onResponseReceived(BaiduPCSResponse response) {
		if (response != null) {
			switch (response.getRequestId()) {
			// Request id 0 is the only one handled; other ids still dismiss the dialog and
			// unregister below.
			case 0:
					String linkItem = "";
					int errorCode=0;
					// An error body supplies the error code; any other body is read as a
					// StringListResponse whose first item is the link, left empty when the list is
					// null or empty.
					if(response.getResponseObject() instanceof BaiduPCSError){
						errorCode=((BaiduPCSError)response.getResponseObject()).getError_code();
					}else{
						List<String>items=((StringListResponse)response.getResponseObject()).getItems();
						if (items != null && items.size() > 0) {
							linkItem = items.get(0);
						}
					}
					// Success is decided by isDone alone, so a done response with no items reports
					// 1 with an empty link.
					if(response.isDone()){
						dispatchResult(1, linkItem);
					}else{
						dispatchResult(0, "");
						// error code 4: the account has no share permission
						String errorInfo=4==errorCode?"您还没有分享权限":"分享不成功！";
						Toast.makeText(MyApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
					}
				
				break;
			default:
				break;
			}
		}
		if(null!=progressDialog&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		FileSynHelper.getInstance().setmOutBaiduRequestLis(null);
	}
	
	@Override
	public final void onUpdateProgress(int faileCount, long finishSize, long totalSize) {
	}
	
	@Override
	public final void onUploadError(SegmentFileUploadTask fileTask, int errorCode) {
	}
}
