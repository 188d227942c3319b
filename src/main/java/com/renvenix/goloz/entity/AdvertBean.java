/*
 * Serializable holder of three public banner strings: image, link and title.
 */
package com.renvenix.goloz.entity;

import java.io.Serializable;

public class AdvertBean implements Serializable {

	public String banner_img;
	public String banner_link;
	public String banner_title;

}
