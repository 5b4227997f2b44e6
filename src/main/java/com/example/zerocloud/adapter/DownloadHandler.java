/*
 * Applies each finished, failed or errored download to the shared queue and the screens that show
 * it, running on the handler's thread. DownloadLoop claims the head of GlobalState.remoteFiles and
 * clears adapter.active. Messages 2 and 3 remove adapter.currentFile, refresh the lists and set
 * active back to true, which lets the loop claim the next task. When the queue empties, the
 * batch's failure count is toasted and reset, and adapter.downloader is cleared so
 * ProgressTimerTask stops updating. A what of -1 carries only a ResultCode for the current
 * activity.
 */
package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.Fragment_translate;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.SearchActivity;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.prot.result.ResultCode;

/**
 * Receives download results on the handler's thread and advances the shared queue. An arg1 of -1
 * marks a failed task, and msg.obj then holds a ResultCode instead of a
 * TransferTask.
 */
class DownloadHandler extends Handler {
        /**
         * Owning adapter, whose failedCount, currentFile, downloader and active fields are shared
         * with DownloadLoop and ProgressTimerTask.
         */
        final DownloadListAdapter adapter;

        DownloadHandler(DownloadListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (msg.arg1 == -1) {
                        // failedCount counts failures in the current batch; it is shown once the
                        // queue drains.
                        adapter.failedCount++;
                        // DownloadLoop's own failure message carries no obj, so the cast yields
                        // null and fails this test. A refresh-required failure asks for a data
                        // refresh and leaves at once, without removing currentFile or setting
                        // active.
                        if ((ResultCode) msg.obj == ResultCode.REFRESH_REQUIRED) {
                            BaseActivity.currentInstance.requestDataRefresh(adapter.context);
                            break;
                        }
                    }

                    // Drop the finished or failed task so the loop's next claim reaches the
                    // following entry.
                    if (GlobalState.remoteFiles.size() > 0) {
                        GlobalState.remoteFiles.remove(adapter.currentFile);
                    }

                    if (GlobalState.remoteFiles.size() == 0) {
                        if (adapter.failedCount > 0) {
                            ToastUtil.showToast(adapter.context, String.format(adapter.context.getString(R.string.gp_toast_download_complete_failed), adapter.failedCount));
                        }

                        adapter.failedCount = 0;

                        // Clearing downloader makes ProgressTimerTask skip its updates until it is
                        // set again.
                        adapter.downloader = null;

                        // Each fragment call is wrapped so that one throwing call does not stop
                        // the queue bookkeeping below.
                        try {
                            Fragment_translate.instance.enterDownloadEditMode();

                            Fragment_translate.instance.refreshCompleteList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // Only successes reach the cache, and the contains check keeps one entry
                        // per task; new entries go to index 0 so the latest appears first.
                        if (msg.arg1 != -1 && !Fragment_list.cachedFiles.contains(msg.obj)) {
                            Fragment_list.cachedFiles.add(0, (TransferTask) msg.obj);

                            try {
                                Fragment_translate.instance.refreshAdapters();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Fragment_list.instance.refreshAdapter();
                        if (SearchActivity.instance != null) {
                            SearchActivity.instance.refreshSearchResults();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Setting active releases DownloadLoop to claim the next queued task.
                    adapter.active = true;
                    adapter.notifyDataSetChanged();
                    break;
                // Same flow as case 2, except successes are not added to the cached list and a
                // drained queue also re-sorts the local files.
                case 3:
                    if (msg.arg1 == -1) {
                        ++adapter.failedCount;
                    }

                    if (GlobalState.remoteFiles.size() > 0) {
                        GlobalState.remoteFiles.remove(adapter.currentFile);
                    }

                    if (GlobalState.remoteFiles.size() == 0) {
                        if (adapter.failedCount > 0) {
                            ToastUtil.showToast(adapter.context, String.format(adapter.context.getString(R.string.gp_toast_download_complete_failed), adapter.failedCount));
                        }

                        adapter.failedCount = 0;

                        adapter.downloader = null;

                        try {
                            Fragment_translate.instance.enterDownloadEditMode();
                            Fragment_translate.instance.refreshCompleteList();
                            Fragment_list.instance.sortLocalFiles();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        Fragment_list.instance.refreshAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    adapter.active = true;
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    // A what of -1 reports a ResultCode to the current activity without touching
                    // the queue.
                    if (msg.what == -1) {
                        ResultCode code = (ResultCode) msg.obj;
                        BaseActivity.currentInstance.handleErrorCode(code, adapter.context);
                    }
            }

        }
    }
