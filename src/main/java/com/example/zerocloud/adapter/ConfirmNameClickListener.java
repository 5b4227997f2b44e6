/*
 * Handles the confirm button of the rename dialog. It reads the typed name from the adapter's
 * rename field, appends the adapter's stored extension, and checks the row at the adapter's
 * selected position against its parent's children for a name clash. Rows whose selected flag is
 * set are converted to folder entries and passed to createFolder; the others become file entries
 * passed to renameFile. On success it clears the selection, refreshes the list and dismisses the
 * dialog; an empty name or a clash shows a toast and leaves the dialog open.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.entity.FileEntry;
import com.example.zerocloud.prot.entity.FileEntry2;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.TransferConverter;

class ConfirmNameClickListener implements View.OnClickListener {

    final FileListAdapter4 adapter;

    ConfirmNameClickListener(FileListAdapter4 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String newName = adapter.renameEdit.getText().toString();
        // An empty field is rejected before the extension is added, so the extension alone is
        // never submitted as a name.
        if (newName.equals("")) {
            ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.gp_toast_name_notnull));
            return;
        }

        // The extension is kept out of the editable text and added back here; for example, typing
        // "report" with a fileExtension of ".txt" gives "report.txt".
        newName += adapter.fileExtension;
        // Relies on selectedPosition pointing at a valid row when the dialog is confirmed; a value
        // of -1 here would make get throw.
        if (adapter.fileList.get(adapter.selectedPosition).selected) {
            FileEntry oldObj = TransferConverter.toFolderEntry(adapter.fileList.get(adapter.selectedPosition));
            // Copy with the new name to look for a sibling that already uses it
            FileEntry newObj = new FileEntry();
            newObj.id = oldObj.id;
            newObj.modifyTime = oldObj.modifyTime;
            newObj.ownerId = oldObj.ownerId;
            newObj.serverId = oldObj.serverId;
            newObj.parent = oldObj.parent;
            newObj.files = oldObj.files;
            newObj.createTime = oldObj.createTime;
            newObj.path = oldObj.path;
            newObj.name = newName;

            // contains relies on FileEntry's equals, so whether a clash is found depends on how
            // that type compares entries.
            if (oldObj.parent.folders.contains(newObj)) {
                ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.gp_toast_name_exist));
                return;
            }

            adapter.fragmentList.createFolder(newName, oldObj);

            // The selection is reset only after the request is handed off, so a rejected name
            // keeps the same row targeted for another try.
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
            adapter.renameDialog.dismiss();
        } else {
            FileEntry2 oldObj = TransferConverter.fromTransferTask(adapter.fileList.get(adapter.selectedPosition));
            // Copy with the new name to look for a sibling that already uses it
            FileEntry2 newObj = new FileEntry2();
            newObj.id = oldObj.id;
            newObj.name = newName;
            newObj.size = oldObj.size;
            newObj.modifyTime = oldObj.modifyTime;
            newObj.createTime = oldObj.createTime;
            newObj.parent = oldObj.parent;
            newObj.serverId = oldObj.serverId;

            // As in the folder branch, the clash test depends on FileEntry2's equals and on the
            // parent's files list.
            if (oldObj.parent.files.contains(newObj)) {
                ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.gp_toast_name_exist));
                return;
            }

            adapter.fragmentList.renameFile(newName, oldObj);

            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
            adapter.renameDialog.dismiss();
        }
    }
}
