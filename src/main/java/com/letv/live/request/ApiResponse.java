/*
 * A plain holder that a request parser fills with the HTTP code, the payload on success, the error
 * text and a retry flag; no setter checks its input.
 */
package com.letv.live.request;

/**
 * The parsed answer of a request: the HTTP code, the data on success, the error text otherwise,
 * and whether the request is to be sent again.
 */
public final class ApiResponse
{
  private int code;
  private Object data;
  private String errorMsg;
  private boolean retry;

  public void setCode(int code)
  {
    this.code = code;
  }

  public int getCode()
  {
    return this.code;
  }

  public void setData(Object data)
  {
    this.data = data;
  }

  public Object getData()
  {
    return this.data;
  }

  public void setErrorMsg(String errorMsg)
  {
    this.errorMsg = errorMsg;
  }

  /**
   * Returns the text given to setErrorMsg; it is null until that is called.
   */
  public String getMessage()
  {
    return this.errorMsg;
  }

  /**
   * Only this method touches the flag, so once set it stays true for the life of the instance.
   */
  public void markRetry()
  {
    this.retry = true;
  }

  public boolean shouldRetry()
  {
    return this.retry;
  }
}
