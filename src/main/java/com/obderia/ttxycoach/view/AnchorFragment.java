/*
 * Shows the anchor messages of one live session in a list and posts new text messages, or picture
 * messages sent as Base64 JPEG, in a chosen font color. onViewCreated binds the views and then
 * runs initAdapter, which starts the first loadRemoteMessages. Every server response to a send
 * triggers another load, and each load fetches entries after the lastPkId cursor, drops ones
 * already shown and appends the rest to the shared messages list. The FragmentHost given through
 * setHost supplies the live id and handles images, photo picking and count updates. Deletions
 * update the list at once and ask the server to delete in the background.
 */
package com.obderia.ttxycoach.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.adapter.AnchorMessageAdapter;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.custom.CustomDialog;
import com.obderia.ttxycoach.custom.DialogButtonListen;
import com.obderia.ttxycoach.model.AnchorMessageData;
import com.obderia.ttxycoach.model.AnchorMsgbean;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the anchor messages of one live session and sends text or picture messages in a chosen
 * font color. setHost must be called before the view is created. Without a host whose live id is
 * above 0, loading and sending only log.
 */
public class AnchorFragment extends Fragment implements View.OnClickListener, AnchorInteractMsgView.MsgViewListener {

	/**
	 * Created lazily on the first showColorPicker and reused afterwards, so these stay null until
	 * the picker has been opened once.
	 */
	private View colorPickerView;
	private PopupWindow colorPopup;
	ImageView defaultColorButton, redColorButton, blueColorButton, greenColorButton;

	private RecyclerView messageList;

	private EditText inputEdit;
	private ImageView colorButton;
	private ImageView pictureButton;

	private AnchorMessageAdapter adapter;
	/**
	 * The list the adapter displays; appendMessages and the two delete methods change it and then
	 * notify the adapter.
	 */
	private List<AnchorMessageData> messages;
	/**
	 * One of four hex strings set in onClick; "#E6E5E3" is the default, and uploadMessage sends it
	 * as an empty string.
	 */
	private String fontColor;
	private Context context;
	/**
	 * Paging cursor for listAnchorComments; null means no cursor, otherwise the pkId of the last
	 * entry of the latest non-empty batch.
	 */
	private Integer lastPkId;

	private FragmentHost host;

	/**
	 * Null or empty batches change nothing; otherwise the entries go to the end and the list
	 * scrolls to the last item.
	 */
	private void appendMessages(List<AnchorMessageData> newDataList) {
		if (newDataList != null && newDataList.size() > 0) {
			Log.i("AnchorFragment", "new add data size=" + newDataList.size());
			messages.addAll(newDataList);
			adapter.notifyDataSetChanged();
			messageList.scrollToPosition(adapter.getItemCount() - 1);
		}
	}

	/**
	 * Ids of 0 or below are rejected locally with a log, so nothing is sent for them; a failed
	 * request is only logged, and a response with a result shows that result as a toast.
	 */
	private void deleteComment(int commentId) {
			if (commentId <= 0) {
				Log.e("AnchorFragment", "deleteCommentFromServer() failed, liveCommentId="+commentId);
				return;
			}
			Log.i("AnchorFragment", "deleteCommentFromServer() start, liveCommentId="+commentId);
			ApiClient.getService()
					.deleteAnchorComment(commentId)
					.enqueue(new Callback<ResponseInfo<String>>() {
						@Override
						public void onFailure(
								Call<ResponseInfo<String>> call, Throwable t) {
							Log.e("AnchorFragment", "deleteCommentFromServer()-->onFailure()");

						}

						@Override
						public void onResponse(
								Call<ResponseInfo<String>> call,
								Response<ResponseInfo<String>> response) {
								// The callback can arrive after the fragment is detached, when
								// getActivity would not give a usable context for the toast.
								if (!isAdded()) return;
								ResponseInfo<String> responseInfo = response
										.body();
								if (responseInfo == null) {
									Toast.makeText(getActivity(),
											"deleteCommentFromServer() 数据返回为空",
											Toast.LENGTH_SHORT).show();
									return;
								}
								if (responseInfo.getResult() != null) {
									Toast.makeText(getActivity(),
											"" + responseInfo.getResult(),
											Toast.LENGTH_SHORT).show();

								}

						}
					});
	}

