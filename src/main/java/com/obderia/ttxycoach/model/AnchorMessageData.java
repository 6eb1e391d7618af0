/*
 * Holds one live comment: sender details, text, colour, an optional image and several ids. Most
 * accessors are plain. Two getters fill in defaults and store them: a missing time becomes the
 * current time when formatted, and an empty colour becomes a fixed hex value.
 */
package com.obderia.ttxycoach.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.obderia.ttxycoach.util.DateUtils;

import java.text.ParseException;
import java.util.Date;

public class AnchorMessageData {
  /**
   * Values for userType; an unset userType is 0, the anchor value.
   */
  public static final int USER_TYPE_ANCHOR = 0;
  public static final int USER_TYPE_AUDIENCE = 1;


  private String headImgURL;
  private String nickName;
  private int userType;
  private Date commentTime;
  private String commentColor;
  private String comment;
  /**
   * Marked transient, so serializers that honour the modifier leave the bitmap out.
   */
  private transient Bitmap mSendImageBitmap;
  private String mSendImageDir;

  private static final String TAG = "AnchorMessageData";

  private String picPath;
  private String thumnailPicPath;
  private Integer userId;
  private Integer pkId;
  private Integer liveCommentId;
  private Integer state;
  private Integer liveId;

  public AnchorMessageData(){

  }

  public String getComment() {
    return comment;
  }

  public Date getCreateTime() {
    return commentTime;
  }

  /**
   * Lazily fills a null time with the current time normalized by DateUtils and keeps it, so later
   * getCreateTime calls return that same Date. The format call passes an empty pattern, and a
   * ParseException from either helper reaches the caller.
   */
  public final String getCreateTimeString() throws ParseException {
    if(this.commentTime == null){
      this.commentTime = DateUtils.normalizeDate(System.currentTimeMillis(),null);
    }
    Log.i(TAG, "getCreateTimeString, commentTime=" + commentTime);
    return DateUtils.formatDate(this.commentTime, "");
  }

  public String getFontColor() {
    // A null or empty colour is replaced by the default and stored, so the field is never empty
    // after this returns; each call logs at error level.
    if(TextUtils.isEmpty(this.commentColor)){
      this.commentColor = "#E6E5E3";
    }
    Log.e(TAG, "FONT COLOR=" + commentColor);
    return this.commentColor;
  }

  public String getHeadImgURL() {
    return headImgURL;
  }

  public Integer getLiveCommentId() {
    return liveCommentId;
  }

  public Integer getLiveId() {
    return liveId;
  }

  public String getNickName() {
    return nickName;
  }

  public String getPicPath() {
    return picPath;
  }

  public Integer getPkId() {
    return pkId;
  }

  public Bitmap getSendImageBitmap() {
    return mSendImageBitmap;
  }

  public String getSendImageDir() {
    return mSendImageDir;
  }

  public Integer getState() {
    return state;
  }

  public String getThumnailPicPath() {
    return thumnailPicPath;
  }

  public Integer getUserId() {
    return userId;
  }

  public int getUserType() {
    return userType;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  /**
   * If normalizing throws, the trace is printed and the time becomes null, which
   * getCreateTimeString later replaces with the current time.
   */
  public void setCreateTime(long commentTime) {
      Date commentDate = null;
      try {
          commentDate=DateUtils.normalizeDate(commentTime,null);
      } catch (ParseException e) {
          e.printStackTrace();
      }
    this.commentTime=commentDate;
  }

  public void setCreateTime(Date commentTime) {
    this.commentTime = commentTime;
  }

  public void setFontColor(String fontColor) {
    this.commentColor = fontColor;
  }

  public void setHeadImgURL(String headImgURL) {
    this.headImgURL = headImgURL;
  }

  public void setLiveCommentId(Integer liveCommentId) {
    this.liveCommentId = liveCommentId;
  }

  public void setLiveId(Integer liveId) {
    this.liveId = liveId;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public void setPicPath(String picPath) {
    this.picPath = picPath;
  }

  public void setPkId(Integer pkId) {
    this.pkId = pkId;
  }

  public void setSendImageBitmap(Bitmap sendImageBitmap) {
    this.mSendImageBitmap = sendImageBitmap;
  }

  public void setSendImageDir(String sendImageDir) {
    this.mSendImageDir = sendImageDir;
  }

  public void setState(Integer state) {
    this.state = state;
  }

  public void setThumnailPicPath(String thumnailPicPath) {
    this.thumnailPicPath = thumnailPicPath;
  }

  public void setUserId(Integer userId) {
    this.userId = userId;
  }

  public void setUserType(int userType) {
    this.userType = userType;
  }
}
