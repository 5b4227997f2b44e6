/*
 * Applies upload results, delivered as Messages on this handler's thread, to UploadAdapter's list
 * and the shared queues in GlobalState. GlobalState.shareItems holds entries still waiting, and
 * single-entry removals from it go with removing row 1 of adapter.items. Entries that fail or are
 * cut short get index 3, join GlobalState.selectedItems and are appended to items. Results that
 * change the queue set needRefresh, which UploadWorker polls to start the next head or to pause
 * once shareItems is empty. When the queue empties, a completion toast is shown and uploadTask is
 * cleared, which also stops ProgressTask updates.
 */
package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.ShareItem;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.Fragment_translate;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.ToastUtil;

class UploadHandler extends Handler {
    final UploadAdapter adapter;

    UploadHandler(UploadAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // Codes: -1 only shows an error, 1 carries a ResultCode, 2 ends one upload (arg1 == -1
        // marks a failure), 3 passes arg2 to deleteFailedFile and drops row 1. Other codes are
        // ignored.
        switch (msg.what) {
            case -1:
                // Only reports the error through the current activity; the queue, counter and
                // needRefresh are left alone, so UploadWorker keeps sleeping until another message
                // sets needRefresh.
                ResultCode error = (ResultCode) msg.obj;
                BaseActivity.currentInstance.handleErrorCode(error, adapter.context);
                return;
            case 1:
                // arg1 == -1 counts one failed upload before the result is read; counter later
                // picks the completion toast and its number.
                if (msg.arg1 == -1) {
                    adapter.counter++;
                }
                ResultCode result = (ResultCode) msg.obj;
                // Session expiry only asks the current activity to refresh its data; no entry
                // moves and needRefresh is not set, so the current head is not restarted here.
                if (result == ResultCode.SESSION_EXPIRED) {
                    BaseActivity.currentInstance.requestDataRefresh(adapter.context);
                } else if (result == ResultCode.UPLOAD_ABORTED) {
                    try {
                        // Both branches move every pending entry the same way; they differ only in
                        // calling addUnuploadedFooter, which happens while selectedItems is still
                        // empty, so it runs before the first moved entry joins that list.
                        if (GlobalState.selectedItems.size() == 0) {
                            adapter.addUnuploadedFooter();
                            // Each pass removes whatever row is at position 1, so n pending
                            // entries remove n rows from there; e.g. with three entries and items
                            // [r0, a, b, c, d], the loop leaves [r0, d].
                            for (int i = 0; i < GlobalState.shareItems.size(); i++) {
                                adapter.items.remove(1);
                                GlobalState.shareItems.get(i).index = 3;
                            }
                            try {
                                // Row 0 is dropped only when its index is 0; the catch covers an
                                // empty items list, where get(0) throws IndexOutOfBoundsException.
                                if (adapter.items.get(0).index == 0) {
                                    adapter.items.remove(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The moved entries are appended after whatever rows remain, and the
                            // same entries go into selectedItems.
                            GlobalState.selectedItems.addAll(GlobalState.shareItems);
                            adapter.items.addAll(GlobalState.shareItems);
                        } else {
                            for (int i2 = 0; i2 < GlobalState.shareItems.size(); i2++) {
                                adapter.items.remove(1);
                                GlobalState.shareItems.get(i2).index = 3;
                            }
                            try {
                                if (adapter.items.get(0).index == 0) {
                                    adapter.items.remove(0);
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            GlobalState.selectedItems.addAll(GlobalState.shareItems);
                            adapter.items.addAll(GlobalState.shareItems);
                        }
                        // Clearing shareItems leaves UploadWorker nothing to start on its next
                        // pass.
                        GlobalState.shareItems.clear();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    adapter.needRefresh = true;
                    adapter.counter = 0;
                    Fragment_translate.instance.refreshUploadList();
                    // Of the case-1 results, only the aborted one is also passed to
                    // Fragment_list's handleErrorCode.
                    Fragment_list.instance.handleErrorCode(result, adapter.context);
                } else if (result == ResultCode.LACK_OF_SPACE) {
                    // Lack of space shows its toast, then moves every pending entry as the aborted
                    // case does, and also stores the result code in each entry's count field.
                    ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.gp_toast_lackofspace));
                    try {
                        if (GlobalState.selectedItems.size() == 0) {
                            adapter.addUnuploadedFooter();
                            for (int i3 = 0; i3 < GlobalState.shareItems.size(); i3++) {
                                adapter.items.remove(1);
                                GlobalState.shareItems.get(i3).index = 3;
                                GlobalState.shareItems.get(i3).count = result.getCode();
                            }
                            try {
                                if (adapter.items.get(0).index == 0) {
                                    adapter.items.remove(0);
                                }
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                            GlobalState.selectedItems.addAll(GlobalState.shareItems);
                            adapter.items.addAll(GlobalState.shareItems);
                        } else {
                            for (int i4 = 0; i4 < GlobalState.shareItems.size(); i4++) {
                                adapter.items.remove(1);
                                GlobalState.shareItems.get(i4).index = 3;
                                GlobalState.shareItems.get(i4).count = result.getCode();
                            }
                            try {
                                if (adapter.items.get(0).index == 0) {
                                    adapter.items.remove(0);
                                }
                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }
                            GlobalState.selectedItems.addAll(GlobalState.shareItems);
                            adapter.items.addAll(GlobalState.shareItems);
                        }
                        GlobalState.shareItems.clear();
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                    adapter.needRefresh = true;
                    adapter.counter = 0;
                    Fragment_translate.instance.refreshUploadList();
                } else {
                    // Any other result moves only the head of the queue. FILE_REJECTED also
                    // records the file size and code in the database.
                    if (result == ResultCode.FILE_REJECTED) {
                        if (GlobalState.selectedItems.size() == 0) {
                            adapter.addUnuploadedFooter();
                            // Only the head entry moves: it gets index 3 and the code, joins
                            // selectedItems and is appended to items, while the rest of shareItems
                            // keeps waiting; it stays at index 0 of shareItems until removed
                            // below.
                            ShareItem shareItem = GlobalState.shareItems.get(0);
                            shareItem.index = 3;
                            shareItem.count = result.getCode();
                            GlobalState.selectedItems.add(shareItem);
                            UILApplication.database.updateFailedFileReason(shareItem.getSize(), result.getCode());
                            adapter.items.add(shareItem);
                        } else {
                            ShareItem shareItem2 = GlobalState.shareItems.get(0);
                            shareItem2.index = 3;
                            shareItem2.count = result.getCode();
                            GlobalState.selectedItems.add(shareItem2);
                            UILApplication.database.updateFailedFileReason(shareItem2.getSize(), result.getCode());
                            adapter.items.add(shareItem2);
                        }
                    } else if (GlobalState.selectedItems.size() == 0) {
                        adapter.addUnuploadedFooter();
                        ShareItem shareItem3 = GlobalState.shareItems.get(0);
                        shareItem3.index = 3;
                        // The try keeps a null result from stopping the move: a null msg.obj fails
                        // every comparison above and lands here, getCode throws, the catch prints
                        // it, and the entry moves with count unchanged.
                        try {
                            shareItem3.count = result.getCode();
                        } catch (Exception e7) {
                            e7.printStackTrace();
                        }
                        GlobalState.selectedItems.add(shareItem3);
                        adapter.items.add(shareItem3);
                    } else {
                        ShareItem shareItem4 = GlobalState.shareItems.get(0);
                        shareItem4.index = 3;
                        try {
                            shareItem4.count = result.getCode();
                        } catch (Exception e8) {
                            e8.printStackTrace();
                        }
                        GlobalState.selectedItems.add(shareItem4);
                        adapter.items.add(shareItem4);
                    }
                    // The head leaves shareItems together with row 1 of items; the size check
                    // skips both when shareItems is already empty.
                    if (GlobalState.shareItems.size() > 0) {
                        GlobalState.shareItems.remove(0);
                        adapter.items.remove(1);
                    }
                    // If that was the last entry, the finishing steps run and return; otherwise
                    // the list is redrawn and needRefresh lets UploadWorker start the new head.
                    if (GlobalState.shareItems.size() == 0) {
                        try {
                            if (adapter.items.get(0).index == 0) {
                                adapter.items.remove(0);
                            }
                        } catch (Exception e9) {
                            e9.printStackTrace();
                        }
                        // E.g. two failures leave counter at 2, and 2 is formatted into the
                        // failed-completion string; with zero the plain completion string is
                        // shown.
                        if (adapter.counter > 0) {
                            ToastUtil.showToast(adapter.context, String.format(adapter.context.getString(R.string.gp_toast_upload_complete_failed), Integer.valueOf(adapter.counter)));
                        } else {
                            ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.gp_toast_upload_complete));
                        }
                        adapter.counter = 0;
                        // While uploadTask is null each ProgressTask run skips its updates.
                        adapter.uploadTask = null;
                        Fragment_translate.instance.refreshUploadList();
                        // needRefresh with an empty shareItems makes UploadWorker's next pass call
                        // pause.
                        adapter.needRefresh = true;
                        return;
                    }
                    adapter.notifyDataSetChanged();
                    adapter.needRefresh = true;
                    return;
                }
                return;
            case 2:
                // A failure counts toward counter and moves the head as the general case-1 path
                // does, with index 3, selectedItems and an appended row, but without setting
                // count.
                if (msg.arg1 == -1) {
                    adapter.counter++;
                    if (GlobalState.selectedItems.size() == 0) {
                        // The try lets an empty shareItems, where get(0) throws, skip the move and
                        // still reach the removal and finishing steps below.
                        try {
                            adapter.addUnuploadedFooter();
                            ShareItem shareItem5 = GlobalState.shareItems.get(0);
                            shareItem5.index = 3;
                            GlobalState.selectedItems.add(shareItem5);
                            adapter.items.add(shareItem5);
                        } catch (Exception e10) {
                            e10.printStackTrace();
                        }
                    } else {
                        try {
                            ShareItem shareItem6 = GlobalState.shareItems.get(0);
                            shareItem6.index = 3;
                            GlobalState.selectedItems.add(shareItem6);
                            adapter.items.add(shareItem6);
                        } catch (Exception e11) {
                            e11.printStackTrace();
                        }
                    }
                } else {
                    // On success, arg2 goes to deleteFailedFile.
                    UILApplication.database.deleteFailedFile(msg.arg2);
                }
                try {
                    // Only a successful upload with a non-null FileEntry reaches
                    // Fragment_list.addFile; an obj of another type throws ClassCastException,
                    // which the catch absorbs.
                    FileEntry entry = (FileEntry) msg.obj;
                    if (!(msg.arg1 == -1 || entry == null)) {
                        Fragment_list.instance.addFile(entry);
                    }
                } catch (Exception e12) {
                    e12.printStackTrace();
                }
                if (GlobalState.shareItems.size() > 0) {
                    // Unlike case 1, the entry equal to currentItem, the one UploadWorker started,
                    // is removed rather than index 0; row 1 of items goes as well.
                    GlobalState.shareItems.remove(adapter.currentItem);
                    try {
                        adapter.items.remove(1);
                    } catch (Exception e13) {
                        e13.printStackTrace();
                    }
                }
                // Same finishing steps as the last-entry path of case 1, but refreshUploadList has
                // its own try, so a failure there still leaves needRefresh set.
                if (GlobalState.shareItems.size() == 0) {
                    try {
                        if (adapter.items.get(0).index == 0) {
                            adapter.items.remove(0);
                        }
                    } catch (Exception e14) {
                        e14.printStackTrace();
                    }
                    if (adapter.counter > 0) {
                        ToastUtil.showToast(adapter.context, String.format(adapter.context.getString(R.string.gp_toast_upload_complete_failed), Integer.valueOf(adapter.counter)));
                    } else {
                        ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.gp_toast_upload_complete));
                    }
                    adapter.counter = 0;
                    adapter.uploadTask = null;
                    try {
                        Fragment_translate.instance.refreshUploadList();
                    } catch (Exception e15) {
                        e15.printStackTrace();
                    }
                    adapter.needRefresh = true;
                    return;
                }
                adapter.notifyDataSetChanged();
                adapter.needRefresh = true;
                return;
            case 3:
                // Each step has its own try, so a failed database delete still lets removeItem
                // run.
                try {
                    UILApplication.database.deleteFailedFile(msg.arg2);
                } catch (Exception e16) {
                    e16.printStackTrace();
                }
                try {
                    adapter.removeItem(1);
                } catch (Exception e17) {
                    e17.printStackTrace();
                }
                // This check runs before the head is removed, so the finishing steps run here only
                // when shareItems was already empty; otherwise the head goes and needRefresh is
                // set for UploadWorker.
                if (GlobalState.shareItems.size() == 0) {
                    try {
                        if (adapter.items.get(0).index == 0) {
                            adapter.items.remove(0);
                        }
                    } catch (Exception e18) {
                        e18.printStackTrace();
                    }
                    if (adapter.counter > 0) {
                        ToastUtil.showToast(adapter.context, String.format(adapter.context.getString(R.string.gp_toast_upload_complete_failed), Integer.valueOf(adapter.counter)));
                    } else {
                        ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.gp_toast_upload_complete));
                    }
                    adapter.counter = 0;
                    adapter.uploadTask = null;
                    try {
                        Fragment_translate.instance.refreshUploadList();
                    } catch (Exception e19) {
                        e19.printStackTrace();
                    }
                    adapter.needRefresh = true;
                    return;
                }
                GlobalState.shareItems.remove(0);
                adapter.notifyDataSetChanged();
                adapter.needRefresh = true;
                return;
            default:
                return;
        }
    }
}
