/*
 * Serializable pair of strings holding an image and its thumbnail, stored and returned unchanged,
 * with a fixed serialVersionUID.
 */
package com.renvenix.goloz.entity;

import java.io.Serializable;

public class ImgThumbBean implements Serializable {

	private static final long serialVersionUID = 3607551124804197172L;

	private String img;

	private String imgthumb;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgthumb() {
		return imgthumb;
	}

	public void setImgthumb(String imgthumb) {
		this.imgthumb = imgthumb;
	}
}
