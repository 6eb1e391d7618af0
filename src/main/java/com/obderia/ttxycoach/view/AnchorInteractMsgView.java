/*
 * A single message row that wraps an already-inflated layout. The four-argument constructor stores
 * side and type, adds the layout and calls onFinishInflate itself to find the child views and set
 * up the time line or the head margins. setMessageData then binds avatar, name, time, text and
 * thumbnail. Image loading, image clicks and long presses go to the MsgViewListener set through
 * setHost.
 */
package com.obderia.ttxycoach.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.model.AnchorMessageData;

import java.text.ParseException;

public class AnchorInteractMsgView extends FrameLayout {

	//顺序为：头像、姓名、发送时间、图片缩略图、发送内容
	private ImageView headImage;
	private TextView  nameText,timeText;
	private ImageView thumbImage;
	private TextView  contentText;

	private AnchorMessageData messageData;

	//type布局类型，0时显示时间线；
	//side为0时头像地址需加图片服务器前缀
	private int side,type;
	/**
	 * Must be set before binding, because bindData calls it for every image.
	 */
	private MsgViewListener host;

	/**
	 * 消息视图回调：长按图片、加载图片、点击图片
	 */
	public interface MsgViewListener {
		void onMessageLongClick(View view, AnchorMessageData data);
		void loadImage(ImageView imageView, String url);
		void onImageClick(ImageView view, String url);
	}

	public AnchorInteractMsgView(Context context,AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * onFinishInflate only runs on its own after XML inflation, so it is called here by hand; side
	 * and type are assigned first so that it sees them.
	 */
	public AnchorInteractMsgView(Context context,View view, int side,int type) {
		super(context);
		this.type = type;
		this.side = side;
		addView(view);
		this.onFinishInflate();
	}

	public void setMessageData(AnchorMessageData data) {
		messageData = data;
		bindData(data);
	}

	/**
	 * A side of 0 adds the server prefix to the head URL, and any other side uses the URL as
	 * given. Thumbnail paths are always prefixed, and a click passes the full picPath rather than
	 * the thumbnail path.
	 */
	public void bindData(final AnchorMessageData data) {


		if (!TextUtils.isEmpty(data.getHeadImgURL())){
			if (side == 0) {
				host.loadImage(headImage, "http://images.example/app"+data.getHeadImgURL());
			}else{
				host.loadImage(headImage, data.getHeadImgURL());
			}

		} else {
			headImage.setImageResource(R.drawable.anchor_default_head);

		}

		if (!TextUtils.isEmpty(data.getNickName())){
			nameText.setText(data.getNickName());
		} else {
			nameText.setText(R.string.tab_anchor);
		}
		try {
			timeText.setText(data.getCreateTimeString());
		} catch (ParseException e) {
			Log.e("AncharInteractionView", "mMsgSendTime.setText error = " + e.getMessage(), e);
			// 复用的视图不留上一条消息的时间
			timeText.setText("");
		}
		contentText.setText(data.getComment());
			contentText.setTextColor(Color.parseColor(data.getFontColor()));
		if (!TextUtils.isEmpty(data.getThumnailPicPath())) {//显示图片
			host.loadImage(
					thumbImage, "http://images.example/app"+data.getThumnailPicPath());

			thumbImage.setVisibility(View.VISIBLE);
			thumbImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					host.onImageClick(thumbImage, data.getPicPath());
				}
			});
			thumbImage.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					host.onMessageLongClick(v, data);
					return true;
				}
			});
		} else {
			// Clearing the drawable keeps a reused row from showing the previous message's
			// picture.
			thumbImage.setVisibility(View.GONE);
			thumbImage.setImageDrawable(null);
		}
	}

	/**
	 * Returns 0 when no message is bound.
	 */
	public int getAnchorInteractionCommentId(){
		if (messageData != null) {
			return messageData.getLiveCommentId();
		}
		return 0;
	}

	public int getAnchorInteractionPkId(){
		if (messageData != null) {
			return messageData.getPkId();
		}
		return 0;
	}

	public AnchorMessageData getMessageData(){
		return messageData;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		this.headImage = (ImageView)this.findViewById(R.id.img_anchor_head);
		this.nameText  = (TextView)this.findViewById(R.id.txt_anchor_name);
		this.timeText  = (TextView)this.findViewById(R.id.txt_message_send_time);
		this.thumbImage= (ImageView)this.findViewById(R.id.img_send);
		this.contentText = (TextView)this.findViewById(R.id.txt_send_message);

		View timeLine = this.findViewById(R.id.view_time_line);
		ImageView circle = (ImageView) findViewById(R.id.img_left_circle);
		// With type 0 the time line and circle are shown; otherwise the layout's own visibility is
		// kept.
		if (type == 0) {
			timeLine.setVisibility(VISIBLE);
			circle.setVisibility(VISIBLE);
		} else {
			// Copies the current params so that only one margin changes: the end margin for side
			// 0, otherwise the start margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) headImage.getLayoutParams());
			if (side == 0) {
				params.setMarginEnd(0);
			} else {
				params.setMarginStart(0);
			}
			headImage.setLayoutParams(params);
		}
	}

	public void setHost(MsgViewListener host) {
		this.host = host;
	}

}
