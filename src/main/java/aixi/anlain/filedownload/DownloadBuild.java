/*
 * Subclass of DownloadBean that adds no fields or methods of its own.
 */
package aixi.anlain.filedownload;

import aixi.anlain.filedownload.bean.DownloadBean;

public class DownloadBuild extends DownloadBean {

}
