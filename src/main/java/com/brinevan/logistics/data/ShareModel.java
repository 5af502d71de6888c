package com.brinevan.logistics.data;

/**
 * 
 * 分享内容
 * 
 */
public class ShareModel {

	private String url; // 分享链接
	private String title; // 标题
	private String text; // 内容
	private int imageId; // 微信缩略图资源id
	private String imageUrl; // 图片地址

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
