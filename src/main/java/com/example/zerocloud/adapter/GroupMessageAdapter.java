/*
 * Renders GroupMessage notifications into rows of groupmessage_item: system notices, join requests
 * and their results, members leaving, group files uploaded or deleted, and groups dissolved.
 * getView reuses a row through its view-holder tag and toggles the unread marker. It then switches
 * on the message type, casts to the matching message class and fills the title, time, detail text
 * and avatar. User avatars come by user id from AsynNetImageLoader and group icons by group id
 * from GroupImageLoader, both singletons given the adapter as first argument. replaceMessages
 * swaps the content in place.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.types.ImageSize;
import com.example.zerocloud.prot.message.ApplyInfo;
import com.example.zerocloud.prot.message.GroupUploadFileMessage;
import com.example.zerocloud.prot.message.GroupDissolvedMessage;
import com.example.zerocloud.prot.message.GroupFileDeleteMessage;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.message.IntoGroupPassMessage;
import com.example.zerocloud.prot.message.IntoGroupRefusedMessage;
import com.example.zerocloud.prot.message.SystemInfoMessage;
import com.example.zerocloud.prot.message.UserExitGroupMessage;
import com.example.zerocloud.prot.message.UserReleaseGroupMessage;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.imageloader.AsynNetImageLoader;
import com.example.zerocloud.utils.imageloader.GroupImageLoader;
import com.example.zerocloud.view.CircleImageView;

import java.util.List;

public class GroupMessageAdapter extends BaseAdapter {
	Context context;
	List<GroupMessage> messages;
	AsynNetImageLoader imageLoader;
	GroupImageLoader cacheLoader;
	private boolean selectable = false;
	private boolean visible = true;
	int selectedPosition = -1;

	/**
	 * The list passed here is kept by reference and later emptied and refilled by replaceMessages,
	 * so it has to be mutable.
	 */
	public GroupMessageAdapter(Context context, List<GroupMessage> data) {
		this.context = context;
		this.messages = data;
		imageLoader = AsynNetImageLoader.getInstance();
		cacheLoader = GroupImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both overrides defer to BaseAdapter, which reports a single view type, so every message kind
	 * shares one recycled layout and each case must overwrite whatever the previous row left in
	 * it.
	 */
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupMessage message = messages.get(position);
		GroupMessageViewHolder holder;
		if (convertView == null) {
			holder = new GroupMessageViewHolder();
			convertView = View.inflate(context, R.layout.groupmessage_item,null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.message_item_layout);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.message_item_state);
			holder.nameText = (TextView) convertView.findViewById(R.id.message_item_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.message_item_time);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.message_item_head);
			holder.reasonText = (TextView) convertView.findViewById(R.id.message_item_reason);
			holder.deleteButton = (Button) convertView.findViewById(R.id.message_item_delete);

			convertView.setTag(holder);
		} else {
			holder = (GroupMessageViewHolder) convertView.getTag();
		}
		// A read state of 1 hides the unread marker and any other value shows it; visibility is
		// set both ways because the row may be recycled.
		if (message.getReadState()==1) {
			holder.stateIcon.setVisibility(View.GONE);
		}
		else {
			holder.stateIcon.setVisibility(View.VISIBLE);
		}
		// Each cast assumes getType matches the concrete class; a type not listed falls to default
		// and leaves the row's texts and avatar as they were.
		switch (message.getType()) {
		case SystemInfo:
			SystemInfoMessage sysMessage = (SystemInfoMessage)message;
			holder.avatar.setImageResource(R.drawable.sysmessage);
			holder.nameText.setText(sysMessage.getTitle());
			holder.timeText.setText(DateFormatter.formatDateTime(sysMessage.getTime()));
			// The detail line is the content followed by the extra value in parentheses, e.g.
			// content "Maintenance" and extra "tonight" give "Maintenance(tonight)".
			holder.reasonText.setText(sysMessage.getContent()+"("+sysMessage.getExtra()+")");
			break;
		case IntoGroupApply:
			ApplyInfo applyMessage = (ApplyInfo)message;
			holder.nameText.setText(context.getString(R.string.gp_dialog_intogroup_apply));
			holder.timeText.setText(DateFormatter.formatDateTime(applyMessage.getTime()));
			// The format string is filled with user name, group name and group id in that order;
			// if formatting throws, the stack trace is printed and the detail text keeps its
			// earlier value.
			try {
				holder.reasonText.setText(String.format(context.getString(R.string.gp_text_applyjoingroup),
						applyMessage.getUserName(),applyMessage.getGroupName(),applyMessage.getGroupId()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only a non-null bitmap replaces the avatar; on null the row keeps the image it
			// already has.
			Bitmap deficon = imageLoader.loadBitmap(GroupMessageAdapter.this,
					ImageSize.Original,
					applyMessage.getUserId());
			if (deficon!=null) {
				holder.avatar.setImageBitmap(deficon);
			}
			break;
		case IntoGroupPass:
			IntoGroupPassMessage intoGroupPass = (IntoGroupPassMessage)message;

			holder.nameText.setText(context.getString(R.string.gp_text_joingrouppass));
			holder.timeText.setText(DateFormatter.formatDateTime(intoGroupPass.getTime()));
			try {
				holder.reasonText.setText(String.format(context.getString(R.string.gp_text_applypass),intoGroupPass.getGroupName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Join results show the group's icon from the group image cache keyed by group id,
			// while applications and member departures show the user's avatar keyed by user id.
			Bitmap icon = cacheLoader.loadBitmap(this, ImageSize.Original, intoGroupPass.getGroupId());
			if (icon!=null) {
				holder.avatar.setImageBitmap(icon);
			}
			break;
		case IntoGroupRefused:
			IntoGroupRefusedMessage intoGroupRefused = (IntoGroupRefusedMessage)message;
			holder.nameText.setText(context.getString(R.string.gp_text_joingrouprefuse));
			holder.timeText.setText(DateFormatter.formatDateTime(intoGroupRefused.getTime()));
			try {
				holder.reasonText.setText(String.format(context.getString(R.string.gp_text_applyrefuse),intoGroupRefused.getGroupName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bitmap inicon = cacheLoader.loadBitmap(this, ImageSize.Original, intoGroupRefused.getGroupId());
			if (inicon!=null) {
				holder.avatar.setImageBitmap(inicon);
			}
			break;
		case UserReleaseGroup:
			UserReleaseGroupMessage releaseMessage = (UserReleaseGroupMessage)message;
			holder.nameText.setText(context.getString(R.string.gp_text_user_outgroup));
			holder.timeText.setText(DateFormatter.formatDateTime(releaseMessage.getTime()));
			try {
				holder.reasonText.setText(String.format(context.getString(R.string.gp_text_outgroup),
						releaseMessage.getUserName(),releaseMessage.getUserId(),releaseMessage.getGroupName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bitmap releaseicon = imageLoader.loadBitmap(GroupMessageAdapter.this,
					ImageSize.Original,
					releaseMessage.getUserId());
			if (releaseicon!=null) {
				holder.avatar.setImageBitmap(releaseicon);
			}
			break;
		case GroupUpLoadFile:
			GroupUploadFileMessage uploadfile = (GroupUploadFileMessage)message;
			// Upload rows put the group name and upload notice in the title and merge the file
			// name and time into the detail line; the separate time field is not set in this case.
			Bitmap upload = this.cacheLoader.loadBitmap(this,ImageSize.Original,uploadfile.getGroupId());
			if (upload!=null) {
				holder.avatar.setImageBitmap(upload);
			}
			holder.nameText.setText(uploadfile.getGroupName()+" "+ context.getString(R.string.gp_text_newfile_upload));
			// The file name arrives as bytes and is decoded as UTF-8; if building that text
			// throws, the catch shows only the formatted time.
			try {
				holder.reasonText.setText(new String(uploadfile.getFileName(), "UTF-8")
						+"  "+ DateFormatter.formatDateTime(uploadfile.getTime()));
			} catch (Exception e) {
				e.printStackTrace();
				holder.reasonText.setText(DateFormatter.formatDateTime(uploadfile.getTime()));
			}
			break;
		case GroupFileDelete:
			GroupFileDeleteMessage filedelete = (GroupFileDeleteMessage)message;
			Bitmap deletefile = this.cacheLoader.loadBitmap(this,ImageSize.Original,filedelete.getGroupId());
			if (deletefile!=null) {
				holder.avatar.setImageBitmap(deletefile);
			}
			holder.nameText.setText(filedelete.getGroupName());
			holder.timeText.setText(DateFormatter.formatDateTime(filedelete.getTime()));
			// The decoding is the same as in the upload case, with the deleted notice appended
			// directly to the name; on failure only the notice is shown.
			try {
				holder.reasonText.setText(new String(filedelete.getFileName(), "UTF-8")
						+ context.getString(R.string.gp_text_file_deleted));
			} catch (Exception e) {
				e.printStackTrace();
				holder.reasonText.setText(context.getString(R.string.gp_text_file_deleted));
			}
			break;
			case GroupDissolved:
				GroupDissolvedMessage dissolved = (GroupDissolvedMessage)message;
				holder.nameText.setText(context.getString(R.string.gp_text_groupdissolve));
				holder.timeText.setText(DateFormatter.formatDateTime(dissolved.getTime()));
				holder.reasonText.setText(dissolved.getGroupName()+" "+ context.getString(R.string.gp_text_groupdissolve));
			Bitmap freeicon = this.cacheLoader.loadBitmap(this,ImageSize.Original,dissolved.getGroupId());
			if (freeicon!=null) {
				holder.avatar.setImageBitmap(freeicon);
			}
				break;
			case UserExitGroup:
				UserExitGroupMessage userexitgroup = (UserExitGroupMessage)message;
				holder.nameText.setText(context.getString(R.string.gp_text_user_exitgroup));
				holder.timeText.setText(DateFormatter.formatDateTime(userexitgroup.getTime()));
				try {
					holder.reasonText.setText(String.format(context.getString(R.string.gp_text_exitgroup),userexitgroup.getUserName(),
							userexitgroup.getUserId(),userexitgroup.getGroupName()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Bitmap userexiticon = imageLoader.loadBitmap(GroupMessageAdapter.this,
						ImageSize.Original,userexitgroup.getUserId());
				if (userexiticon!=null) {
					holder.avatar.setImageBitmap(userexiticon);
				}
				break;
		default:
			break;
		}
		return convertView;
	}
	/**
	 * Clears and refills the list held since construction rather than replacing the reference,
	 * then notifies the view so getView runs again for the visible rows.
	 */
	public void replaceMessages(List<GroupMessage> data) {
		messages.clear();
		messages.addAll(data);
		notifyDataSetChanged();
	}
	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated; layout
	 * and deleteButton are looked up but getView never writes to them.
	 */
	class GroupMessageViewHolder {
		LinearLayout layout;
		ImageView stateIcon ;
		TextView nameText;
		TextView timeText;
		Button deleteButton;
		TextView reasonText;
		CircleImageView avatar;
	}
}
