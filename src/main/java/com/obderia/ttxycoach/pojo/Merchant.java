/*
 * Read-only merchant record whose fields have getters only. The counts and ids are boxed Integer,
 * so a field missing from the response reads as null, not 0, and callers that unbox them must
 * check first.
 */
package com.obderia.ttxycoach.pojo;

import java.io.Serializable;

/**
 * 商家信息，登录接口返回
 */
public class Merchant implements Serializable {

    private Integer merchantId;   //商家主键
    private Integer managerId;    //管理员主键
    private String name;          //商家名称
    private String address;       //商家地址
    private String logoPath;      //商家logo路径
    private Integer players;      //球员数
    private Integer teams;        //球队数
    private Integer contests;     //赛事数
    private Integer lives;        //直播数
    private String appId;         //微信公众号appId

    public Integer getMerchantId() {
        return merchantId;
    }

    public Integer getManagerId() {
        return managerId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public Integer getPlayers() {
        return players;
    }

    public Integer getTeams() {
        return teams;
    }

    public Integer getContests() {
        return contests;
    }

    public Integer getLives() {
        return lives;
    }

    public String getAppId() {
        return appId;
    }
}
