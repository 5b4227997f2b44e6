/*
 * Backs the list of finished transfers: each row shows a local file's name, date, size and an icon
 * or thumbnail, and tapping a row opens a delete, save and share bar. The small listener classes
 * bound in getView call back into deleteItem, saveFile and processFile with the position captured
 * at bind time. They all share selectedPosition, which marks the single row whose bar is open.
 * saveFile and processFile decrypt first when the user's stored flag is set and the task status is
 * 1, then copy the file into the per-user cloud directory or hand it to a share chooser.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.FileSharer;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.data.TaskHolder;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.ui.ImageShow.SingleImageActivity;
import com.example.zerocloud.ui.LoadingDialog;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FileManager;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.ImageExtensions;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.crypto.FileEncryptor;
import com.example.zerocloud.utils.imageloader.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.example.zerocloud.prot.common.Base64Codec;

public class CompletedFilesAdapter extends BaseAdapter {
    Context context;
    /**
     * Per-user settings store taken from the application; its flag keyed by the user id decides
     * whether files are decrypted before saving or sharing.
     */
    PrefStore storage;
    List<TaskHolder> items;
    /**
     * Supplies image thumbnails keyed by the task's position; getView passes this adapter to it
     * along with that key.
     */
    BitmapLoader thumbnailLoader;
    /**
     * Shown for the duration of delete, save and share work and dismissed at the end of the same
     * call.
     */
    LoadingDialog progressDialog;
    /**
     * Position of the row whose action bar is open, or -1 when none is; set by RowClickListener
     * and reset to -1 by the three action listeners.
     */
    int selectedPosition = -1;
    /**
     * Lower-case extensions that get a thumbnail attempt, checked only after a file_<ext> drawable
     * has been found for the name.
     */
    List<String> imageExtensions = new ArrayList();
    List<String> videoExtensions = new ArrayList();
    /**
     * Reassigned by every getView call, so it holds the file of whichever row was bound last, not
     * of any fixed position.
     */
    File currentFile;


    public CompletedFilesAdapter(Context context, List<TaskHolder> list, BitmapLoader image_loader, LoadingDialog loginTask) {
        this.context = context;
        this.items = list;
        this.thumbnailLoader = image_loader;
        this.progressDialog = loginTask;
        storage = UILApplication.dataManager;
        initExtensions();
    }

    /**
     * Fills both extension lists once per adapter; entries must stay lower case because getView
     * lower-cases the extension before the lookup.
     */
    private void initExtensions() {
        imageExtensions.add("jpeg");
        imageExtensions.add("jpg");
        imageExtensions.add("png");
        imageExtensions.add("gif");
        imageExtensions.add("bmp");
        videoExtensions.add("rmvb");
        videoExtensions.add("mp4");
        videoExtensions.add("mov");
        videoExtensions.add("rm");
        videoExtensions.add("avi");
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        // Child views are looked up only for newly inflated rows; recycled rows reuse the
        // ViewHolder stored as the view's tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.completeitem, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.complete_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.complete_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.complete_time);
            holder.sizeView = (TextView) convertView.findViewById(R.id.complete_size);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.item_delete_view);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete_compitem);
            holder.localButton = (Button) convertView.findViewById(R.id.btn_tolocal_compitem);
            holder.shareButton = (Button) convertView.findViewById(R.id.btn_toshare_compitem);
            holder.deleteBar = (LinearLayout) convertView.findViewById(R.id.ln_text_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebind on every call so recycled rows act on their current position
        holder.rowLayout.setOnClickListener(new RowClickListener(this, holder, index));
        holder.deleteButton.setOnClickListener(new DeleteClickListener4(this, index));
        holder.localButton.setOnClickListener(new SaveToLocalClickListener(this, index));
        holder.shareButton.setOnClickListener(new ShareClickListener(this, index));
        // 长按图片：查看大图（可切换到其它已下载的图片）
        holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The path is read when the press happens; returning false for non-images leaves
                // the long press unconsumed.
                String path = items.get(index).getTask().getUrl();
                boolean image = ImageExtensions.isImageFile(path);
                if (image)
                    context.startActivity(new Intent(context, SingleImageActivity.class).putExtra("path", path));
                return image;
            }
        });
        // State is restored from selectedPosition because a recycled view may still show another
        // row's bar and checked icon.
        if (selectedPosition == index) {
            holder.deleteBar.setVisibility(View.VISIBLE);
            holder.deleteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_item_cked));
        } else {
            holder.deleteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fragment_item_ck));
            holder.deleteBar.setVisibility(View.GONE);
        }
        // Name, date and size come from the local file at the task's URL; for a path that does not
        // exist, File reports length 0 and modified time 0.
        currentFile = new File(this.items.get(index).getTask().getUrl());
        holder.nameView.setText(currentFile.getName());
        holder.timeView.setText(DateFormatter.formatDateTime(currentFile.lastModified()));
        holder.sizeView.setText(FormatUtil.formatSize(currentFile.length()));
        if (currentFile.isDirectory()) {
            holder.icon.setImageResource(R.drawable.folder);
        } else {
            // Icon by extension: for "Photo.JPG" the text after the last dot lower-cases to "jpg"
            // and the drawable "file_jpg" is looked up by name; getIdentifier returns 0 when no
            // such drawable exists, which selects file_default.
            String str = currentFile.getName().trim();
            int lastIndexOf = str.lastIndexOf(".");
            if (lastIndexOf != -1) {
                str = str.substring(lastIndexOf + 1).toLowerCase();
                try {
                    lastIndexOf = context.getResources().getIdentifier("file_" + str, "drawable", context.getPackageName());
                    if (lastIndexOf > 0) {
                        Bitmap bitmap;
                        if (imageExtensions.contains(str)) {
                            // Images try the loader's thumbnail first and keep the type icon when
                            // it returns null.
                            bitmap = thumbnailLoader.loadBitmapDefault(this, this.items.get(index).getTask().getPosition(), 0L);
                            if (bitmap != null) {
                                holder.icon.setImageBitmap(bitmap);
                            } else {
                                holder.icon.setImageResource(lastIndexOf);
                            }
                        } else if (videoExtensions.contains(str)) {
                            // Videos get a 90 by 90 cached thumbnail for the file path, with the
                            // type icon as fallback.
                            bitmap = BitmapUtils.loadCachedThumbnail(currentFile.getPath(), 90, 90, 3);
                            if (bitmap != null) {
                                holder.icon.setImageBitmap(bitmap);
                            } else {
                                holder.icon.setImageResource(lastIndexOf);
                            }
                        } else {
                            holder.icon.setImageResource(lastIndexOf);
                        }
                    } else {
                        holder.icon.setImageResource(R.drawable.file_default);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The database record for this user and task position is deleted only when the file was
     * deleted or was already missing, while the row is dropped from the list in both branches,
     * even when File.delete returns false.
     */
    void deleteItem(TaskHolder taskHolder) {// 删除
        progressDialog.setMessage(context.getString(R.string.gp_text_deleting));
        progressDialog.show();
        File file = new File(taskHolder.getTask().getUrl());
        if (file.exists()) {
            try {
                if (file.delete()) {
                    UILApplication.database.deleteNetFile(UILApplication.getInstance().sessionConfig.getUser().userId, taskHolder.getTask().getPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.items.remove(taskHolder);
        } else {
            UILApplication.database.deleteNetFile(UILApplication.getInstance().sessionConfig.getUser().userId, taskHolder.getTask().getPosition());
            this.items.remove(taskHolder);
        }
        // Uses the list fragment's static instance to re-sort its local files and close its
        // operation menu before this adapter redraws.
        Fragment_list.instance.sortLocalFiles();
        Fragment_list.instance.hideOperationMenu();
        notifyDataSetChanged();
        progressDialog.dismiss();
    }

    /**
     * Copies a finished file into the user's cloud directory. With the user's flag set and task
     * status 1, the file is decrypted first; on success the task is added to pendingTasks and
     * copied, and on failure only a warning is logged and nothing is copied. Exceptions are
     * printed and swallowed, and the dialog is dismissed either way.
     */
    void saveFile(final TransferTask transferTask) {
        progressDialog.setMessage(context.getString(R.string.gp_text_saving));
        progressDialog.show();
        // The destination name comes from the task URL as read before any decryption step.
        File file = new File(transferTask.getUrl());
        if (storage.isFlag(String.valueOf(UILApplication.getInstance().sessionConfig.getUser().userId))) {
            try {
                if (transferTask != null && transferTask.getStatus() == 1) {
                    boolean decrypted = FileEncryptor.decrypt(transferTask, UILApplication.getInstance().sessionConfig);
                    if (decrypted) {
                        UILApplication.pendingTasks.add(transferTask);
                        copyToLocalDir(transferTask.getUrl(), file.getName());
                    } else {
                        Logger.logWarn("fragmentlist", "解密失败");
                    }
                } else {
                    copyToLocalDir(transferTask.getUrl(), file.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            copyToLocalDir(transferTask.getUrl(), file.getName());
        }
        notifyDataSetChanged();
        progressDialog.dismiss();
    }

    /**
     * Same decrypt-then-act flow as saveFile, but the final step offers the file to other apps
     * through a chooser instead of copying it.
     */
    final void processFile(final TransferTask transferTask) {
        this.progressDialog.setMessage(context.getString(R.string.gp_text_dealfile));
        this.progressDialog.show();
        if (storage.isFlag(String.valueOf(UILApplication.getInstance().sessionConfig.getUser().userId))) {
            try {
                if (transferTask != null && transferTask.getStatus() == 1) {
                    boolean decrypted = FileEncryptor.decrypt(transferTask, UILApplication.getInstance().sessionConfig);
                    if (decrypted) {
                        UILApplication.pendingTasks.add(transferTask);
                        openWithChooser(transferTask.getUrl());
                    } else {
                        Logger.logWarn("fragmentlist", "解密失败");
                    }
                } else {
                    openWithChooser(transferTask.getUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            openWithChooser(transferTask.getUrl());
        }
        notifyDataSetChanged();
        this.progressDialog.dismiss();
    }

    /**
     * Hands the file at path to FileSharer together with the localized select prompt.
     */
    public void openWithChooser(String path) {
        FileSharer.share(context.getString(R.string.gp_please_select), "gupan", new File(path), context);
    }

    /**
     * Builds the destination as cloudDir/<userId>/<fileName>, so user 42 and "a.jpg" give cloudDir
     * + "/42/a.jpg". Only a successful copy leads to the media-scanner broadcast and a toast; a
     * failed copy shows nothing.
     */
    private void copyToLocalDir(String sourcePath, String fileName) {
        String temp = UILApplication.cloudDir + "/" + UILApplication.getInstance().sessionConfig.getUser().userId + "/" + fileName;
        if (FileManager.copyFile(sourcePath, temp)) {
            try {
                // Asks the media scanner to index the new file; an exception here is printed and
                // the toast still follows.
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + temp)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The toast text depends on Base64Codec.needsThumbnail for the file name.
            if (Base64Codec.needsThumbnail(fileName)) {
                ToastUtil.showToast(context, context.getString(R.string.gp_toast_tothumb));
            } else {
                ToastUtil.showToast(context, context.getString(R.string.gp_toast_save_complete));
            }
        }
    }

    /**
     * Caches a row's child views so rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        RelativeLayout rowLayout;
        ImageView deleteIcon;
        ImageView icon;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        Button deleteButton;
        Button localButton;
        Button shareButton;
        LinearLayout deleteBar;
    }
}
