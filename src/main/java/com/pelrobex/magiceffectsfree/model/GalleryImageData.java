package com.pelrobex.magiceffectsfree.model;

/** A photo of the device's gallery. */
public class GalleryImageData {
	public int thumbid;
	public String filepath;
}
