// Stand-in for RongCloud IMKit 5.x ConversationFragment: a plain conversation screen, the message list (drawn through the
// registered item providers) above the input bar with the extension plugins. The conversation comes from the host
// activity's intent: extras "ConversationType"/"targetId", or its rong://{package}/conversation/{type}?targetId= Uri.
package io.rong.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.messgelist.provider.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Locale;

public class ConversationFragment extends Fragment {
    protected RongExtension mRongExtension;
    protected ListView mList;
    protected Conversation.ConversationType mConversationType;
    protected String mTargetId;
    private MessageListAdapter adapter;
    private final Runnable refresh = new Runnable() {
        public void run() { refresh(); }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        if (mTargetId == null && intent != null) {
            mTargetId = intent.getStringExtra("targetId");
            String type = intent.getStringExtra("ConversationType");
            if (mTargetId == null && intent.getData() != null) {
                mTargetId = intent.getData().getQueryParameter("targetId");
                type = intent.getData().getLastPathSegment();
            }
            if (type != null) mConversationType = Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
        }
        if (mConversationType == null) mConversationType = Conversation.ConversationType.PRIVATE;
        Context c = inflater.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout listFrame = new FrameLayout(c);
        listFrame.setId(resId(c, "rc_layout_msg_list"));
        // Messages are listed in a ListView fed by MessageListAdapter here, whereas IMKit 5.x's
        // ConversationFragment shows them in a RecyclerView.
        mList = new ListView(c);
        mList.setId(resId(c, "rc_list"));
        mList.setDivider(null);
        mList.setStackFromBottom(true);
        mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mList.setAdapter(adapter = new MessageListAdapter(this));
        listFrame.addView(mList);
        mRongExtension = createExtension(c);
        mRongExtension.setId(resId(c, "rc_extension"));
        root.addView(listFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mRongExtension);
        mRongExtension.bind(this, mConversationType, mTargetId);
        return root;
    }

    protected RongExtension createExtension(Context context) {
        return new RongExtension(context);
    }

    protected static int resId(Context c, String name) {
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        return id == 0 ? View.NO_ID : id;
    }

    /** Shows the conversation's messages and marks them read while the screen is open. */
    private void refresh() {
        if (adapter == null) return;
        adapter.setMessages(RongIMClient.getMessages(mConversationType, mTargetId));
        RongIMClient.clearUnread(mConversationType, mTargetId);
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.watch(refresh, true);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.watch(refresh, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRongExtension != null) mRongExtension.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRongExtension != null) mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mRongExtension == null || !mRongExtension.onRequestPermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The failed message is replaced by a new send of the same content. */
    public void onResendItemClick(Message message) {
        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
        IMCenter.getInstance().sendMessage(Message.obtain(message.getTargetId(), message.getConversationType(), message.getContent()), null, null, null);
    }
}
