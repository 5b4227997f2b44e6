/*
 * Receives batches of server messages through the Observer callback and hands each batch to a
 * background worker that runs a MessageDispatchTask. Each call starts the worker if it is not
 * running and resets the new-message flag that the task later sets. If the user is logged in on
 * the first run, it clears both of those flags. The observer then removes itself, so each
 * registration handles a single notification.
 */
package com.example.zerocloud.prot.notify;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.security.key.CipherKey;
import com.example.zerocloud.ui.TaskQueueThread;
import com.example.zerocloud.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 消息分发类：从服务器接收到消息，根据不同的消息类型更新不同的UI
 * 目前实现功能：1.根据不同消息的类型更新不同UI 2.每接收到一条消息就提示用户有新消息未读
 */
public class MessageObserver implements Observer {

	/**
	 * 用于与消息发送方ID比较的ID
	 */
	long lastUpdate = 0;

	public void setLastUpdate(long lastUpdate) {

		this.lastUpdate = lastUpdate;
	}

	/**
	 * Indexed by the group type ordinal in MessageDispatchTask, so this order must match that
	 * enum.
	 */
	String[] groupTypeNames = new String[] { "亲人朋友", "校友同学", "工作同事", "兴趣爱好", "生活休闲", "娱乐游戏" };// GroupTypeID type

	List<GroupMessage> pendingMessages = new ArrayList<GroupMessage>();
	ServerInfo mainNotifier = null;
	CipherKey dbHelper = null;
	boolean hasNewMessages = false;

	TaskQueueThread worker = new TaskQueueThread();

	/**
	 * 这个函数在收到一组的服务器消息通知的时候被调用
	 */
	@Override
	public void update(Observable observable, Object data) {

		// Reset before the task is queued, because the worker thread writes this flag while it
		// dispatches.
		hasNewMessages = false;

		if (!worker.isRunning())
			worker.start();
		{
			if (UILApplication.getInstance().isLogged
					&& UILApplication.getInstance().isFirstRun) {
				UILApplication.getInstance().isLogged = false;
				// 表示已经不是第一次运行了。
				UILApplication.getInstance().isFirstRun = false;

				Logger.logWarn("abc", "isComplete修改进入");

			}
			List<GroupMessage> messages = (List<GroupMessage>) data;

			// 添加计数一个通知
			total = total + messages.size();
			Logger.logWarn("abc", messages.size() + "啊哦。。。。。我被通知了 "
					+ total + "个" + messages.size());

			worker.addTask(new MessageDispatchTask(this, messages));
		}
		// 只通知一次，取消观察
		observable.deleteObserver(this);
	}

	int leng = 0;
	int total = 0;

}
