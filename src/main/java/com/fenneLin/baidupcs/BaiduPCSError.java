package com.fenneLin.baidupcs;

/**
 * The error answer of a PCS request ({"error_code":..,"error_msg":..}). It is the response object
 * of a failed BaiduPCSResponse when the server sent one.
 */
public class BaiduPCSError
{
  /** The file or folder does not exist. */
  public static final int FILE_NOT_EXIST = 31066;
  /** The file already exists. */
  public static final int FILE_EXISTS = 31061;

  private int error_code;
  private String error_msg;

  public int getError_code()
  {
    return this.error_code;
  }

  public String getError_msg()
  {
    return this.error_msg;
  }
}
