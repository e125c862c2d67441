/*
 * Holds three strings: _content, originalsecret and secret.
 */
package tw.mivetra.flickrbot.dao;

public class SetPermsRspData {

	public String _content;
	public String originalsecret;
	public String secret;

}
