/*
 * Main-thread message handler for the upload fragment. Background work such as UploadLoadTask
 * posts what-codes here, and each case updates the owner's fields and views. Code 1 builds the
 * folder grid from folderMap. Code 2 fills encryptKeys from the stored group ids once user info
 * has loaded. Codes 3 and 4 show and hide menuView, and code 98 refreshes the file list. Code -1
 * reports a ResultCode error, and code 99 fetches all file parts and submits the upload.
 */
package com.example.zerocloud.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.adapter.GroupListAdapter;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

import java.util.Set;

/**
 * 文件上传界面的{@link Handler}类
 * */
class UploadHandler extends Handler {
    final Fragment_upload owner;

    UploadHandler(Fragment_upload owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            //由于是异步加载，此信号代表加载文件夹完毕
            case 1:
                // loadingDialog is dismissed before the grid is rebuilt from folderMap.
                owner.loadingDialog.dismiss();
                owner.folderItems = owner.buildFolderItems(owner.folderMap);
                owner.gridAdapter = new GroupListAdapter(owner.getActivity(), owner.folderItems, owner.localFileHelper);
                owner.gridView.setAdapter(owner.gridAdapter);
                // ColorDrawable(0) is fully transparent, which removes the grid's visible
                // pressed-state highlight.
                owner.gridView.setSelector(new ColorDrawable(0));
                // Each rebuild installs a fresh adapter and click listener; the listener reaches
                // folderMap and folderItems through this handler's owner.
                owner.gridView.setOnItemClickListener(new ImageItemClickListener(this));
                break;
            //用户信息加载成功的消息
            case 2:
                // Only serverMode 2 reads the stored group ids; other modes leave encryptKeys
                // unchanged.
                if (owner.serverMode == 2) {
                    Set<String> group=owner.configStore.getStringSet(
                            String.valueOf(owner.loginUser.getCurrentUser().id)
                    );
                    if (group != null) {
                        // The array is sized to the set, and each id is parsed with Long.valueOf.
                        // For example, {"7","12"} gives two parts in the set's iteration order,
                        // while a non-numeric id throws.
                        owner.encryptKeys = new FilePart[group.size()];
                        int i = 0;
                        for (String s : group) {
                            owner.encryptKeys[i++] = owner.loginUser.getFilePart(
                                    Long.valueOf(s));
                        }
                    } else {
                        // With no stored group for the user, the fragment falls back to serverMode
                        // 1 and sets the ask flag to 1.
                        owner.configStore.setAskFlag(1);
                        owner.serverMode = 1;
                    }
                }
                break;
            //显示菜单的消息
            case 3:
                owner.menuView.setVisibility(View.VISIBLE);
                break;
            //隐藏菜单的消息
            case 4:
                owner.menuView.setVisibility(View.GONE);
                break;
            //更新文件列表的消息
            case 98:
                owner.loadingDialog.dismiss();
                owner.fileAdapter.notifyDataSetChanged();
                break;
            //加载失败的消息，错误信息附在obj中
            case -1:
                owner.loadingDialog.dismiss();
                // obj is null when loadUserInfo threw, because UploadLoadTask then sends a null
                // result with code -1.
                ResultCode rc = (ResultCode) msg.obj;
                owner.handleErrorCode(rc, owner.getActivity());
                break;
            case 99:
                try {
                    owner.encryptKeys = owner.loginUser.getFileParts();
                    owner.submitUpload();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(owner.getActivity(), "上传失败");
                }
                // The dialog is closed after the try block, whether submitUpload succeeded or
                // failed.
                owner.loadingDialog.dismiss();
                break;
        }
    }
}
