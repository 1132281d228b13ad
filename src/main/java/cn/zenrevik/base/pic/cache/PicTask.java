package cn.zenrevik.base.pic.cache;

import cn.zenrevik.base.http.HttpRequest;

import java.util.LinkedList;

/**
 * A task to download a picture file from a remote server.
 *
 * 图片下载（本地缓存）任务
 *
 */
final class PicTask {

	/**
	 * 图片的url
	 */
	public String url = null;

	/**
	 * 本地路径
	 */
	public String path = null;

	/**
	 * Http请求
	 */
	public HttpRequest loader = null;

	/**
	 * listeners is a linked list entries, it supports to be inserted and removed faster.
	 * Every entry contain a listener callback that can receive the download result.
     */
	public LinkedList listeners = new LinkedList();

}
