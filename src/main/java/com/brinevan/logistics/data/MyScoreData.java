package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 
 * 我的积分
 * 
 */
public class MyScoreData extends BaseData {

	private String count; // 总记录数
	private String pagenum; // 总页数
	private ArrayList<MyScoreBean> scores;

	public int getCount() {
		// 为空或不是数字时按0条处理
		try {
			return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPagenum() {
		return TextUtils.isEmpty(pagenum) ? "0" : pagenum;
	}

	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

	/**
	 * 不返回null:第一页直接拿这个列表,后面的页追加在它后面
	 */
	public ArrayList<MyScoreBean> getScores() {
		if (scores == null) {
			scores = new ArrayList<MyScoreBean>();
		}
		return scores;
	}

	public void setScores(ArrayList<MyScoreBean> scores) {
		this.scores = scores;
	}

	public class MyScoreBean {
		private String content; // 积分说明
		private String score; // 积分
		private String createTime; // 时间

		public String getContent() {
			return TextUtils.isEmpty(content) ? "" : content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getScore() {
			return TextUtils.isEmpty(score) ? "" : score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getCreateTime() {
			return TextUtils.isEmpty(createTime) ? "" : createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
	}

}
