/*
 * Runs on the looper the handler was created on and maps each what code from the group-setting
 * tasks to UI and local-store changes. Tasks leave their data in activity fields (dataRequest,
 * pendingResponse, pendingText, imageBytes, croppedBitmap, selfMember) or in obj and arg1, so each
 * field must be set before its message is sent. What -1 is the common failure path; codes with no
 * case, such as 11 or 13, are ignored.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.group.GroupType;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.prot.constants.MemberRole;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.imageloader.GroupImageLoader;

import java.lang.ref.SoftReference;

// Applies the results posted by the background tasks to the group settings screen.
class GroupSettingHandler extends Handler {
    final GroupSettingActivity activity;

    GroupSettingHandler(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                // Obj is null when the task's call threw, since every task starts rc as null.
                ResultCode rc1 = (ResultCode) msg.obj;
                activity.handleErrorCode(rc1, activity);
                break;

            case 0:
                // dataRequest is the FileDownload sent by UploadGroupAvatarTask; its content holds
                // the image bytes, and when content is null the default image is shown.
                if (activity.dataRequest != null) {
                    if (activity.dataRequest.content == null) {
                        activity.avatarImage.setImageResource(R.drawable.deafultgroupimage);
                    } else {
                        // Saving, decoding and storing each have their own try, so a failure in
                        // one step does not stop the next.
                        try {
                            activity.dataRequest.saveTo(activity.dataRequest.content,activity.imagePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // If decoding throws, pendingBitmap keeps whatever it held before and
                            // that bitmap is shown.
                            activity.pendingBitmap = BitmapUtils.decodeBytesOrNull(activity.dataRequest.content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.avatarImage.setImageBitmap(activity.pendingBitmap);
                        try {
                            // Update or insert by group id; the time comes from the ServerTime in
                            // pendingResponse, and if that is null the exception is caught and
                            // only this store step is skipped.
                            if (activity.groupStore.hasGroup(GroupSettingActivity.group.groupId))
                                activity.groupStore.updateGroupHeadImage(activity.dataRequest.content, GroupSettingActivity.group.groupId, activity.pendingResponse.time.getTime());
                            else
                                activity.groupStore.insertGroupHeadImage(activity.dataRequest.content, GroupSettingActivity.group.groupId, activity.pendingResponse.time.getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached on every path through case 0, including a null dataRequest.
                activity.loadingDialog.dismiss();
                break;

            case 1:
                // Both this screen and the chat screen close, then the group's local messages and
                // key for the current user are deleted and the group list reloads.
                activity.finish();
                ChatActivity.instance.finish();

                activity.groupStore.deleteGroupMessages(activity.currentUser.userId, GroupSettingActivity.group.groupId);
                activity.groupStore.deleteGroupKey(GroupSettingActivity.group.groupId, activity.currentUser.userId);
                Fragment_group.instance.loadGroups();
                break;

            case 2:
                try {
                    // Only sets isCreator to true and never back to false; a null selfMember
                    // throws here and is caught.
                    if (activity.selfMember.getRole() == MemberRole.creator)
                        activity.isCreator = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // selfMember is stored for later screens even when the role check threw.
                activity.shareExtras_.putSerializable("groupMem", activity.selfMember);

                // Draws the static cachedMembers list, so it must be filled before what 2 is
                // posted.
                activity.showMembers(GroupSettingActivity.cachedMembers);
                activity.loadingDialog.dismiss();
                break;

            case 3:
                // Passes Long.MAX_VALUE to fetchGroupFiles.
                activity.fetchGroupFiles(Long.MAX_VALUE);

                try {
                    // Stores activity.pageDate's time for the group with 0, updating when a row
                    // exists and inserting otherwise.
                    if (activity.groupStore.hasGroup(GroupSettingActivity.group.groupId))
                        activity.groupStore.updateGroupTime(GroupSettingActivity.group.groupId, activity.pageDate.getTime(), 0);
                    else
                        activity.groupStore.insertGroupTime(GroupSettingActivity.group.groupId, activity.pageDate.getTime(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 4:
                String str = (String) msg.obj;
                // Null and empty both show an empty notice.
                if (str != null && !"".equals(str))
                    activity.noticeText.setText(str);
                else
                    activity.noticeText.setText("");
                break;
            case 8:
                // pendingText is set by the confirm listener before the request starts, so it
                // holds the text just sent.
                activity.noticeText.setText(activity.pendingText);
                break;

            case 6:
                activity.contentText.setText(activity.pendingText);
                // Updates the static group too, so later screens see the new intro without
                // refetching.
                GroupSettingActivity.group.setIntro(activity.pendingText);
                break;

            case 7:
                // Obj is the permission the task sent, copied into the group before the toast.
                MemberPermission permission = (MemberPermission) msg.obj;
                GroupSettingActivity.group.setPermission(permission);
                ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_set_success));
                break;

            case 5:
                activity.nameText.setText(activity.pendingText);
                // Updates both the label and the static group's name from pendingText.
                GroupSettingActivity.group.setName(activity.pendingText);
                break;

            case 9:
                // The index from arg1 picks the label from typeChoices and the GroupType, so both
                // must use the same order.
                activity.typeIndex = msg.arg1;

                activity.typeText.setText(activity.typeChoices.get(activity.typeIndex));

                GroupSettingActivity.group.setFormat(GroupType.fromIndex(activity.typeIndex));
                break;

            case 10:
                activity.loadingDialog.dismiss();

                // Shows croppedBitmap and stores imageBytes with the local clock time, whereas
                // case 0 stamps with the server time.
                activity.avatarImage.setImageBitmap(activity.croppedBitmap);
                try {
                    if (activity.groupStore.hasGroup(GroupSettingActivity.group.groupId))
                        activity.groupStore.updateGroupHeadImage(activity.imageBytes, GroupSettingActivity.group.groupId, System.currentTimeMillis());
                    else
                        activity.groupStore.insertGroupHeadImage(activity.imageBytes, GroupSettingActivity.group.groupId, System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Caching by group id as a SoftReference lets the group list show the new avatar
                // after refreshAdapter.
                GroupImageLoader.cache.put(GroupSettingActivity.group.groupId, new SoftReference<>(activity.croppedBitmap));
                Fragment_group.instance.refreshAdapter();
                break;

            case 12:
                // Unlike case 1, the group's local messages and key are not deleted here; the
                // group is only removed from the list fragment.
                activity.finish();
                ChatActivity.instance.finish();

                Fragment_group.instance.removeGroup(GroupSettingActivity.group);
                break;

            case 14:
                // With a cached avatar, downloads only when the stored head time is older than the
                // server time: stored 1000 and server 2000 downloads, while equal times skip.
                if (activity.cachedAvatar != null) {

                    if (activity.groupStore.getGroupHeadTime() < activity.pendingResponse.time.getTime()) {
                        activity.downloadGroupAvatar();
                    }
                } else {
                    activity.downloadGroupAvatar();
                }

                activity.loadingDialog.dismiss();
                break;

            case 15:
                // Replaces the static group, so every later task reads the new groupId and fields.
                GroupSettingActivity.group = (GroupInfo) msg.obj;
                activity.showGroupInfo();
                break;
        }
    }
}
