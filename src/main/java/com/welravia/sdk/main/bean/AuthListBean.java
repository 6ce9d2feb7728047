/*
 * Product record that can move between Android components as a Parcel or through Java
 * serialization; every field is a String, so its Parcel form is eleven strings in declaration
 * order.
 */
package com.welravia.sdk.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AuthListBean implements Parcelable,Serializable{
	public String productid;
	public String productname;
	public String productdesc;
	public String prodcutdescription;
	public String productprice;
	public String producttype;
	public String billtype;
	public String paytype;
	public String is_autoorder;
	public String is_checkorder;
	public String productno;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the eleven fields in a fixed order that createFromParcel reads back in the same
	 * order, so any added, removed or reordered field must be mirrored there or values land in the
	 * wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(productid);
		dest.writeString(productname);
		dest.writeString(productdesc);
		
		dest.writeString(prodcutdescription);
		
		dest.writeString(productprice);
		
		dest.writeString(producttype);
		dest.writeString(billtype);
		dest.writeString(paytype);
		dest.writeString(is_autoorder);
		dest.writeString(is_checkorder);
		dest.writeString(productno);
	}
	
	/**
	 * Android looks up this static field named CREATOR to rebuild instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<AuthListBean> CREATOR =new Creator<AuthListBean>() {
		
		@Override
		public AuthListBean[] newArray(int size) {
			// Elements start as null.
			AuthListBean authListBean[]=new AuthListBean[size];
			return authListBean;
		}
		
		@Override
		public AuthListBean createFromParcel(Parcel source) {
			AuthListBean authListBean=new AuthListBean();
			authListBean.productid=source.readString();
			authListBean.productname=source.readString();
			authListBean.productdesc=source.readString();
			authListBean.prodcutdescription=source.readString();
			authListBean.productprice=source.readString();
			authListBean.producttype=source.readString();
			authListBean.billtype=source.readString();
			authListBean.paytype=source.readString();
			authListBean.is_autoorder=source.readString();
			authListBean.is_checkorder=source.readString();
			authListBean.productno=source.readString();
			return authListBean;
		}
	};

}
