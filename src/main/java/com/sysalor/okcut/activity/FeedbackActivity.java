package com.sysalor.okcut.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.Version;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.util.DeviceUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;

import java.util.ArrayList;

/**
 * Feedback as a conversation: each message the user sends appears on the right and goes out
 * through the same feedback call as the feedback form, and the answer of that call appears on the
 * left. iv_choose picks the category sent with the following messages.
 */
public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    AutomatiColorImageView ivBack;
    @BindView(R.id.iv_clear)
    AutomatiColorImageView ivClear;
    @BindView(R.id.rv_chat_message)
    RecyclerView rvChatMessage;
    @BindView(R.id.iv_choose)
    AppCompatImageView ivChoose;
    @BindView(R.id.tv_send)
    AppCompatTextView tvSend;

    private AppCompatEditText etMessage;
    private AppCompatTextView tvCategory;
    private ChatAdapter chatAdapter;
    private InputMethodManager inputMethodManager;

    /**
     * 1, 2 or 3, the same categories as the feedback form; sent as is with each message.
     */
    private int categoryType = 1;
    private String osInfo = "";
    private String deviceInfo = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        initViews();
        loadDeviceInfo();
    }

    @Override
    public void onBackPressed() {
        inputMethodManager.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
        finish();
    }

    private void initViews() {
        setResourceImage(ivBack, R.drawable.ic_back_white);
        setResourceImage(ivClear, R.drawable.ic_delete_white);
        etMessage = findViewById(R.id.et_chat_message);
        tvCategory = findViewById(R.id.tv_chat_category);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        rvChatMessage.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter();
        rvChatMessage.setAdapter(chatAdapter);

        // The first reply is the greeting, so the screen never opens empty.
        chatAdapter.addData(new ChatMessage(false, getString(R.string.feedback_chat_greeting)));
        showCategory();
    }

    private void loadDeviceInfo() {
        // The same texts as the feedback form sends.
        osInfo = getString(R.string.settings_21) + " " + DeviceUtils.getReleaseVersion();
        deviceInfo = DeviceUtils.getBrand() + " " + DeviceUtils.getModel();
    }

    @OnClick({R.id.iv_back, R.id.iv_clear, R.id.iv_choose, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Clears the conversation shown here; what was sent stays sent.
                chatAdapter.setNewData(new ArrayList<>());
                chatAdapter.addData(new ChatMessage(false, getString(R.string.feedback_chat_greeting)));
                break;
            case R.id.iv_choose:
                chooseCategory(view);
                break;
            case R.id.tv_send:
                sendMessage();
                break;
            default:
                break;
        }
    }

    private void chooseCategory(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenu().add(0, 1, 0, R.string.feedback_category_1);
        popupMenu.getMenu().add(0, 2, 1, R.string.feedback_category_2);
        popupMenu.getMenu().add(0, 3, 2, R.string.feedback_category_3);
        popupMenu.setOnMenuItemClickListener(item -> {
            categoryType = item.getItemId();
            showCategory();
            return true;
        });
        popupMenu.show();
    }

    private void showCategory() {
        switch (categoryType) {
            case 2:
                tvCategory.setText(R.string.feedback_category_2);
                break;
            case 3:
                tvCategory.setText(R.string.feedback_category_3);
                break;
            case 1:
            default:
                tvCategory.setText(R.string.feedback_category_1);
                break;
        }
    }

    /**
     * An empty message is not sent; the same toast as the feedback form explains why.
     */
    private void sendMessage() {
        String content = etMessage.getText() == null ? "" : etMessage.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastRes(R.string.settings_27);
            return;
        }
        AnalyticsTracker.trackEvent("Se_feedback_send");
        chatAdapter.addData(new ChatMessage(true, content));
        scrollToLast();
        etMessage.setText("");

        // The chat has no e-mail field, so none is sent.
        MaterialRepository.getInstance()
                .sendFeedback(categoryType, "", content, osInfo, deviceInfo, new ActivityBoundObserver<Version>(this) {
                    @Override
                    public void onNext(Version data) {
                        // A null result shows no answer, as the feedback form shows no toast.
                        if (data != null) {
                            showReply(R.string.settings_28);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showReply(R.string.settings_29);
                    }
                });
    }

    private void showReply(int textRes) {
        chatAdapter.addData(new ChatMessage(false, getString(textRes)));
        scrollToLast();
    }

    private void scrollToLast() {
        if (chatAdapter.getItemCount() > 0) {
            rvChatMessage.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * One line of the conversation: sent by the user (shown on the right) or an answer (left).
     */
    static class ChatMessage {
        final boolean mine;
        final String text;

        ChatMessage(boolean mine, String text) {
            this.mine = mine;
            this.text = text;
        }
    }

    static class ChatAdapter extends BaseQuickAdapter<ChatMessage, BaseViewHolder> {
        ChatAdapter() {
            super(R.layout.item_feedback_chat_message, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, ChatMessage item) {
            // Both bubbles are in every row; the one on the sender's side is shown.
            helper.setGone(R.id.tv_chat_mine, item.mine);
            helper.setGone(R.id.tv_chat_reply, !item.mine);
            helper.setText(item.mine ? R.id.tv_chat_mine : R.id.tv_chat_reply, item.text);
        }
    }
}
