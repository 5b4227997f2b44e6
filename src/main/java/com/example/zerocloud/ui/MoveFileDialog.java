/*
 * Lets the user pick a destination folder for the entries in Fragment_list.instance.moveItems.
 * onCreate wires the views, then opens Fragment_list.selectedFolder: it adds that folder to a
 * breadcrumb bar and lists its child entries, leaving out those that match unselected move items,
 * sorted by name with a Chinese-locale Collator. Row clicks go to MoveFileItemClickListener and
 * breadcrumb selections go to MoveFileSelectCallback. openRemoteFolder queues a MoveFileTask on
 * connectionThread. OK hands allItems and currentItem to Fragment_list.instance.moveSelectedTo and
 * closes; back and cancel just close.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.utils.TransferConverter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 移动文件对话框
 */
@SuppressLint({ "SdCardPath", "DefaultLocale" })
public class MoveFileDialog extends BaseActivity implements View.OnClickListener{
	private HorizontalScrollView pathScrollView = null;
	private ViewGroup pathContainer;
	private BreadcrumbBar pathBrowser = null;
	// Item list that the breadcrumb bar is built on; it starts empty and grows through
	// appendBreadcrumb.
	List<FileEntry> pathItems;
	private ListView listView;
	/**存放当前目录下显示的子目录*/
	List<FileEntry> selectedItems=new ArrayList<FileEntry>();
	private Button backButton;
	private Button cancelButton;
	private Button okButton;
	// Children of the folder being listed; showSubfolders replaces it with a filtered copy.
	private List<FileEntry2> remoteFiles;
	// The same list object as Fragment_list.instance.moveItems, not a copy, so selection flags set
	// there decide the filtering here.
	List<FileEntry> allItems;
	private FileAdapter fileAdapter;
	private FileEntry initialItem = null;
	// Destination handed to moveSelectedTo when OK is pressed; openStartFolder sets it to the
	// starting folder.
	FileEntry currentItem = null;
	// Target row for a pending scroll; showSubfolders resets it to 0 after using it.
	int scrollPosition = 0;
	private boolean needScroll = false;
	// Pending messages and callbacks for this activity are dropped in onDestroy.
	Handler handler = new MoveFileHandler(this);

	/**
	 * 初始化控件
	 */
	private void initMoveViews() {

		// Read in initMoveViews, so Fragment_list.instance must already exist when this dialog is
		// created.
		allItems=Fragment_list.instance.moveItems;
		remoteFiles=new ArrayList<FileEntry2>();
		pathItems = new ArrayList<FileEntry>();
		backButton=(Button)findViewById(R.id.movefile_back);
		pathScrollView=(HorizontalScrollView)findViewById(R.id.h_bar3);
		pathContainer = (ViewGroup) findViewById(R.id.h_bar_framelayout3);
		okButton=(Button) findViewById(R.id.dialog_movefilepath_ok);
		cancelButton=(Button) findViewById(R.id.dialog_movefilepath_cancel);
		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		listView=(ListView)findViewById(R.id.listview3);
		listView.setOnItemClickListener(new MoveFileItemClickListener(this));
	}

	/**
	 * 初始化面包屑导航栏
	 */
	private void initBreadcrumbBar() {
		// The bar draws its items into pathContainer, scrolls them inside pathScrollView and keeps
		// them in pathItems.
		pathBrowser = new BreadcrumbBar(this, pathContainer,pathScrollView, pathItems);
		pathBrowser.setListener(new MoveFileSelectCallback(this));
	}

	/**
	 * 向面包屑导航栏的布局中，加载一个新的目录项
	 * @param item
	 */
	void appendBreadcrumb(FileEntry item) {
		pathBrowser.appendItem(item);
	}

	/**
	 * 在连接线程中执行针对该远端目录的任务
	 * @param item
	 */
	void openRemoteFolder(FileEntry2 item) {
		// The task runs later on the connection thread; this call only queues it and returns.
		connectionThread.addTask(new MoveFileTask(this, item));
	}

