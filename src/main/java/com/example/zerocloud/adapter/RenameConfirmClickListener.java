package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.TransferConverter;

class RenameConfirmClickListener implements View.OnClickListener {
    final FileListAdapter adapter;

    RenameConfirmClickListener(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        String newName = this.adapter.renameEditText.getText().toString();
        // An empty name is rejected and the dialog stays open.
        if (newName.equals("")) {
            ToastUtil.showToast(this.adapter.context, this.adapter.context.getString(R.string.gp_toast_name_notnull));
            return;
        }
        // The user edits only the base name; the adapter's stored extension is appended, e.g.
        // "report" plus ".pdf".
        String newName2 = newName + this.adapter.extension;
        // Selected entries carry a file (info) and go to submitFileName; the others carry a
        // folder (state) and go to submitFolderName.
        if (this.adapter.items.get(this.adapter.selectedPosition).selected) {
            FileEntry item = this.adapter.items.get(this.adapter.selectedPosition);
            com.example.zerocloud.prot.model.FileEntry folder = TransferConverter.toFolderEntry(item);
            // Copy with the new name to check for a sibling with the same name
            com.example.zerocloud.prot.model.FileEntry folderCopy = new com.example.zerocloud.prot.model.FileEntry();
            folderCopy.id = folder.id;
            folderCopy.modifyTime = folder.modifyTime;
            folderCopy.parentId = folder.parentId;
            folderCopy.ownerId = folder.ownerId;
            folderCopy.parent = folder.parent;
            folderCopy.files = folder.files;
            folderCopy.createTime = folder.createTime;
            folderCopy.groupId = folder.groupId;
            folderCopy.name = newName2;
            // A name clash shows a toast and keeps the dialog open. The copy with the new name is
            // looked up among the files of the parent folder.
            if (folder.parent.files.contains(folderCopy)) {
                ToastUtil.showToast(this.adapter.context, this.adapter.context.getString(R.string.gp_toast_name_exist));
                return;
            }
            this.adapter.fragmentList.submitFileName(newName2, folder);
            this.adapter.selectedPosition = -1;
            this.adapter.notifyDataSetChanged();
            this.adapter.renameDialog.dismiss();
            return;
        }
        FileEntry2 file = TransferConverter.fromTransferTask(this.adapter.items.get(this.adapter.selectedPosition));
        FileEntry2 fileCopy = new FileEntry2();
        fileCopy.id = file.id;
        fileCopy.name = newName2;
        fileCopy.size = file.size;
        fileCopy.modifyTime = file.modifyTime;
        fileCopy.createTime = file.createTime;
        fileCopy.folder = file.folder;
        fileCopy.ownerId = file.ownerId;
        // The same clash check for folders, against the subfolders of the folder's parent.
        if (file.folder.folders.contains(fileCopy)) {
            ToastUtil.showToast(this.adapter.context, this.adapter.context.getString(R.string.gp_toast_name_exist));
            return;
        }
        this.adapter.fragmentList.submitFolderName(newName2, file);
        // Reached only when no clash is found: clears the selection, redraws the list and closes
        // the dialog.
        this.adapter.selectedPosition = -1;
        this.adapter.notifyDataSetChanged();
        this.adapter.renameDialog.dismiss();
    }
}
