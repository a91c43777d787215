/*
 * Describes one app entry with its name, package, icon, version, host and update flags; two
 * entries count as equal when their AppName matches.
 */
package com.pelvevo.q5w.app.App;

import android.graphics.drawable.Drawable;

public class Appinfo {
	public String   AppName     = "";
	public String   PackName    = "";
	public Drawable Appicon     = null;
	public String   VersionName = "";// 用于比较APP版本
	public String   host        = "";
	public boolean  UpApp       = false;//是否有新版本信息
	public long  CheckTime       = 0;

	/**
	 * Equality and hashCode use only AppName, so entries that share a name but differ in package
	 * are treated as duplicates by hash sets and by List contains or remove. AppName must not be
	 * null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		Appinfo appinfo = (Appinfo) obj;

		return AppName.equals(appinfo.AppName);
	}

	@Override
	public int hashCode() {
		return AppName.hashCode();
	}
}
