/*
 * Plain holder for one page of the user's photosets and its paging totals, filled by
 * PhotosetsPageDeserializer.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import java.util.List;

import tw.mivetra.flickrbot.dao.Photoset;

public class PhotosetsPage {
	
	// 目前創建自己相冊(set)總數
	public int total;
	// 是否能夠創建更多的相冊(set)
	public boolean canCreate;
	// 頁碼
	public int page;
	// 總頁數
	public int pages;
	// 每頁多少筆相冊資料
	public int perPage;
	// 相冊清單
	public List<Photoset> photosets;
	
	/**
	 * The list starts null. The deserializer replaces it with a non-null list on every path.
	 */
	public PhotosetsPage(){
		photosets = null;
	}
	
}
