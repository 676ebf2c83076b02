package com.selnevio.model;

/**
 * Title and URL with an unread flag.
 */
public final class Notice {
	String title;
	String url;
	boolean unread;
	
	/**
	 * Every field starts null or false, so a notice made this way begins as read.
	 */
	public Notice()
	{
	}
	
	public Notice(String title, String url, boolean unread)
	{
		this.title = title;
		this.url = url;
		this.unread = unread;
	}
	
	/**
	 * Gets the title.
	 */
	public final String getTitle() 
	{
		return title;
	}
	
	/**
	 * Sets the title.
	 */
	public final void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * Gets the URL.
	 */
	public final String getUrl()
	{
		return url;
	}
	
	/**
	 * Sets the URL.
	 */
	public final void setUrl(String url)
	{
		this.url = url;
	}
	
	/**
	 * Marks this notice as read.
	 */
	public final void markRead()
	{
		unread = false;
	}
	
	/**
	 * Returns true if this notice has not been read.
	 */
	public final boolean isUnread()
	{
		return unread;
	}
}
