package com.selnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selnevio.model.Notice;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;

import java.util.List;

/**
 * 用来绘制详细信息列表的适配器，其中包括更新信息
 * 
 */

public final class DetailInfoAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    /**
     * Only two of these types are ever returned; getViewTypeCount reports 2, matching them.
     */
    private final int tagType = 0;
    private final int infoType = 1;
    private final int otherType = 2;

    private String selfName;
    private boolean flag;

    /*
     * 构造函数
     */
    public DetailInfoAdapter(Context context, List resources, String selfName) {

        super(context, 0, resources);
        this.inflater = LayoutInflater.from(context);
        this.selfName = selfName;
        // Set here and never read in the shown code.
        this.flag = false;
    }


    /*
     * @see android.widget.ArrayAdapter#getItemViewType(int)
     */
    @Override
    public final int getItemViewType(int position) {

        Notice item = (Notice) getItem(position);

        // A title equal to selfName marks a header row; getTitle must not return null.
        if (item.getTitle().equals(selfName)) {
            return tagType;
        } else {
            return infoType;
        }
    }

    /*
     * 调用显示每行的条目
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // Only the holder for this row's type is filled; the other stays null.
        DetailInfoHolder infoHolder = null;
        TagHolder2 tagHolder = null;

        Notice item = (Notice) getItem(position);

        int type = getItemViewType(position);

        if (convertView == null) {

            switch (type) {

                case tagType:

                    // Inflated with parent and attachToRoot false, so the row keeps its layout
                    // params.
                    convertView = inflater.inflate(R.layout.peoplelist_list_tag, parent, false);

                    tagHolder = new TagHolder2();

                    tagHolder.tagView = (TextView) convertView
                            .findViewById(R.id.peoplelist_list_item_tag);

                    convertView.setTag(tagHolder);

                    break;

                case infoType:

                    convertView = inflater.inflate(R.layout.detail_infolist_item, parent, false);

                    infoHolder = new DetailInfoHolder();

                    infoHolder.titleView = (TextView) convertView
                            .findViewById(R.id.detail_infolist_item_type);

                    infoHolder.valueView = (TextView) convertView
                            .findViewById(R.id.detail_infolist_item_value);

                    infoHolder.updateView = (TextView) convertView
                            .findViewById(R.id.detail_infolist_item_update);

                    infoHolder.bottomLine = (TextView) convertView
                            .findViewById(R.id.detail_infolist_item_bottomline);

                    convertView.setTag(infoHolder);
                    break;
            }

        } else {
            switch (type) {
                case tagType:
                    tagHolder = (TagHolder2) convertView.getTag();
                    break;
                case infoType:
                    infoHolder = (DetailInfoHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {

            case tagType:

                // Header height forced to 20 pixels on each bind.
                tagHolder.tagView.setHeight(20);
                tagHolder.tagView.setText(selfName);

                break;

            case infoType:

                infoHolder.titleView.setText(item.getTitle());
                infoHolder.valueView.setText(item.getUrl());

                // Shown only for unread items, so a recycled row matches its item.
                if (item.isUnread()) {
                    infoHolder.updateView.setVisibility(View.VISIBLE);
                } else {
                    infoHolder.updateView.setVisibility(View.GONE);
                }

                ViewGroup.LayoutParams params = infoHolder.valueView.getLayoutParams();
                // Value width is screen width minus 114dp, e.g. 1080px at density 3 gives
                // 1080-342=738px.
                int width = UiUtils.getScreenWidth(getContext()) - UiUtils.dpToPx(getContext(), 114.0F);
                params.width = width;

                infoHolder.valueView.setLayoutParams(params);

                // The last row hides its divider line.
                if (position == getCount() - 1) {
                    infoHolder.bottomLine.setVisibility(View.GONE);
                } else {
                    infoHolder.bottomLine.setVisibility(View.VISIBLE);
                }
                break;
        }

        return convertView;
    }

    /*
     * @see android.widget.ArrayAdapter#getViewTypeCount()
     */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /*
     * @see android.widget.ArrayAdapter#isEnabled(int)
     */
    @Override
    public final boolean isEnabled(int position) {

        Notice item = (Notice) getItem(position);

        // Header rows cannot be clicked or selected.
        if (item.getTitle().equals(selfName)) {
            return false;
        }

        return super.isEnabled(position);
    }
}
