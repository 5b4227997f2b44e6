/*
 * Opens the image viewer for a tapped folder in the upload fragment's grid. The folder's path
 * looks up its image path list in folderMap. That list is kept in pathList and passed to
 * ShowImageActivity under the "data" extra, and then the current activity applies its slide
 * animation.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.data.FolderInfo;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.ShowImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 当点击GroupList中填充的图片列表监听器
 * 在{@link UploadHandler}中被引用
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final UploadHandler handler;
    ImageItemClickListener(UploadHandler handler){
        this.handler=handler;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes folderItems directly, with no header row offset.
        handler.owner.pathList = handler.owner.folderMap.get(handler.owner.folderItems.get(position).getPath());

        Intent intent = new Intent(handler.owner.getActivity(), ShowImageActivity.class);
        // The cast needs pathList to be an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        intent.putStringArrayListExtra("data", (ArrayList<String>) handler.owner.pathList);
        handler.owner.startActivity(intent);
        BaseActivity.currentInstance.applySlideAnimation();
    }
}
