/*
 * Bundles a live id, picture, comment colour and comment text, all set once by the constructor;
 * the class has no accessors.
 */
package com.obderia.ttxycoach.model;

public class AnchorMsgbean {
  private Integer liveId;
  private String picture;
  private String commentColor;
  private String comment;

  public AnchorMsgbean(Integer liveId,String picture,String commentColor,String comment){
    this.liveId=liveId;
    this.picture=picture;
    this.commentColor=commentColor;
    this.comment=comment;
  }
}
