/*
 * Renders Message2 items as news rows with an icon, a heading taken from getContent, and a
 * one-line preview built from getUrl. The icon first gets a placeholder chosen by group id. When
 * the title is non-empty, the title is then passed to the shared ImageLoader. The preview drops
 * HTML entities, tags and some punctuation, shortens long text, removes line breaks and tabs, and
 * falls back to a fixed prompt when nothing is left.
 */
package com.selnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevio.contact.image.ImageLoader;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.model.Message2;
import com.selnevio.xkt.activity.R;

import java.util.List;

/**
 * 消息列表的展示
 */
public final class MsgNewsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	/**
	 * Static, so every adapter instance shares one loader, and each constructor call replaces it
	 * with a new one for its own context.
	 */
	public static ImageLoader imageLoader;

	public MsgNewsListAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;

		imageLoader = new ImageLoader(context);
	}

	private Message2 getItemAt(int position) {
		return (Message2) this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message2 item = getItemAt(position);

		MsgNewsViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.msg_newslist_item, null);

			holder = new MsgNewsViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.msg_newslist_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.msg_newslist_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.msg_newslist_item_content);

			convertView.setTag(holder);
		} else {
			holder = (MsgNewsViewHolder) convertView.getTag();
		}

		int defaultImgId = ImageLoader.placeholderFor(item.getGroupId());
		// The placeholder is set before display, so a recycled row never keeps the previous item's
		// image while the new one loads.
		holder.icon.setImageResource(defaultImgId);
		if (!PhoneStringUtils.isEmpty(item.getTitle()))
			imageLoader.display(item.getTitle(), holder.icon, defaultImgId);

		holder.title.setText(item.getContent());

		String detailUrlTxt = "";
		if (PhoneStringUtils.isEmpty(item.getUrl())) {
			detailUrlTxt = "点击查看内容";
		} else {
			detailUrlTxt = item.getUrl().toString();

			// 1.去HTML标签
			if (detailUrlTxt == null || detailUrlTxt.trim().equals("")) {
				detailUrlTxt = "";
			} else {
				// Cleanup order: entities are dropped, not decoded, then tags, then stray brackets
				// and slashes. For example, "&lt;b&gt;Hi</b>" becomes "bHi".
				String pattern = "\\&[a-zA-Z]{1,10};"; // 去html转义字符
				detailUrlTxt = detailUrlTxt.replaceAll(pattern, "");

				pattern = "<[^>]*>";
				detailUrlTxt = detailUrlTxt.replaceAll(pattern, "");

				// This is a character class, so it also removes parentheses. For example, (a/b)
				// becomes ab.
				pattern = "[(/>)<]";
				detailUrlTxt = detailUrlTxt.replaceAll(pattern, "");

				// 2.控制字数
				if (detailUrlTxt.length() > 30) {
					String temp = detailUrlTxt.substring(0, 28);
					detailUrlTxt = temp + "...";
				}
			}
			// Line breaks and tabs are removed after the cut, so the final preview can be shorter
			// than 31 characters.
			detailUrlTxt = detailUrlTxt.replaceAll("\r", "");
			detailUrlTxt = detailUrlTxt.replaceAll("\n", "");
			detailUrlTxt = detailUrlTxt.replaceAll("\t", "");

			// 3.处理后为空则显示默认提示
			if (PhoneStringUtils.isEmpty(detailUrlTxt)) {
				detailUrlTxt = "点击查看内容";
			}
		}
		holder.content.setText(detailUrlTxt);

		return convertView;
	}
}
