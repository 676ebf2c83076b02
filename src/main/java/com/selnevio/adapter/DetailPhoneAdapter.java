/*
 * Lists a contact's phone entries. A Contact whose title equals selfName is drawn as a disabled
 * tag header, and every other entry is drawn as a phone row. Phone rows show the display number,
 * an updated marker, a carrier-plus-location line built from PhoneStringUtils and
 * DatabaseManager.getPhoneLocation, and a bottom divider. They also wire forward and correction
 * click listeners. getItemViewType, getViewTypeCount and getView share the tag and phone
 * constants, so a recycled view's tag holds the matching holder kind.
 */
package com.selnevio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.model.Contact;
import com.selnevio.contact.util.PhoneStringUtils;
import com.selnevio.database.DatabaseManager;
import com.selnevio.xkt.activity.R;

import java.util.List;

/**
 * 电话列表适配器
 * 
 */

public final class DetailPhoneAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    /**
     * Final fields with constant initializers are compile-time constants, which lets them serve as
     * case labels in getView.
     */
    private final int tagType = 0;
    private final int phoneType = 1;
    private DatabaseManager store;
    private final int otherType = 2;
    private String selfName;
    Activity activity;

    public DetailPhoneAdapter(Context context, List resources, String selfName, Activity activity) {

        super(context, 0, resources);

        this.inflater = LayoutInflater.from(context);
        this.store = DatabaseManager.getInstance(context, "chahaoyou");
        this.selfName = selfName;
        this.activity = activity;

    }

    @Override
    public final int getItemViewType(int position) {

        Contact item = (Contact) getItem(position);

        // Header detection is an equals test on the title, so getTitle() must be non-null;
        // isEnabled uses the same test.
        if (item.getTitle().equals(selfName)) {
            return tagType;
        } else {
            return phoneType;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        SingleTextHolder tagHolder = null;//分类标签
        ContactRowHolder phoneHolder = null;//电话信息显示

        Contact item = (Contact) getItem(position);

        int type = getItemViewType(position);

        // ListView hands back only convertViews of the same type, so the holder cast in the else
        // branch matches what was stored when the view was inflated.
        if (convertView == null) {

            switch (type) {

                case tagType:
                    convertView = inflater.inflate(R.layout.peoplelist_list_tag, parent, false);
                    tagHolder = new SingleTextHolder();
                    tagHolder.nameView = (TextView) convertView.findViewById(R.id.peoplelist_list_item_tag);
                    convertView.setTag(tagHolder);
                    break;
                case phoneType:
                    convertView = inflater.inflate(R.layout.detail_phonelist_item, parent, false);
                    phoneHolder = new ContactRowHolder();
                    phoneHolder.nameView = (TextView) convertView.findViewById(R.id.detail_phonelist_item_title);
                    phoneHolder.numberView = (TextView) convertView.findViewById(R.id.detail_phonelist_item_update);
                    phoneHolder.selectLayout = (LinearLayout) convertView.findViewById(R.id.detail_phonelist_item_phoneview);
                    phoneHolder.placeView = (TextView) convertView.findViewById(R.id.detail_phonelist_item_phone);
                    phoneHolder.bundleView = (TextView) convertView.findViewById(R.id.detail_phonelist_item_phone_agent);
                    phoneHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.detail_phonelist_item_op_correct);
                    phoneHolder.groupView = (TextView) convertView.findViewById(R.id.detail_phonelist_item_bottomline);
                    convertView.setTag(phoneHolder);
                    break;
            }
        } else {

            switch (type) {
                case tagType:
                    tagHolder = (SingleTextHolder) convertView.getTag();
                    break;
                case phoneType:
                    phoneHolder = (ContactRowHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {

            case tagType:
                // setHeight takes pixels, so the header text is fixed at 20 px whatever the screen
                // density.
                tagHolder.nameView.setHeight(20);
                tagHolder.nameView.setText(selfName);
                break;


            case phoneType:



                phoneHolder.nameView.setText(item.getTitle());
                // Shown only for updated numbers; hidden otherwise so recycled rows match the item.
                if (item.isUpdated()) {
                    phoneHolder.numberView.setVisibility(View.VISIBLE);
                } else {
                    phoneHolder.numberView.setVisibility(View.GONE);
                }

                phoneHolder.placeView.setText(item.getDisplayPhone());
                // A new listener per bind ties the phone area's click to this row's current item
                // after recycling.
                phoneHolder.selectLayout.setOnClickListener(new PhoneForwardClickListener(this, item));

                //获取手机号码的归属地
                String bundle = PhoneStringUtils.getCarrierName(item.getNumber());

                // The number's prefix is the key for the location lookup in the store.
                String phone = PhoneStringUtils.extractPhonePrefix(item.getNumber());

                String area = store.getPhoneLocation(phone);

                // A null or empty area leaves just the carrier name. Carrier 'A' with area 'B'
                // gives 'A  B'. A blank carrier with a known area gives text starting with two
                // spaces, which is still shown.
                if (null != area && !area.equals("")) {
                    bundle += "  " + area;
                }

                //绑定归属地
                if (bundle.equals("")) {
                    phoneHolder.bundleView.setVisibility(View.GONE);
                } else {
                    phoneHolder.bundleView.setVisibility(View.VISIBLE);
                    phoneHolder.bundleView.setText(bundle);
                }

                phoneHolder.itemLayout.setOnClickListener(new CorrectPhoneClickListener(this, item));

                //画下划线
                if (position == getCount() - 1) {
                    // Only the last row hides its divider: with 3 items, position 2 hides it and
                    // positions 0 and 1 show it.
                    phoneHolder.groupView.setVisibility(View.GONE);
                } else {
                    phoneHolder.groupView.setVisibility(View.VISIBLE);
                }

                break;

            default:
                break;
        }

        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1.
        return 2;
    }

    @Override
    public final boolean isEnabled(int position) {

        Contact item = (Contact) getItem(position);

        // Header rows cannot be clicked or selected; other rows use ArrayAdapter's default.
        if (item.getTitle().equals(selfName)) {
            return false;
        }

        return super.isEnabled(position);
    }
}
