/*
 * Main-thread Handler that takes the results the background tasks post through scrollHandler and
 * updates the fragment's UI and shared state. The what code picks the action. -1 and 13 report
 * errors, 0 counts delete replies, and 1, 3, 4, 5 and 7 close the operation menu after a create,
 * rename, move, refresh or root load. 8 applies the package remaining time. The other codes clear
 * pendingFiles, open the scanner, scroll the list or start loadRootFolder.
 */
package com.example.zerocloud.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.ChoicePathActivity;
import com.example.zerocloud.ui.SearchActivity;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;

import java.util.Calendar;

class FragmentListHandler extends Handler {
	final Fragment_list listFragment;

	FragmentListHandler(Fragment_list fragment) {
		this.listFragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -1: // 请求信息，操作结果错误
			ResultCode resultCode = (ResultCode) msg.obj;
			// A connection error goes to waitForService instead of handleErrorCode. In both cases
			// the refresh and the loading dialog are stopped below.
			if (resultCode == ResultCode.CONNECTION_ERROR) {
				this.listFragment.waitForService();
			} else {
				// 操作错误码
				this.listFragment.handleErrorCode(resultCode,
						this.listFragment.getActivity());
			}
			this.listFragment.listView.stopRefresh();
			this.listFragment.loadingDialog.dismiss();
			break;
		case 0: // 请求删除信息，如果删除失败，显示提示；多文件删除成功或失败都要显示一次信息
			// arg1 -1 marks a failed delete and obj holds its result code. Otherwise obj is the
			// deleted file's size as a Long, and it is subtracted from usedSpace.
			if (msg.arg1 == -1) {
				ResultCode resultCode1 = (ResultCode) msg.obj;
				if (resultCode1 != ResultCode.SUCCESS) {
					this.listFragment.handleErrorCode(resultCode1,
							this.listFragment.getActivity());
				}
			} else {
				this.listFragment.session.usedSpace -= (Long) msg.obj;
			}
			// Each reply counts once, success or failure, so deletedCount reaches deleteTotal
			// after every delete has answered. Example: with deleteTotal 3, the message is
			// formatted with 1 and 3, then 2 and 3, then 3 and 3, and that third reply also closes
			// the menu and the dialog.
			this.listFragment.deletedCount += 1;

			// 删除文件/文件夹的进度显示框
			if (this.listFragment.deleteTotal > 1)
				this.listFragment.loadingDialog.setMessage(String
						.format(this.listFragment.getActivity().getString(
								R.string.gp_text_fragmentlist_deleting),
								new Object[] {
										Integer.valueOf(this.listFragment.deletedCount),
										Integer.valueOf(this.listFragment.deleteTotal) }));
			// 全部处理完毕
			if (this.listFragment.deletedCount == this.listFragment.deleteTotal) {
				// Reset so the next batch counts from zero. deleteTotal is not reset here.
				this.listFragment.deletedCount = 0;
				this.listFragment.hideOperationMenu();
				this.listFragment.loadingDialog.dismiss();
			}
			Logger.logVerbose("log-----", "0");
			break;
		case 1: // 新建文件夹，操作已经完成，关闭菜单
			this.listFragment.hideOperationMenu();
			Logger.logVerbose("log-----", "1");
			break;
		case 2:
			// Empties the shared static pendingFiles list.
			Fragment_list.pendingFiles.clear();
			Logger.logVerbose("log-----", "2");
			break;
		case 3:// 重命名完成，或搜索完列表刷新
			this.listFragment.hideOperationMenu();
			// If a SearchActivity instance is alive, it is closed as well.
			if (SearchActivity.instance != null)
				SearchActivity.instance.closeSearch();
			Logger.logVerbose("log-----", "3");
			break;
		case 4:// 移动文件(夹)完成
			this.listFragment.hideOperationMenu();
			Logger.logVerbose("log-----", "4");
			break;
		case 5:// 刷新文件夹完成，停止刷新
			// Publishes the newly loaded folder as the ChoicePathActivity selected folder before
			// the refresh ends.
			ChoicePathActivity.selectedFolder = Fragment_list.rootFolder.state;
			this.listFragment.hideOperationMenu();
			this.listFragment.loadingDialog.dismiss();
			this.listFragment.finishRefresh();
			Logger.logVerbose("log-----", "5");
			break;
		case 6:
			Logger.logVerbose("log-----", "6");
			break;
		case 7:// 加载选择文件夹列表完成
			// An empty root with no sessionSet shows operationLayout and turns sorting off.
			if ((Fragment_list.rootFolder.state.files.size() == 0)
					&& (Fragment_list.rootFolder.state.folders.size() == 0)
					&& (this.listFragment.sessionSet == null)) {
				this.listFragment.operationLayout.setVisibility(View.VISIBLE);
				this.listFragment.sortEnabled = false;
			}
			this.listFragment.hideOperationMenu();
			ChoicePathActivity.selectedFolder = Fragment_list.rootFolder.state;
			
			this.listFragment.loadingDialog.dismiss();
			Logger.logVerbose("log-----", "7");
			break;
		case 8:// 显示试用天数(需判断使用天数在15天以内)
			// A packageType of 0 skips all of the time handling.
			if (this.listFragment.pkgRequest.packageType != 0) {
				// Copies the start time and remaining time into the application singleton and
				// stamps activeCount with the current time in whole seconds.
				UILApplication.getInstance().isSyncing = true;
				UILApplication.getInstance().startTime = this.listFragment.pkgRequest.startTime;
				UILApplication.getInstance().activeCount = (int) (System
						.currentTimeMillis() / 1000);
				UILApplication.getInstance().counter = this.listFragment.pkgRequest.remainingTime;
				// A remaining time of zero or less takes this branch. Its absolute value is turned
				// into days and passed with a second argument of true, and restDays is not
				// updated.
				if (this.listFragment.pkgRequest.remainingTime <= 0) {
					int restDays = FormatUtil.daysOf(Math
							.abs(this.listFragment.pkgRequest.remainingTime));
					this.listFragment.showTimeoutHint(restDays, true, false);
					break;
				}
				int daysOfHint = FormatUtil.daysOf(this.listFragment.pkgRequest.remainingTime);
				// With fewer than 15 days left, the hint shows at most once per day of month per
				// account, tracked by the prefs day count. Example: last shown on the 4th and
				// today is the 4th, so nothing shows. On the 5th it shows and stores 5.
				if (daysOfHint < 15) {
					Calendar calendar = Calendar.getInstance();
					int today = calendar.get(Calendar.DAY_OF_MONTH);
					int lastpop = this.listFragment.prefs.getDayCount(String
							.valueOf(this.listFragment.session.getAccount().id));
					if (today != lastpop) {
						this.listFragment.prefs.setDayCount(
								String.valueOf(this.listFragment.session.getAccount().id),
								today);
						this.listFragment.showTimeoutHint(daysOfHint, false,
								false);
					}
				}
				this.listFragment.restDays = daysOfHint;
			}
			break;
		case 9:// 弹出新建文件夹的对话框
			// Calls openScanner. NewFolderNameTask posts what 9 after it picks a free name.
			this.listFragment.openScanner();
			Logger.logVerbose("log-----", "9");
			break;
		case 10:
			// Jumps the list to position 130.
			this.listFragment.listView.setSelection(130);
			break;
		case 11:
			try {
				// Selects the row two below the first visible one. Any exception is only printed.
				this.listFragment.listView.setSelection(this.listFragment.listView
						.getFirstVisiblePosition() + 2);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			break;
		case 12:
			this.listFragment.loadRootFolder();
			Logger.logVerbose("log-----", "12");
			break;
		case 13:// 加载文件夹出错
			this.listFragment.listView.stopRefresh();
			this.listFragment.loadingDialog.dismiss();

			ResultCode resultCode2 = (ResultCode) msg.obj;
			// LoadPathTask posts 13 with no obj after an exception, so a null code is handled as a
			// connection error.
			if (resultCode2 == null) {
				resultCode2 = ResultCode.CONNECTION_ERROR;
			}
			this.listFragment.handleErrorCode(resultCode2,
					this.listFragment.getActivity());
			break;
		}
	}
}
