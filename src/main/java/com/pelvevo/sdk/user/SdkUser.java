package com.pelvevo.sdk.user;

/**
 * Plain holder for the signed-in account. Constructors that omit the flags set isLogin and
 * isVisitor to false.
 */
public class SdkUser {

	public int _id;
	public String name;
	public boolean isLogin;
	public boolean isVisitor;

	/**
	 * Leaves _id at 0 and name null; UserConfig.getUser fills the fields one by one.
	 */
	public SdkUser() {

	}

	public SdkUser(int _id, String name) {
		super();
		this._id = _id;
		this.name = name;
		this.isLogin = false;
		this.isVisitor = false;
	}

	public SdkUser(int _id, String name, boolean isLogin) {
		super();
		this._id = _id;
		this.name = name;
		this.isLogin = isLogin;
		this.isVisitor = false;
	}

	public SdkUser(int _id, String name, boolean isLogin, boolean isVisitor) {
		super();
		this._id = _id;
		this.name = name;
		this.isLogin = isLogin;
		this.isVisitor = isVisitor;
	}

	public String toString() {
		return "SdkUser{" + "_id=" + _id + ", name='" + name + '\''
				+ ", isLogin=" + isLogin + ", isVisitor=" + isVisitor + '}';
	}
}
