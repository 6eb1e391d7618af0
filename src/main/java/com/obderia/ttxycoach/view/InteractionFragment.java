/*
 * Shows a live comment list, lets the user type or pick emoji and post a comment, and keeps the
 * list current by polling. onViewCreated wires the views and emoji grid, builds the timer task and
 * attaches the adapter; onStart schedules polling, and onStop and onDestroy cancel it. Every load
 * goes through loadRemoteMessages, which asks the server only for comments after lastCommentId and
 * appends them, so that cursor is the state shared by polling, sending and the list. Nothing is
 * loaded or posted until setHost supplies a host whose live id is positive. The host also receives
 * count changes, image requests and long clicks.
 */
package com.obderia.ttxycoach.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.adapter.AnchorMessageAdapter;
import com.obderia.ttxycoach.adapter.EmojiAdapter;
import com.obderia.ttxycoach.model.AnchorMessageData;
import com.obderia.ttxycoach.pojo.ResponseInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live interaction panel: a message list polled from the server while the fragment is started, a
 * text input and an emoji grid. Messages are only loaded or sent once a host with a positive live
 * id has been set through setHost.
 */
public class InteractionFragment extends Fragment implements View.OnClickListener,
        AnchorInteractMsgView.MsgViewListener {
    private RecyclerView messageList;
    private EditText messageInput;
    private ImageView emojiButton;
    private Button sendButton;
    private GridView emojiGrid;

    private AnchorMessageAdapter messageAdapter;
    /**
     * Backing list shared with messageAdapter; appendMessages adds to it and removeMessage removes
     * from it, and each is followed by notifyDataSetChanged.
     */
    private List<AnchorMessageData> messages;
    private Timer refreshTimer;

    /**
     * Cursor for listLiveComments: null on the first request, then the id of the newest comment
     * received; a newest id of 0 or less puts it back to null.
     */
    private Integer lastCommentId = null;
    /**
     * Interval between polls in milliseconds.
     */
    private int refreshPeriod = 3 * 1000; // 3秒

    private Context context;
    /**
     * Rebuilt whenever it is null, because stopRefreshTimer cancels and drops both the timer and
     * the task, and a cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask refreshTask;

    /**
     * Callbacks to the screen hosting the panel. Every type argument this fragment passes is 1,
     * and getLiveId must return a positive id before any request is made.
     */
    public interface InteractionHost{
        void onItemLongClick(View v, int type);
        void onMessagesChanged(int type, int messageCount);
        void setInteractionEnabled(boolean enabled);
        void showImage(ImageView view, String url);
        void onImageClick(ImageView view, String url);

        boolean isKeyboardShown();
        int getLiveId();
        int getUserId();
    }

    private InteractionHost host;

    public InteractionFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("AnchorFragment", "test log:onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapters, resource lookups and hiding the keyboard, all of which run from
        // onViewCreated onward, after attach.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send_message:
                sendMessage();
                break;
            case R.id.btn_msg_emoji:
                if(emojiGrid != null){
                    // Toggles the grid: a visible grid is hidden, and a hidden or gone grid is
                    // shown.
                    setEmojiPanelVisible(emojiGrid.getVisibility() != View.VISIBLE);
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("AnchorFragment", "test log:onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interaction, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopRefreshTimer accepts already-null fields, so running it again here after onStop does
        // nothing extra.
        stopRefreshTimer();
    }

    @Override
    public void onResume() {
        Log.i("AnchorFragment", "test log:onResume()");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i("AnchorFragment", "test log:onStart()");
        super.onStart();
        // Polling restarts each time the fragment is started, and the first run waits 3000 ms.
        startRefreshTimer();
    }

    @Override
    public void onStop() {
        Log.i("AnchorFragment", "test log:onStart()");
        super.onStop();
        // Cancels polling so no timer-driven requests are queued while the fragment is stopped.
        stopRefreshTimer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("AnchorFragment", "test log:onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first: initRecyclerView uses messageList, and the emoji setup inside
        // initViews assigns emojiGrid.
        initViews(view);
        // Only prepares the timer and task; scheduling happens in onStart.
        initRefreshTimer();

        initRecyclerView();
    }

    /**
     * Until this is called, loadRemoteMessages and uploadMessage return early. If the host is set
     * after onViewCreated, the initial load does nothing and the next timer tick loads instead.
     */
    public void setHost(InteractionHost host) {
        this.host = host;
    }

    /**
     * Showing the panel requires a host set through setHost, and emojiGrid must already exist
     * from initViews. Interaction is disabled only while the soft keyboard is hidden, and it is
     * re-enabled before the panel appears.
     */
    public void setEmojiPanelVisible(boolean visible){
        if(visible ) {
                if (host.isKeyboardShown()) {
                    host.setInteractionEnabled(false);
                    hideSoftKeyboard(context, messageInput);
                    host.setInteractionEnabled(true);
                }
        }

        emojiGrid.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Always returns false, whether or not there was an input to hide the keyboard for.
     */
    public boolean hideKeyboard(){
        if (messageInput != null) {
            hideSoftKeyboard(getContext(), messageInput);
        }
        return false;
    }

    public static void hideSoftKeyboard(Context context, View elem) {
        InputMethodManager service = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the element's window, with no extra flags.
        service.hideSoftInputFromWindow(elem.getWindowToken(), 0);
    }

    private void initViews(View view){
        // The list is looked up by the platform id android.R.id.list, so the layout must use that
        // id.
        messageList = (RecyclerView)view.findViewById(android.R.id.list);
        messageInput = (EditText)view.findViewById(R.id.edit_interaction_message);
        messageInput.setHint(R.string.let_me_say);
        emojiButton = (ImageView) view.findViewById(R.id.btn_msg_emoji);
        emojiButton.setVisibility(View.VISIBLE);
        emojiButton.setOnClickListener(this);
        sendButton = (Button) view.findViewById(R.id.btn_send_message);
        sendButton.setOnClickListener(this);

        // Also assigns emojiGrid, which onClick and setEmojiPanelVisible rely on.
        initEmojiPanel(view);
    }

    // 上传当前输入内容（第二个参数为 "0"）
    private void uploadMessage(final String msgText) {
        // This uses the same guard as loadRemoteMessages. Without a host or a positive live id,
        // only an error is logged, and sendMessage still clears the input afterwards.
        if (host == null || host.getLiveId() <= 0) {
            Log.e("AnchorFragment", "uploadMsgToRemote failed, mHost=" + host
                    + ", liveId=" + (host != null ? host.getLiveId() : 0));
            return;
        }
        ApiClient.getService().addLiveComment(
                host.getLiveId(), "0", host.getUserId(), msgText)
                .enqueue(new Callback<ResponseInfo<String>>() {
            @Override
            public void onResponse(Call<ResponseInfo<String>> call, Response<ResponseInfo<String>> response) {
                // Callbacks can arrive after the fragment is detached, and isAdded keeps them from
                // touching getActivity or the views then.
                if (!isAdded()) return;
                ResponseInfo<String> remoteData = response.body();
                if (remoteData == null) {
                    Toast.makeText(InteractionFragment.this
                            .getActivity(), "uploadMsgToRemote() 数据返回为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reloads from the current cursor, so the posted comment shows up through the
                // normal append path instead of being added locally.
                loadRemoteMessages();
                if (remoteData.getResult() != null) {
                    Toast.makeText(InteractionFragment.this
                            .getActivity(), "" + remoteData.getResult(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo<String>> call, Throwable t) {
                Log.e("AnchorFragment", "uploadMsgToRemote()-->onFailure()");
                if (!isAdded()) return;
                // 发送失败：放回输入框并提示
                messageInput.setText(msgText);
                Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 删除评论
    private void deleteComment(int liveCommentId) {
        // Ids of 0 or less are rejected before any request is sent.
        if (liveCommentId <= 0) {
            Log.e("AnchorFragment", "deleteCommentFromServer() failed, liveCommentId=" + liveCommentId);
            return;
        }
        Log.i("AnchorFragment", "deleteCommentFromServer() start, liveCommentId=" + liveCommentId);
        // The response only produces a toast; removeMessage changes the local list whatever the
        // outcome is.
        ApiClient.getService().deleteLiveComment(liveCommentId).enqueue(new Callback<ResponseInfo<String>>() {
            @Override
            public void onResponse(Call<ResponseInfo<String>> call, Response<ResponseInfo<String>> response) {
                if (!isAdded()) return;
                ResponseInfo<String> remoteData = response.body();
                if (remoteData == null) {
                    Toast.makeText(InteractionFragment.this
                            .getActivity(), "deleteCommentFromServer() 数据返回为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (remoteData.getResult() != null) {
                    Toast.makeText(InteractionFragment.this
                            .getActivity(), "" + remoteData.getResult(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo<String>> call, Throwable t) {
                Log.e("AnchorFragment", "deleteCommentFromServer()-->onFailure()");
            }
        });
    }

    /**
     * Called from a message view. The comment is removed locally and the new count is reported
     * right away, without waiting for deleteComment's request to finish.
     */
    public void removeMessage(AnchorInteractMsgView view) {
        deleteComment(view.getAnchorInteractionCommentId());
        messages.remove(view.getMessageData());
        messageAdapter.notifyDataSetChanged();
        host.onMessagesChanged(1, messageAdapter.getItemCount());
    }

    private void appendMessages(List<AnchorMessageData> appendMsgData) {
        // Null or empty batches are ignored, so an empty poll causes no refresh or scroll.
        if (appendMsgData == null || appendMsgData.size() <= 0) {
            return;
        }
        Log.i("AnchorFragment", "new add data size=" + appendMsgData.size());

        messages.addAll(appendMsgData);
        messageAdapter.notifyDataSetChanged();
        messageList.scrollToPosition(messageAdapter.getItemCount() - 1); // 滚动到最新一条数据上
    }

    private void initRecyclerView(){
        if(messages == null){
            messages = new ArrayList<>();

        }

        // Runs before messageAdapter exists. This relies on Retrofit delivering the response later
        // on the main thread, after this method has set the adapter.
        loadRemoteMessages();
        messageAdapter = new AnchorMessageAdapter(context, messages, 1,this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnchorInteractMsgView msgView = (AnchorInteractMsgView) v;
                    }
                },
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                            // Long clicks are forwarded to the host with type 1 and reported as
                            // consumed.
                            host.onItemLongClick(v, 1);
                        return true;
                    }
                });
        messageList.setLayoutManager(new LinearLayoutManager(context));
        messageList.setAdapter(messageAdapter);
    }

    @Override
    public void onMessageLongClick(View v,AnchorMessageData op) {
        Log.i("AnchorFragment", "onMsgImgLongClick no operate");
    }

    @Override
    public void loadImage(ImageView view, String url) {
        // Image loading and image clicks from message views are handed to the host.
        host.showImage(view, url);
    }

    @Override
    public void onImageClick(ImageView view, String url) {
        host.onImageClick(view, url);
    }

    private void initEmojiPanel(View view){
        ArrayList<String> emojiList = buildEmojiList();
        // buildEmojiList always returns 79 entries, so this branch always runs and the grid is set
        // up.
        if(emojiList != null && emojiList.size()>0){
            initEmojiGrid(view);
            EmojiAdapter adapter = new EmojiAdapter(context, emojiList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v instanceof TextView){
                        TextView tv = (TextView)v;
                        Log.e("AnchorFragment", "initEmojiPanel emoji click get txt =" + tv.getText().toString());
                        // Appends the tapped emoji at the end of the input, then moves the cursor
                        // to the end so further typing follows it.
                        messageInput.append(tv.getText());
                        messageInput.requestFocus();
                        messageInput.setSelection(messageInput.getText().toString().length());
                    }
                }
            });
            emojiGrid.setAdapter(adapter);

            Log.i("AnchorFragment","initEmojiPanel success");
        }
    }

    private void initRefreshTimer(){
        if(refreshTimer == null){
            refreshTimer = new Timer();
        }
        if(refreshTask == null){
            // Runs on the Timer's background thread. There, loadRemoteMessages only enqueues a
            // call, and the response is handled in the Retrofit callback.
            refreshTask = new TimerTask(){
                @Override
                public void run() {
                    Log.i("AnchorFragment", "initUpdateTimer() timer excute");
                    loadRemoteMessages();
                }
            };
        }
    }

    private void initEmojiGrid(View view) {
        emojiGrid = (GridView)view.findViewById(R.id.gridview_emoji);
        // Columns are the display width minus twice the side padding, divided by the cell size and
        // rounded down. For example, a 1080 px display with 32 px padding and 120 px cells gives
        // 1016 / 120 = 8 columns.
        int gridWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth() -
                context.getResources().getDimensionPixelSize(R.dimen.common_padding_LR) * 2;

        int columnNum = gridWidth/ context.getResources().getDimensionPixelSize(R.dimen.emoji_grid_size);

        emojiGrid.setNumColumns(columnNum);
    }

    private void startRefreshTimer(){
        initRefreshTimer();
        // The first run comes after 3000 ms and then repeats every refreshPeriod. Because
        // initRefreshTimer recreates whatever stopRefreshTimer cleared, a start after a stop gets
        // a fresh Timer and task.
        refreshTimer.schedule(refreshTask, 3000, refreshPeriod);
    }

    private void stopRefreshTimer(){
        if(refreshTimer!= null){
            // Nulling both fields after cancelling is what lets the next start rebuild them.
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if(refreshTask != null){
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    private void sendMessage(){
        // Empty input sends nothing and leaves the field as it is.
        if(messageInput.getText() != null && !TextUtils.isEmpty( messageInput.getText().toString())){
            uploadMessage(messageInput.getText().toString());
            // The input is cleared right after the upload is queued, without waiting for the
            // server's answer; a failed send puts the text back.
            messageInput.setText("");
        }
    }

    private void loadRemoteMessages(){
        // Without a host, or with a live id of 0 or less, nothing is requested.
        if(host == null || host.getLiveId() <= 0) {
            Log.e("AnchorFragment", "getRemoteData failed, mHost=" + host
                    + ", liveId=" + (host != null ? host.getLiveId() : 0));
            return;
        }

        Call<ResponseInfo<List<AnchorMessageData>>> call = ApiClient.getService()
                .listLiveComments(host.getLiveId(), lastCommentId);
        Callback<ResponseInfo<List<AnchorMessageData>>> callback = new Callback<ResponseInfo<List<AnchorMessageData>>>() {
            @Override
            public void onResponse(Call<ResponseInfo<List<AnchorMessageData>>> call, Response<ResponseInfo<List<AnchorMessageData>>> response) {
                if (!isAdded()) return;
                ResponseInfo<List<AnchorMessageData>> remoteData = response.body();
                if (remoteData == null) {
                    Toast.makeText(InteractionFragment.this
                            .getActivity(), "getRemoteData() 数据返回为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (remoteData.getResult() != null) {
                    List<AnchorMessageData> msgDatas = remoteData.getResult();
                    // 同一游标的两次请求（轮询与发送后的刷新）会带回相同留言，已显示的去掉
                    for (Iterator<AnchorMessageData> it = msgDatas.iterator(); lastCommentId != null && it.hasNext(); ) {
                        // For example, with lastCommentId 10 and ids 9, 10, 11 and 12 returned, 9
                        // and 10 are removed. When lastCommentId is null, the loop condition is
                        // false at once and nothing is filtered.
                        if (it.next().getLiveCommentId() <= lastCommentId) it.remove();
                    }
                    // The count is taken before appendMessages adds the batch, so it already
                    // includes the batch: 5 shown plus 2 new reports 7.
                    if (msgDatas != null && msgDatas.size() >= 1) {
                        // 通知宿主留言总数
                        host.onMessagesChanged(1,messageAdapter.getItemCount() + msgDatas.size());
                        // 保存最后一条留言的 Id 用于获取下一页
                        lastCommentId = msgDatas.get(msgDatas.size() - 1).getLiveCommentId();
                        // A newest id of 0 or less resets the cursor, so the next request goes out
                        // without one.
                        if (lastCommentId <= 0) {
                            lastCommentId = null;
                        }
                    }
                    // Called even for an emptied batch, in which case appendMessages returns
                    // early.
                    appendMessages(msgDatas);
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo<List<AnchorMessageData>>> call, Throwable t) {

            }
        };
        call.enqueue(callback);
    }

    private ArrayList<String> buildEmojiList() {
        // Each code point from firstCodePoint to lastCodePoint inclusive becomes one string, 79
        // entries in all.
        int firstCodePoint = 128513;
        int lastCodePoint = 128591;


        int codePoint = 0;
        ArrayList<String> emojiList = new ArrayList<>();
        for(int i=firstCodePoint; i<= lastCodePoint; i++){
            // Round-trips i through its hex text, which yields i itself. Character.toChars then
            // returns a surrogate pair, since every value in this range is above 0xFFFF.
            codePoint = Integer.decode("0x"+Integer.toHexString(i));
            emojiList.add(new String(Character.toChars(codePoint)));
        }
        return emojiList;
    }

}
