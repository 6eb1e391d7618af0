/*
 * Wraps a reply in a generic envelope that holds a response code and description, an optional
 * token and a typed result. Each constructor fills a different subset of these and leaves the rest
 * null, and the setters let callers fill them in afterwards.
 */
package com.obderia.ttxycoach.pojo;

import java.io.Serializable;

public class ResponseInfo<T> implements Serializable {
    /**
     * The fixed version id keeps serialized instances readable after fields change. The result
     * object must itself be serializable, or writing the envelope fails with
     * NotSerializableException.
     */
    private static final long serialVersionUID = 3814575800489648411L;
    private String respCode;    //返回业务响应码
    private String respDesc;    //返回业务响应码描述
    private String token;       //令牌
    private T result;           //查询、请求操作返回的实体

    public ResponseInfo() {
    }

    public ResponseInfo(String respCode, String respDesc) {
        this.respCode = respCode;
        this.respDesc = respDesc;
    }

    public ResponseInfo(String respCode, String respDesc, T result) {
        this.respCode = respCode;
        this.respDesc = respDesc;
        this.result = result;
    }

    /**
     * When T is not String, a third argument whose static type is String picks this constructor
     * rather than the result one, so a String payload ends up in token. Use the four-argument
     * constructor or setResult to put it in result instead.
     */
    public ResponseInfo(String respCode, String respDesc, String token) {
        this.respCode = respCode;
        this.respDesc = respDesc;
        this.token = token;
    }

    public ResponseInfo(String respCode, String respDesc, String token, T result) {
        this.respCode = respCode;
        this.respDesc = respDesc;
        this.token = token;
        this.result = result;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public T getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "ResponseInfo{" +
                "respCode='" + respCode + '\'' +
                ", respDesc='" + respDesc + '\'' +
                ", token='" + token + '\'' +
                ", result=" + result +
                '}';
    }
}
