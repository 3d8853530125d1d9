package com.selvafen.entites;

/**
 * Plain data holder for one album; every field stays null until assigned.
 */
public class SelvaFenAlbum {

	public SelvaFenAlbum() {

	}

	public String name;

	/**
	 * The URL of the album resource.
	 */
	public String ref;

	/**
	 * The URL of the album's contents.
	 */
	public String contents;

}
