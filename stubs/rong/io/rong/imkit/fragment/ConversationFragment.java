// Stand-in for RongCloud IMKit 4.x fragment.ConversationFragment: the 5.x screen opened by a conversation Uri
// (rong://{package}/conversation/{type}?targetId=), with the 4.x hooks the app overrides.
package io.rong.imkit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Locale;

public class ConversationFragment extends io.rong.imkit.conversation.ConversationFragment {
    private Uri uri;
    private boolean evaluated;

    public void setUri(Uri uri) { this.uri = uri; }

    public Uri getUri() { return uri; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (uri == null && getActivity() != null) uri = getActivity().getIntent().getData();
        initFragment(uri);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected io.rong.imkit.conversation.extension.RongExtension createExtension(Context context) {
        return new RongExtension(context, this);
    }

    protected void initFragment(Uri uri) {
        if (uri == null) return;
        mTargetId = uri.getQueryParameter("targetId");
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    /** Back closes an open plugin board first; leaving a customer-service chat that has messages asks once for the rating. */
    public boolean onBackPressed() {
        RongExtension ext = (RongExtension) mRongExtension;
        if (ext != null && ext.isExtensionExpanded()) {
            ext.collapseExtension();
            return true;
        }
        if (mConversationType != Conversation.ConversationType.CUSTOMER_SERVICE || evaluated
                || RongIMClient.getMessages(mConversationType, mTargetId).isEmpty()) return false;
        evaluated = true;
        onShowStarAndTabletDialog(mTargetId);
        return true;
    }

    /** Real-time location sharing needs the other side and a map service, so it never runs here. */
    public boolean isLocationSharing() { return false; }

    public void showQuitLocationSharingDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setMessage("退出位置共享？").setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.finish()).show();
    }

    public void onWarningDialog(String msg) {
        new AlertDialog.Builder(getActivity()).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    public void onPluginToggleClick(View v, ViewGroup extensionBoardView) { }

    public void onEmoticonToggleClick(View v, ViewGroup extensionBoardView) { }

    public boolean showMoreClickItem() { return false; }

    public void onReadReceiptStateClick(Message message) { }

    /** Customer-service announcements and ratings come from a service side that does not run here. */
    public void onShowAnnounceView(String announceMsg, String announceUrl) { }

    public void onShowStarAndTabletDialog(String dialogId) { }
}