	/**
	 * 根据选中的目录，显示它下一级的目录和文件
	 * @param item 选中的目录
	 */
	void showSubfolders(FileEntry item) {
		// Clearing first ensures the list only ever holds the children of the item passed in.
		if(selectedItems.size()!=0)
		{
			selectedItems.clear();
		}
		// If the item itself is marked selected, no children are added and the list is shown
		// empty.
		if(!item.isSelected())
		{
			remoteFiles=item.state.children;
			// Null children also leave the list empty.
			if(remoteFiles!=null)
			{
				// Drop every child whose remote matches an unselected entry in allItems, from a copy
				// so that item.state.children keeps it.
				remoteFiles=new ArrayList<FileEntry2>(remoteFiles);
				// Example: children [A, B, C] with B's entry unselected and C's entry selected in
				// allItems, so only B is removed and A and C are listed; contains and remove rely
				// on FileEntry2 equality.
				for(int i=0;i<allItems.size();i++)
				{
					if(!allItems.get(i).isSelected())
					{
						if(remoteFiles.contains(allItems.get(i).state))
						{
							remoteFiles.remove(allItems.get(i).state);
						}
					}
				}
				for(int i=0;i<remoteFiles.size();i++)
				{
					// Each remaining remote child becomes a FileEntry row through
					// TransferConverter.
					FileEntry temp=TransferConverter.toTransferTask(remoteFiles.get(i));
					selectedItems.add(temp);
				}
			}
		}
		PathComparator comp=new PathComparator();
		//按照目录名称进行排序
		Collections.sort(selectedItems, comp);
		// A new adapter is set on every call, so the list always shows the latest contents of
		// selectedItems.
		fileAdapter=new FileAdapter(selectedItems);
		listView.setAdapter(fileAdapter);
		if (needScroll) {
			// Scroll once, then clear the request so later listings do not scroll again.
			listView.smoothScrollToPosition(scrollPosition);
			scrollPosition = 0;
			needScroll = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.movefile_back:
			case R.id.dialog_movefilepath_cancel:
				finish();
				break;
			case R.id.dialog_movefilepath_ok:

				try {
					// Any exception from the move is only logged, and the dialog still closes
					// below.
					Fragment_list.instance.moveSelectedTo(allItems, currentItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Dropping queued messages stops the handler from acting on this activity after it is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 列表项各个控件的绑定类
	 */
	private class ViewHolder {
		ImageView icon;
		TextView label;
	}

	/**
	 *目录内容的adapter类
	 */
	@SuppressLint("DefaultLocale")
	private class FileAdapter extends BaseAdapter {
		/**
		 * One holder field is shared by all rows; getView reassigns it on each call before using
		 * it.
		 */
		ViewHolder holder;
		List<FileEntry> items;

		public FileAdapter(List<FileEntry> paramList)
		{
			items= paramList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the widgets stored in its tag instead of inflating the layout
			// again.
			if (convertView == null)
			{
				convertView = View.inflate(MoveFileDialog.this,R.layout.item_filepath, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.item3_iv);
				holder.label = (TextView) convertView.findViewById(R.id.item3_tv);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			FileEntry item = items.get(position);
			// Every row gets the folder icon, whatever kind of entry it is.
			holder.icon.setImageResource(R.drawable.folder);
			holder.label.setText(item.getName());
			return convertView;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is just its position in the sorted list.
			return position;
		}
	}

	/**
	 * 目录排序对比的比较器类
	 * @see Comparator
	 */
	private class PathComparator implements Comparator
	{
		public int compare(Object object1, Object object2)
		{
			// Both arguments are cast to FileEntry; any other type throws ClassCastException.
			return compareNames((FileEntry) object1, (FileEntry) object2);
		}
		/**
		 * 按照目录的名称，由升序排序
		 */
		public int compareNames(FileEntry item1, FileEntry item2) {
			String name1= item1.getName();
			String name2=item2.getName();
			// A fresh Collator for Locale.CHINA is fetched on every comparison.
			Collator collator = Collator.getInstance(Locale.CHINA);
			// The collator result is reduced to -1, 0 or 1; names that compare equal keep their
			// relative order, because Collections.sort is stable.
			return collator.compare(name1, name2) < 0 ? -1
					: (collator.compare(name1, name2) > 0 ? 1 : 0);
		}
	}

	/**
	 * 实例化目录列表的类,加载面包屑导航栏
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_movefilepath);
		// initMoveViews() must run before openStartFolder(), because openStartFolder() uses the views and allItems that initMoveViews() sets up.
		initMoveViews();
		openStartFolder();
	}
	// The dialog opens at Fragment_list.selectedFolder. initBreadcrumbBar() must come before appendBreadcrumb(), because appendBreadcrumb()
	// appends to pathBrowser. A failure while loading is only logged, and the dialog stays open.
	public void openStartFolder() {
		// The starting folder comes from the static Fragment_list.selectedFolder, and it also
		// becomes the default destination.
		initialItem = Fragment_list.selectedFolder;
		currentItem = initialItem;
		initBreadcrumbBar();
		try {
			appendBreadcrumb(currentItem);
			showSubfolders(currentItem);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