	/**
	 * JPEG quality 40 keeps the payload small; Base64.DEFAULT wraps the output into lines.
	 */
	public String encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Keeps an existing messages list if there is one. The load is asynchronous and its callback
	 * runs later on the main thread, so adapter is already set when the callback uses it.
	 */
	private void initAdapter() {
		if (messages == null) {
			messages = new ArrayList<>();
		}

		loadRemoteMessages();

		adapter = new AnchorMessageAdapter(context, messages, 0, this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnchorInteractMsgView messageview = (AnchorInteractMsgView)v;
			}
		}, new View.OnLongClickListener() {
			// Forwards with tab index 0; returning true consumes the long press.
			@Override
			public boolean onLongClick(View v) {
				host.onItemLongClick(v, 0);
				return true;
			}
		});
		messageList.setLayoutManager(new LinearLayoutManager(context));
		adapter.setHasStableIds(true);
		messageList.setAdapter(adapter);
	}

	/**
	 * Binds the input, the color and picture buttons and the send button, and routes all three
	 * buttons to onClick.
	 */
	private void initViews(View view) {
		messageList = (RecyclerView) view.findViewById(android.R.id.list);
		inputEdit = (EditText) view.findViewById(R.id.edit_interaction_message);
		inputEdit.setHint(R.string.anchor_msg_edit_hint);
		LinearLayout layoutAnchor = (LinearLayout) view.findViewById(R.id.layout_anchor);
		layoutAnchor.setVisibility(View.VISIBLE);

		colorButton = (ImageView) view.findViewById(R.id.img_message_text_color);
		pictureButton = (ImageView) view.findViewById(R.id.img_select_picure);
		Button sendButton = (Button) view.findViewById(R.id.btn_send_message);
		colorButton.setOnClickListener(this);
		pictureButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	// 上传图片消息到服务器
	private void uploadBitmap(Bitmap bitmap) {
		// A picture message carries empty text.
		String picData = encodeBitmap(bitmap);
		uploadMessage("", picData == null ? "" : picData);
	}

	/**
	 * Does nothing but log unless the host gives a live id above 0. The default color is sent as
	 * an empty string. Any HTTP response, including an error status, reaches onResponse and
	 * reloads messages; only a network failure reaches onFailure.
	 */
	private void uploadMessage(final String message, final String picData) {
		if (host != null && host.getLiveId() > 0) {
			AnchorMsgbean newMessage = new AnchorMsgbean(host.getLiveId(), picData,
					!"#E6E5E3".equals(fontColor) ? fontColor : "", message);
			String msgString = new Gson().toJson(newMessage);
			RequestBody requestBody = RequestBody.create(
					MediaType.parse("application/json; charset=utf-8"),
					msgString);
			ApiClient.getService()
					.addAnchorComment(requestBody)
					.enqueue(new Callback<ResponseBody>() {
						@Override
						public void onFailure(Call<ResponseBody> call,
								Throwable t) {
							// sendMessage has already cleared the field, so the restore below puts
							// a failed text back for another try; the font color is not restored.
							if (!isAdded()) return;
							// 文字消息发送失败时放回输入框
							if (!TextUtils.isEmpty(message)) inputEdit.setText(message);
							Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT)
									.show();
							Log.d("-------add3", "ddddddddddddddd");

						}
						@Override
						public void onResponse(Call<ResponseBody> call,
								Response<ResponseBody> response) {
							loadRemoteMessages();
						}
					});

		} else {
			Log.e("AnchorFragment", "uploadMsgToRemote failed, mHost=" + host
					+ ", liveId=" + (host != null ? host.getLiveId() : 0));
		}

	}

	/**
	 * Called from onCreate so that the first send and the picker start from the default color.
	 */
	private void resetFontColor() {
		this.fontColor = "#E6E5E3";
	}

	/**
	 * Blank input is ignored. The field and color are reset right after the request is queued,
	 * before the server answers.
	 */
	private void sendMessage() {
		if (inputEdit.getText() == null
				|| TextUtils.isEmpty(inputEdit.getText().toString())) {
			return;
		}
		String contentMessage = inputEdit.getText().toString();
		// 上传消息到服务器

		uploadMessage(contentMessage, "");

		inputEdit.setText("");
		inputEdit.setTextColor(Color.parseColor("#E6E5E3"));
		fontColor = "#E6E5E3";
		colorButton.setImageResource(R.drawable.msg_default_fontcolor);
	}

	/**
	 * Builds the popup on first use; the selected state of the four buttons is refreshed on every
	 * opening so the current fontColor is marked.
	 */
	private void showColorPicker() {
		if (colorPopup == null) {
			colorPickerView = LayoutInflater.from(context).inflate(
					R.layout.color_select_layout, null, false);
			colorPopup = new PopupWindow(colorPickerView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);

			defaultColorButton = (ImageView) colorPickerView
					.findViewById(R.id.btn_default_color);
			redColorButton = (ImageView) colorPickerView
					.findViewById(R.id.btn_red_color);
			blueColorButton = (ImageView) colorPickerView
					.findViewById(R.id.btn_blue_color);
			greenColorButton = (ImageView) colorPickerView
					.findViewById(R.id.btn_green_color);

			defaultColorButton.setOnClickListener(this);
			redColorButton.setOnClickListener(this);
			blueColorButton.setOnClickListener(this);
			greenColorButton.setOnClickListener(this);
		}

		defaultColorButton.setSelected("#E6E5E3".equals(fontColor));
		redColorButton.setSelected("#FF0000".equals(fontColor));
		blueColorButton.setSelected("#0000FF".equals(fontColor));
		greenColorButton.setSelected("#00FF00".equals(fontColor));

		colorPopup.setTouchable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// close it.
		colorPopup.setBackgroundDrawable(new BitmapDrawable());
		colorPopup.setOutsideTouchable(true);
		colorPopup.setFocusable(true);
		// The popup content has not been laid out yet, so it is measured with UNSPECIFIED to get
		// the size used for positioning.
		colorPickerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int height = colorPickerView.getMeasuredHeight();
		int width = colorPickerView.getMeasuredWidth();
		int[] location = new int[2];
		colorButton.getLocationOnScreen(location);
		// Gravity.NO_GRAVITY makes the coordinates absolute on screen. The popup is centered over the
		// button and its bottom meets the button's top. For example, button x=100 and width 60
		// with popup width 200 gives x = 100 + 30 - 100 = 30.
		colorPopup.showAtLocation(colorButton, Gravity.NO_GRAVITY, location[0]
				+ colorButton.getWidth() / 2 - width / 2, location[1] - height);
	}

	/**
	 * The dialog's onClick is routed to onPickPhoto and its onCancel to onTakePhoto.
	 */
	private void showPhotoDialog() {
		CustomDialog customDialog = new CustomDialog(context,
				CustomDialog.TYPE_FIVE, "选择照片", "拍照", "相册");
		customDialog.setOnDialogButtonListener(new DialogButtonListen() {
			@Override
			public void onClick(View view) {
				host.onPickPhoto();
			}

			@Override
			public void onCancel(View view) {
				host.onTakePhoto();
			}
		});
		customDialog.show();
	}

	/**
	 * 从服务器获取消息数据
	 */
	private void loadRemoteMessages() {

		// Requests entries after lastPkId; a failed request is ignored silently.
		if (host != null && host.getLiveId() > 0) {
			ApiClient.getService().listAnchorComments(host.getLiveId(), lastPkId).enqueue(
					new Callback<ResponseInfo<List<AnchorMessageData>>>() {
						@Override
						public void onFailure(
								Call<ResponseInfo<List<AnchorMessageData>>> call,
								Throwable t) {
						}

						@Override
						public void onResponse(
								Call<ResponseInfo<List<AnchorMessageData>>> call,
								Response<ResponseInfo<List<AnchorMessageData>>> response) {
							if (!isAdded()) return;
							ResponseInfo<List<AnchorMessageData>> responseInfo = response
									.body();
							if (responseInfo == null) {
								Toast.makeText(getActivity(),
										"getRemoteData() 数据返回为空",
										Toast.LENGTH_SHORT).show();
								return;
							}
							if (responseInfo.getResult() != null) {
								List<AnchorMessageData> newDataList = responseInfo
										.getResult();
								// 同一游标的两次刷新会带回相同消息，已显示的去掉
								for (Iterator<AnchorMessageData> it = newDataList.iterator(); lastPkId != null && it.hasNext(); ) {
									// For example, with lastPkId 12, a batch with pkIds 10, 12, 13
									// and 15 keeps 13 and 15.
									if (it.next().getPkId() <= lastPkId) it.remove();
								}
								if (newDataList != null
										&& newDataList.size() >= 1) {
									// Reports the total after appending, for example 2 new entries
									// with 5 shown gives 7.
									host.onMessagesChanged(0, newDataList.size() + adapter.getItemCount());

									Log.e("AnchorFragment", "getRemoteData failed, newDataList.get(newDataList.size() - 1)=999"
											+ newDataList.get(newDataList.size() -1)
											+ ", newDataList.size()=" + newDataList.size());
									// The cursor becomes the pkId of the last remaining entry; a
									// value of 0 or below resets it to null, so the next request
									// goes out without a cursor.
									lastPkId = newDataList.get(
											newDataList.size() - 1).getPkId();
									if (lastPkId <= 0) {
										lastPkId = null;
									}
								}
								appendMessages(newDataList);
							}

						}
					});
		} else {
			Log.e("AnchorFragment", "getRemoteData failed, mHost=" + host
					+ ", liveId=" + (host != null ? host.getLiveId() : 0));
		}

	}

	/**
	 * Does nothing if the picker was never created or is already closed.
	 */
	public void dismissColorPicker() {
		if (colorPopup != null && colorPopup.isShowing()) {
			colorPopup.dismiss();
		}
	}

	/**
	 * Always returns false, whether or not there was an input field to hide the keyboard for.
	 */
	public boolean hideKeyboard() {
		if (inputEdit != null) {
			// 隐藏软键盘
			InteractionFragment.hideSoftKeyboard(getContext(), inputEdit);
		}
		return false;
	}

	// 处理选取的图片并上传
	public void handleImageResult(int requestCode, Intent data,  Uri uri) {
		Bitmap bitmap = null;
		// Request code 100 reads the uri argument, 101 reads the intent's data, and any other code
		// is ignored. If decoding yields no bitmap, nothing is uploaded.
		if (requestCode == 100) {
			try {
				InputStream stream = getActivity().getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(stream);
				if (stream != null) stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				this.uploadBitmap(bitmap);
			}
		} else if (requestCode == 101) {
			if (data == null) {
				return ;
			}
			try {
				Uri pickedUri = data.getData();
				try {
					InputStream stream = getActivity().getContentResolver().openInputStream(pickedUri);
					bitmap = BitmapFactory.decodeStream(stream);
					if (stream != null) stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					uploadBitmap(bitmap);
				}
			} catch (Exception e) {
				Log.e("AnchorFragment",
						"getAnchorMsgImage() error = " + e.getMessage(), e);
			}

		}
	}

	// 消息长按回调
	@Override
	public void onMessageLongClick(View view, AnchorMessageData newMessage) {
		// Forwards the long press with tab index 0.
		host.onMessageItemClick(view, newMessage ,0);
	}

	@Override
	public void loadImage(ImageView imageView,String url) {
		host.showImage(imageView, url);
	}
	/**
	 * 删除一条记录
	 * @param data
	 */
	public void deleteMessage(AnchorMessageData data) {
		deleteComment(data.getPkId());
		messages.remove(data);
		adapter.notifyDataSetChanged();
		host.onMessagesChanged(0, adapter.getItemCount());
	}

	public void setHost(FragmentHost host) {
		this.host = host;
	}

	public void deleteMessageView(AnchorInteractMsgView view) {
		// The pkId comes from the view's bound message and is 0 when none is bound, which
		// deleteComment rejects.
		deleteComment(view.getAnchorInteractionPkId());
		messages.remove(view.getMessageData());
		adapter.notifyDataSetChanged();
		host.onMessagesChanged(0, adapter.getItemCount());
	}

	// 直播图片操作回调
	@Override
	public void onImageClick(ImageView view, String url) {

		host.onImageClick(view, url);
	}

	/*** 生命周期***/
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Kept for building the adapter, the popup and the photo dialog.
		this.context = context;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_anchor, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("AnchorFragment", "test log:onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("AnchorFragment", "test log:onCreate()");
		resetFontColor();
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
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("AnchorFragment", "test log:onViewCreated()");
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first because initAdapter uses messageList.
		initViews(view);
		initAdapter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_message_text_color:
			showColorPicker();
			break;
		case R.id.img_select_picure:
			showPhotoDialog();
			break;
		case R.id.btn_send_message:
			sendMessage();
			break;
		// The color cases are reachable only after showColorPicker has created colorPopup and
		// registered these buttons. Each sets fontColor, the button icon and the input's text
		// color, then closes the popup.
		case R.id.btn_default_color:
			fontColor = "#E6E5E3";
			colorButton.setImageResource(R.drawable.msg_default_fontcolor);
			inputEdit.setTextColor(Color.parseColor(fontColor));
			colorPopup.dismiss();
			break;
		case R.id.btn_red_color:
			fontColor = "#FF0000";
			colorButton.setImageResource(R.drawable.msg_red_fontcolor);
			inputEdit.setTextColor(Color.parseColor(fontColor));
			colorPopup.dismiss();
			break;
		case R.id.btn_blue_color:
			fontColor = "#0000FF";
			colorButton.setImageResource(R.drawable.msg_blue_fontcolor);
			inputEdit.setTextColor(Color.parseColor(fontColor));
			colorPopup.dismiss();
			break;
		case R.id.btn_green_color:
			fontColor = "#00FF00";
			colorButton.setImageResource(R.drawable.msg_green_fontcolor);
			inputEdit.setTextColor(Color.parseColor(fontColor));
			colorPopup.dismiss();
			break;
		}
	}

	/**
	 * Supplied by the owner through setHost. This class always passes 0 as tabIndex.
	 */
	public interface FragmentHost {
		/**
		 * Loading and sending happen only when this returns a value above 0.
		 */
		int getLiveId();

		void showImage(ImageView imageView, String url);

		void onPickPhoto();

		void onTakePhoto();

		void onItemLongClick(View view, int tabIndex);

		void onMessageItemClick(View view, AnchorMessageData data, int tabIndex);

		/**
		 * count is the number of messages shown after the change.
		 */
		void onMessagesChanged(int tabIndex, int count);

		void onImageClick(ImageView view, String url);
	}
}
