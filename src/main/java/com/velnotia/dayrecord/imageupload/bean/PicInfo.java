/*
 * Holds one picked image's record. The @Table annotation maps pid, pickdate, uploaddate, hadupload
 * and orignalPid to columns of the PicInfo table, and its create statement adds an _id key that
 * replaces on conflict. checked, requestid, workflowid and bitmap are not in the fields list, so
 * they exist only in memory.
 */
package com.velnotia.dayrecord.imageupload.bean;

import android.graphics.Bitmap;

import com.velnotia.dayrecord.common_utils.Table;

@Table(
		name = "PicInfo", 
		id = "pid", 
		fields = { "pid", "pickdate", "uploaddate", "hadupload", "orignalPid" },
		csql = "CREATE TABLE IF NOT EXISTS PicInfo(" +
				"_id INTEGER PRIMARY KEY ON CONFLICT REPLACE UNIQUE ON CONFLICT REPLACE," + //key
				"pid varchar," + //id
				"pickdate varchar," + //选取时间
				"uploaddate varchar," + //上传时间
				"hadupload int," +  //上传状态
				"orignalPid varchar" +  //原始图片id
				")"
		)
public class PicInfo {
	public String pid;//图片文件名
	public String pickdate;//选取时间
	public String uploaddate;//上传时间
	public int hadupload;//上传状态

	//判断图片是否选择
	public boolean checked;

	//请求id
	public String requestid = "";
	//流程任务id
	public String workflowid = "";

	public String orignalPid;//原始图片名

	public Bitmap bitmap;

	public PicInfo() {
		super();
	}

	// Leaves orignalPid and bitmap null and requestid and workflowid as empty strings.
	public PicInfo(String pid, String pickdate, String uploaddate,
					int hadupload, boolean checked) {
		super();
		this.pid = pid;
		this.pickdate = pickdate;
		this.uploaddate = uploaddate;
		this.hadupload = hadupload;
		this.checked = checked;
	}

	@Override
	public String toString() {
		return "PicInfo [pid=" + pid + ", pickdate=" + pickdate
				+ ", uploaddate=" + uploaddate + ", hadupload=" + hadupload
				+ ", checked=" + checked + ", requestid=" + requestid
				+ ", workflowid=" + workflowid + ", orignalPid=" + orignalPid
				+ "]";
	}
}
