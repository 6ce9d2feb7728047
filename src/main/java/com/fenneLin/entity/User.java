/*
 * Holds login data; a userId equal to NO_LOGIN (0) marks a user who has not logged in, and every
 * constructor and reset set it. userid, username and password are Gson-exposed, while imei and
 * isChangeUser are not.
 */
package com.fenneLin.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User extends BookStarBaseRecord{
	public static int NO_LOGIN=0;
    @Expose
    @SerializedName("userid")
	private long userId;
    @Expose
    @SerializedName("username")
	private String userName;
    @Expose
    @SerializedName("password")
    private String passWord;
    private String imei;
    public boolean isChangeUser=false;
    public User(){
    	this.userId=NO_LOGIN;
    	this.userName="";
    }
	public User(String userName) {
		this.userName = userName;
		this.userId=NO_LOGIN;
	}
	public User(String userName, String passWord) {
		this.userName = userName;
		this.passWord = passWord;
		this.userId=NO_LOGIN;
	}
	public String getImei() {
		return imei;
	}
	public String getPassWord() {
		return passWord;
	}
	public long getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Clears the id and name but keeps the password and imei.
	 */
	public void reset(){
		this.userId=NO_LOGIN;
		this.userName="";
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Renders the three fields as query parameters without URL encoding; a null name or password
	 * becomes empty.
	 */
	public String toGetString(){
		StringBuilder sb=new StringBuilder("userid=");
		sb.append(userId);
		sb.append("&username=").append(userName==null?"":userName);
		sb.append("&password=").append(null==passWord?"":passWord);
		return sb.toString();
	}
}
