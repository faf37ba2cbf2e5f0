/*
 * Serializable holder of four nullable strings (title, url, content and imagePath), each with a
 * plain getter and setter and no checks.
 */
package cn.zenrevik.show;

import java.io.Serializable;

public class ShareInfo implements Serializable{
	/**
	 * Kept fixed so serialized copies still read back after compatible field changes; changing it
	 * makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -1684247973989878338L;
	private String title;

	private String url;

	private String content;

	private String imagePath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
