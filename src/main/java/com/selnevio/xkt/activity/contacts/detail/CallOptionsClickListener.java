/*
 * Counts how many of the current contact's four phone slots are non-empty and picks a call dialog
 * to match. With none it only shows a toast. With one it asks for confirmation of the primary
 * phone and dials through CallPhoneDialogListener. With two to four it fills activity.labels and
 * activity.values with the non-empty slots in slot order and shows a list, where
 * DialPhoneClickListener dials values[which]. The two arrays are shared fields on DetailActivity
 * and must stay index-aligned; SmsPhoneClickListener also reads values.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.PhoneStringUtils;

/** 按有效号码个数弹出确认对话框或号码选择对话框 */
final class CallOptionsClickListener implements View.OnClickListener {
	
	final DetailActivity activity;
	
	CallOptionsClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			
		// Only slots 1 to 3 get an emptiness flag; whether slot 4 is used follows from the count
		// in the branches below.
		boolean isPhoneNumber1Empty = PhoneStringUtils.isEmpty(Constants.currentActivity.getPhone1());
		boolean isPhoneNumber2Empty = PhoneStringUtils.isEmpty(Constants.currentActivity.getPhone2());
		boolean isPhoneNumber3Empty = PhoneStringUtils.isEmpty(Constants.currentActivity.getPhone3());
		
		// For example, with slots 2 and 4 filled and 1 and 3 empty the count is 2.
		int totalPhoneNumberCount = 
				PhoneStringUtils.countNonEmptyFour(Constants.currentActivity.getPhone1(), 
						Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone3(),
						Constants.currentActivity.getPhone4());
		
		// 判断有效电话号码个数
		switch (totalPhoneNumberCount) {
		// Only a toast is shown here; the builder created above goes unused.
		case 0:
			Toast.makeText(activity, "对不起，该联系人还没有可用的电话号码", Toast.LENGTH_SHORT).show();
			break;
		// 只有一个电话号码，不需要选择号码
		case 1:
			// A single number needs no choice, so this dialog only asks for confirmation.
			builder.setTitle("请确认电话号码");
			builder.setMessage("您要拨打的电话为：" + Constants.currentActivity.getDisplayName());
			builder.setPositiveButton("确认", new CallPhoneDialogListener(activity));
			builder.create().show();
			break;
		case 2:
			builder.setTitle("请选择电话号码");
			// With exactly two filled slots the pair follows from the flags: if 1 and 2 are empty
			// it is 3 and 4; if 1 and 3 are empty it is 2 and 4; otherwise 2 and 3.
			if (isPhoneNumber1Empty) {
				if (isPhoneNumber2Empty) {
					// 3 4 有效
					activity.labels = new String[]{Constants.currentActivity.getLabel3(), Constants.currentActivity.getLabel4()};
					activity.values = new String[]{Constants.currentActivity.getPhone3(), Constants.currentActivity.getPhone4()};
				} else if (isPhoneNumber3Empty) {
					// 2 4 有效
					activity.labels = new String[]{Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel4()};
					activity.values = new String[]{Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone4()};
				} else {
					// 2 3 有效
					activity.labels = new String[]{Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel3()};
					activity.values = new String[]{Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone3()};
				}
			} else {
				// Slot 1 is filled, so its partner is slot 2, else slot 3, else slot 4. For
				// example, slots 1 and 4 filled give labels {label1, label4}.
				if (!isPhoneNumber2Empty) {
					// 1 2 有效
					activity.labels = new String[]{Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel2()};
					activity.values = new String[]{Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone2()};
				} else if (!isPhoneNumber3Empty) {
					// 1 3 有效
					activity.labels = new String[]{Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel3()};
					activity.values = new String[]{Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone3()};
				} else {
					// 1 4 有效
					activity.labels = new String[]{Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel4()};
					activity.values = new String[]{Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone4()};
				}
			}
			// The item order matches values, so tapping position which dials values[which].
			builder.setItems(activity.labels, new DialPhoneClickListener(activity));
			builder.create().show();
			break;
		case 3:
			builder.setTitle("请选择电话号码");
			// Exactly one slot is empty, and the first empty flag found names it; if none of 1 to
			// 3 is empty, slot 4 is the missing one.
			if (isPhoneNumber1Empty) {
				// 2 3 4 有效
				activity.labels = new String[]{Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel3(), Constants.currentActivity.getLabel4()};
				activity.values = new String[]{Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone3(), Constants.currentActivity.getPhone4()};
			} else if (isPhoneNumber2Empty) {
				// 1 3 4 有效
				activity.labels = new String[]{Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel3(), Constants.currentActivity.getLabel4()};
				activity.values = new String[]{Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone3(), Constants.currentActivity.getPhone4()};
			} else if (isPhoneNumber3Empty) {
				// 1 2 4 有效
				activity.labels = new String[]{Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel4()};
				activity.values = new String[]{Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone4()};
			} else {
				// 1 2 3 有效
				activity.labels = new String[]{Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel3()};
				activity.values = new String[]{Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone3()};
			}
			builder.setItems(activity.labels, new DialPhoneClickListener(activity));
			builder.create().show();
			break;
		case 4: // 四个都有效
			builder.setTitle("请选择电话号码");
			activity.labels = new String[]{Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel3(), Constants.currentActivity.getLabel4()};
			activity.values = new String[]{Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone3(), Constants.currentActivity.getPhone4()};							
			builder.setItems(activity.labels, new DialPhoneClickListener(activity));
			builder.create().show();
			break;
		} // end of switch
	} // end of onClick()
	
}
