/*
 * Searches the root folder's direct files and folders for a case-insensitive substring of a
 * keyword and shows the matches in a list. The results go through two lists: matchedEntities is
 * cleared and refilled by searchEntries, then copied into displayedEntities, the same list object
 * the adapter holds, which is mutated in place and followed by notifyDataSetChanged. showEntity
 * fills that list with an entity's folders and then its files, each group sorted by name with a
 * collator for Locale.CHINA. Tapping a row opens a local file, queues a download, or records a
 * file that is already fully downloaded as a cached transfer. initSearchViews puts the running
 * activity in a static field.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.FileListAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.Fragment_translate;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.FileOpener;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.TransferConverter;
import com.example.zerocloud.utils.imageloader.BitmapLoader;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in initSearchViews so other code can reach the running search screen.
	 */
	public static SearchActivity instance;

	private TextView backButton;
	private ImageView clearButton;
	EditText searchInput;
	LinearLayout searchLayout;
	private ListView resultList;
	BitmapLoader entityLoader;

	String query;
	/**
	 * The same instance is given to the adapter, so it must be cleared and refilled in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	List<FileEntry> displayedEntities = new ArrayList<FileEntry>();
	/**
	 * searchEntries only appends, so callers clear this first or results pile up across searches.
	 */
	private List<FileEntry> matchedEntities = new ArrayList<FileEntry>();
	FileEntry currentEntity;
	FileListAdapter resultAdapter;

	/**
	 * Public input for searchByKeyword, which copies it into query before searching.
	 */
	public String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_activity_search);

		initSearchViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSearchViews() {
		instance = this;
		entityLoader = new BitmapLoader();
		searchLayout = (LinearLayout) findViewById(R.id.group_search_layout);
		backButton = (TextView) findViewById(R.id.bt_gotoA);
		clearButton = (ImageView) findViewById(R.id.ivDeleteText);
		searchInput = (EditText) findViewById(R.id.etSearch);
		searchInput.setFocusable(true);
		searchInput.requestFocus();
		resultList = (ListView) findViewById(R.id.mListView);
		resultAdapter = new FileListAdapter(this, displayedEntities, Fragment_list.instance, loadingDialog, currentInstance.collatorComparator, entityLoader);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new SearchItemClickListener(this));

		clearButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchInput.setOnKeyListener(new SearchEnterKeyListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDeleteText:
			searchInput.setText("");
			break;
		case R.id.bt_gotoA:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Lowercases each name and the query and keeps names where indexOf finds the query: "rep"
	 * matches "Annual_Report.pdf". An empty query matches every entry because indexOf("") is 0.
	 * Files are added before folders, and the returned list is matchedEntities itself. An item
	 * whose check or conversion throws, for example on a null name, is printed and skipped.
	 */
	public List<FileEntry> searchEntries(FileEntry2 files) {
		if (files.files != null)
			for (int i = 0; i < files.files.size(); i++) {
				try {
					if (files.files.get(i).name.toLowerCase().indexOf(query.toLowerCase()) > -1) {
						try {
							FileEntry entry = TransferConverter.toTransferTask(files.files.get(i));
							
							matchedEntities.add(entry);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		if (files.folders != null)
			for (int i = 0; i < files.folders.size(); i++) {
				try {
					if (files.folders.get(i).name.toLowerCase().indexOf(query.toLowerCase()) > -1) {
						try {
							FileEntry entry = TransferConverter.toTransferTask(files.folders.get(i));
							
							matchedEntities.add(entry);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		return matchedEntities;
	}

	public void searchByKeyword() {
		// The keyboard is hidden even when keyword is null and no search runs.
		hideSoftKeyboard();

		query = keyword;
		if (query != null) {
			if (matchedEntities != null)
				matchedEntities.clear();

			// searchEntries does not descend into subfolders, so only the root folder's direct
			// files and folders are searched.
			searchEntries(Fragment_list.rootFolder.state);

			displayedEntities.clear();
			displayedEntities.addAll(matchedEntities);

			resultAdapter.notifyDataSetChanged();
		}
	}
	
	public void onRemoteResult(FileEntry2 files) {
		// The remote result is passed to a task queued on connectionThread, not handled on the UI
		// thread.
		connectionThread.addTask(new SearchItemLoadTask(this, files));
	}

	/**
	 * Clears the displayed list and both group lists first. When the entity is selected nothing is
	 * converted, so the list ends up empty. Otherwise its folders are shown before its files, each
	 * group sorted on its own by name.
	 */
	public void showEntity(FileEntry entity) {
		Logger.logWarn("debug", "dangqian entity load - " + entity.getName());
		if (displayedEntities != null)
			displayedEntities.clear();
		if (folders != null)
			folders.clear();
		if (files != null)
			files.clear();

		if (!entity.isSelected()) {
			List<FileEntry2> folders2 = entity.state.folders;
			List<com.example.zerocloud.prot.model.FileEntry> files2 = entity.state.files;

			if (folders2 != null)
				for (int i = 0; i < folders2.size(); i++) {
					this.folders.add(TransferConverter.toTransferTask(folders2.get(i)));
				}
			if (files2 != null)
				for (int i = 0; i < files2.size(); i++) {
					this.files.add(TransferConverter.toTransferTask(files2.get(i)));
				}
		}

		Collections.sort(folders, entityComparator);
		Collections.sort(files, entityComparator);

		displayedEntities.addAll(folders);
		displayedEntities.addAll(files);

		resultAdapter.notifyDataSetChanged();
	}

	// sorted folders
	ArrayList<FileEntry> folders = new ArrayList<FileEntry>();
	// sorted files
	ArrayList<FileEntry> files = new ArrayList<FileEntry>();

	Comparator<FileEntry> entityComparator = new EntityComparator();

	Handler handler = new SearchHandler(this);

	/**
	 * A raw Comparator that casts both arguments, so anything that is not a FileEntry throws
	 * ClassCastException.
	 */
	class EntityComparator implements Comparator {
		@Override
		public int compare(Object file1, Object file2) {
			return compareEntities((FileEntry) file1, (FileEntry) file2);
		}

		public int compareEntities(FileEntry entity1, FileEntry entity2) {
			String name1 = entity1.getName();
			String name2 = entity2.getName();

			Collator collator = Collator.getInstance(Locale.CHINA);

			// Collator results are reduced to -1, 0 or 1; for example compare("b", "a") > 0 gives
			// 1.
			return collator.compare(name1, name2) < 0 ? -1 : collator.compare(name1, name2) > 0 ? 1 : 0;
		}
	}

	public void closeSearch() {
		finish();
	}

	public void refreshSearchResults() {
		if (resultAdapter != null)
			resultAdapter.notifyDataSetChanged();
	}

	public void onItemClick(FileEntry entity) {
		// A non-empty description is used as a local path and opened directly, and so is any
		// entity already flagged as downloading.
		if (!"".equals(entity.getDescription()) || entity.info.downloading) {
			File file = new File(entity.getDescription());
			FileOpener.open(this, file);
		} else {
			
				// The timeout hint appears only when all three conditions hold together; otherwise
				// the download path runs.
				if (UILApplication.getInstance().isSyncing && !UILApplication.getInstance().hasSpaceLeft() && FormatUtil.isExpired(UILApplication.getInstance().activeCount, UILApplication.getInstance().counter)) {
					showTimeoutHint();
				} else {
					// The flag is set before the remoteFiles check, so an entity already in that
					// list returns with the flag still true.
					entity.info.downloading = true;

					if (GlobalState.remoteFiles.contains(TransferConverter.toFolderEntry(entity)))
						return;

					// Downloads go to dataDir/<userId>/personDown, which is created when it is
					// missing.
					File folder = new File(UILApplication.dataDir + "/" + UILApplication.getInstance().sessionConfig.getLoginInfo().userId + "/personDown");
					if (!folder.exists())
						folder.mkdirs();
					File file = new File(folder.getPath() + "/" + entity.name);
					// A missing local file is queued for download as a one-element list.
					if (!file.exists()) {
						List<com.example.zerocloud.prot.model.FileEntry> temp = new ArrayList<com.example.zerocloud.prot.model.FileEntry>();
						temp.add(TransferConverter.toFolderEntry(entity));
						Fragment_translate.instance.addDownloadItems(temp);
					} else {
						// Equal sizes count as complete: with info.size 1024 and a 1024-byte file
						// nothing is downloaded. The stored task for this offset is used, or a new
						// one pointing at the local path, and it goes to the front of cachedFiles.
						if (entity.info.size == file.length()) {
							// already fully downloaded locally
							entity.info.downloading = false;

							TransferTask task = null;
							try {
								task = UILApplication.database.getNetFile(entity.offset, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							if (task == null) {
								task = new TransferTask();
								task.setPosition(entity.offset);
								task.setUrl(file.getPath());
							}

							Fragment_list.cachedFiles.add(0, task);

							if (resultAdapter != null)
								resultAdapter.notifyDataSetChanged();
							try {
								Fragment_translate.instance.refreshAdapters();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							List<com.example.zerocloud.prot.model.FileEntry> temp = new ArrayList<com.example.zerocloud.prot.model.FileEntry>();
							temp.add(TransferConverter.toFolderEntry(entity));
							Fragment_translate.instance.addDownloadItems(temp);
						}
					}
				}
			}
	}
}
