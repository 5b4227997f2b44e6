/*
 * Runs on the thread that created it and turns the result of a space query into screen updates.
 * Code -1 carries a ResultCode and passes it to the activity's error handling. Code 0 carries a
 * RangeResponse: its figures are wrapped in colored font tags, put into a string resource and
 * rendered as HTML in the activity's content text.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.RangeResponse;
import com.example.zerocloud.utils.FormatUtil;

class AddSpaceHandler extends Handler {
    private final AddSpaceActivity activity;

    AddSpaceHandler(AddSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case -1:
                ResultCode resultCode = (ResultCode) message.obj;
                activity.handleErrorCode(resultCode, activity);
                break;
            case 0:
                RangeResponse response = (RangeResponse) message.obj;
                long offset = response.getOffset();
                long length = response.getLength();
                response.getTotal();
                String accountText = "<font color='#4B9FFA' >" + activity.userData.getAccount().name + "</font>";
                // The length is formatted with formatMegabytes and the offset with
                // formatGigabytes. The string resource decides where the account name and the two
                // figures appear, in that argument order.
                String offsetText = "<font color='#4B9FFA'>" + FormatUtil.formatMegabytes(length) + "</font>";
                String lengthText = "<font color='#4B9FFA'>" + FormatUtil.formatGigabytes(offset) + "</font>";
                String fullText = String.format(activity.getString(R.string.gp_addspace_text3), accountText, offsetText, lengthText);

                // A failure while building or setting the HTML is only printed, so the text keeps
                // its previous content.
                try {
                    activity.contentText.setText(Html.fromHtml(fullText));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
