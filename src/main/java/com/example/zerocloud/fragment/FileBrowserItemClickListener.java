package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.utils.FileOpener;

import java.io.File;

class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {
    final Fragment_upload uploadFragment;

    FileBrowserItemClickListener(Fragment_upload uploadFragment) {
        this.uploadFragment = uploadFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight into displayFiles, with no header offset.
        File clickedFile = uploadFragment.displayFiles.get(position);
        // Anything that is not a regular file is entered as a directory, including a path that no
        // longer exists. selectList gains the directory only after showFolder has run.
        if (!clickedFile.isFile()) {
            uploadFragment.currentDir = clickedFile;
            uploadFragment.scrollPosition = position;
            uploadFragment.showFolder(uploadFragment.currentDir);
            uploadFragment.selectList.add(uploadFragment.currentDir);
            uploadFragment.navigateTo(uploadFragment.currentDir);
        } else {
            FileOpener.open(uploadFragment.getActivity(), uploadFragment.displayFiles.get(position));
        }
    }
}
