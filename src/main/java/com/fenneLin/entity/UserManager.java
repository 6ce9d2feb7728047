/*
 * Saves and loads the current user through Config under three fixed keys.
 */
package com.fenneLin.entity;

import app.strings.StringUtils;

import com.fenneLin.config.Config;
import com.fenneLin.util.DeviceId;

public class UserManager {
	public static void clearUser(){
		Config.RemoveString(new String[]{"infor_syn_userName","infor_syn_userId","infor_syn_password"});
	}
	public static User createUserFromLocal(){
		User user=new User();
		// Missing values fall back to an empty name and password and to NO_LOGIN.
		user.setUserName(Config.GetString("infor_syn_userName", ""));
		user.setUserId(Config.GetLong("infor_syn_userId",User.NO_LOGIN));
		user.setPassWord(Config.GetString("infor_syn_password", ""));
		user.setImei(DeviceId.getImei());
		return user;
	}
	public static void persist(User user){
		if(null!=user){
			String name=user.getUserName();
			// An empty name or password is not written, so the stored one stays; the id is always
			// written for a non-null user.
			if(!StringUtils.isEmpty(name)){
				Config.PutString("infor_syn_userName",name);
			}
			String pswd=user.getPassWord();
			if(!StringUtils.isEmpty(pswd)){
				Config.PutString("infor_syn_password",pswd);
			}
			Config.PutLong("infor_syn_userId", user.getUserId());
		}
	}
}
