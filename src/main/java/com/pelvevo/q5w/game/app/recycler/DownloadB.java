/*
 * Holds one row of the download manager list: a FileBean download extended with game details, a
 * type code that picks its section in DownloadItem, and a display size. Identity is the hosts
 * value alone, so list lookups find the same game whatever its state, and clone copies a newer
 * snapshot into an existing object in place.
 */
package com.pelvevo.q5w.game.app.recycler;

import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;

/**
 * 下载管理界面用来显示下载列表的数据结构
 */

public class DownloadB extends FileBean {
    public static final int TYPE_DOWNLOAD = 1; //（下载中）正在下载
    public static final int TYPE_DOWNLOAD_OVWE = 2;//（已下载）下载完毕
    public static final int TYPE_DOWNLOAD_OVWE_INSTALL = 3;//（已下载）已安装
    public static final int TYPE_DOWNLOAD_WRITE = 4; //（下载中）等待写入
    public static final int TYPE_DOWNLOAD_PASE = 5;//（下载中）暂停下载
    public static final int TYPE_DOWNLOAD_CAN = 6;//可更新
    public static final int TYPE_DOWNLOAD_CAN_INSTALL = 7;//可更新已安装
    //推荐
    public static final int TYPE_DOWNLOAD_REC = 8;
    //自定义标题
    public static final int TYPE_DOWNLOAD_TITLE = 9;
    //重新下载文件，已安装文件被删除
    public static final int TYPE_DOWNLOAD_FILE_COMP=10;
    /**
     * Types 1, 4, 5 and 10 go to DownloadItem's downloading section, 2 and 3 to downloaded, 6 and
     * 7 to updatable, 8 to recommendations, and 9 marks its title rows.
     */
    public int type ;//类型见上方定义

    public String gameIco;//游戏icon
    public String packName;//游戏包名
    public String gameName;//游戏名
    public String gameVer;//游戏版本号
    public String hosts;//游戏host
    public String downCont;//下载次数
    public String gameIntro;//游戏简介
    public String gameClass;//游戏标签
    private String showSize;
    public void setHosts(String hosts){
        this.hosts=hosts;
    }
    public void setType(int type){
        this.type=type;
    }
    /**
     * Copies only the url, file name and save path from the given bean; the game fields stay null
     * and type stays 0.
     */
    public DownloadB(FileBean fileBean) {
        super(fileBean.url, fileBean.mFileName, fileBean.mSaveFilePath);
    }
    /**
     * Sets just type and hosts, which is enough for equals since it compares hosts only.
     */
    public DownloadB(int type,String id) {
        super("", "", "");
        this.type=type;
        this.hosts=id;
    }
    public DownloadB(String gameIco, String packName, String gameName, String gameVer, String hosts, long gameSize, String downCont, String url, String gameIntro, String gameClass, String filePath, int type) {
        // hosts is also passed to FileBean as the file name.
        super(url, hosts, filePath);
        this.gameIco = gameIco;
        this.packName = packName;
        this.gameName = gameName;
        this.gameVer = gameVer;
        this.hosts = hosts;
        this.mFileSize = gameSize;
        this.downCont = downCont;
        this.gameIntro = gameIntro;
        this.gameClass = gameClass;
        this.type = type;
    }

    public String getGameVer() {
        return gameVer;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores type and every other field, so an entry in a new state still matches
        // the stored one, which DownloadItem's contains and indexOf calls depend on.
        if (obj instanceof DownloadB){
            DownloadB downloadB= (DownloadB) obj;
            return downloadB.hosts.equals(this.hosts);
        }
        return false;
    }

    @Override
    public DownloadB copy() {
        DownloadB downloadB = new DownloadB(
                this.gameIco,
                this.packName,
                this.gameName,
                this.gameVer,
                this.hosts,
                this.mFileSize,
                this.downCont,
                this.url,
                this.gameIntro,
                this.gameClass,
                this.mSaveFilePath,
                this.type
        );
        return downloadB.setShowSize(showSize);
    }

    /**
     * Overwrites this object's fields from the argument so that references already held in lists
     * see the new values; showSize and funcName are left as they were.
     */
    public void clone(DownloadB downloadB) {
        this.gameIco = downloadB.gameIco;
        this.packName = downloadB.packName;
        this.gameName = downloadB.gameName;
        this.gameVer = downloadB.gameVer;
        this.hosts = downloadB.hosts;
        this.mFileSize = downloadB.mFileSize;
        this.downCont = downloadB.downCont;
        this.gameIntro = downloadB.gameIntro;
        this.gameClass = downloadB.gameClass;
        this.type = downloadB.type;
        this.url=downloadB.url;
        this.mFileName=downloadB.mFileName;
        this.mSaveFilePath=downloadB.mSaveFilePath;
        this.canPase=downloadB.canPase;
        this.http=downloadB.http;

    }
    public DownloadB setShowSize(String downloadSize){
        this.showSize=downloadSize;
        return this;
    }

    public String getShowSize() {
        return showSize;
    }

    private String funcName;

    public void setFunName(String funName){
        this.funcName=funName;
    }

    public String getFuncName() {
        return funcName;
    }
}
