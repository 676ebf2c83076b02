/*
 * Handles a tap on the contact's phone entry by counting how many of the four numbers of
 * Constants.currentActivity are non-empty. With none it shows a short toast, and with one it opens
 * an SMS composer to the primary phone. With two to four it fills the activity's labels and values
 * arrays with the non-empty entries, in the same order, and shows a pick list handled by
 * SmsPhoneClickListener. Because the order matches, a position in labels names the number at that
 * same position in values.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.contact.util.PhoneStringUtils;

final class ContactPhoneClickListener
  implements View.OnClickListener
{
  /**
   * Screen that owns the dialog context, the database and the labels/values arrays this listener
   * fills.
   */
  final DetailActivity activity;

  ContactPhoneClickListener(DetailActivity detailActivity)
  {
    this.activity = detailActivity;
  }

  public final void onClick(View view)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    // Only the first three numbers get an emptiness flag: once the count is known, whether the
    // fourth is set follows from the other three.
    boolean firstEmpty = PhoneStringUtils.isEmpty(Constants.currentActivity.getPhone1());
    boolean secondEmpty = PhoneStringUtils.isEmpty(Constants.currentActivity.getPhone2());
    boolean thirdEmpty = PhoneStringUtils.isEmpty(Constants.currentActivity.getPhone3());
    // The count picks the branch; any value outside 0 to 4 falls through to default and does
    // nothing.
    switch (PhoneStringUtils.countNonEmptyFour(Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone3(), Constants.currentActivity.getPhone4()))
    {
    case 0:
      // Duration 0 is Toast.LENGTH_SHORT; the message tells the user the contact has no usable
      // phone number.
      Toast.makeText(this.activity, "对不起，该联系人还没有可用的电话号码", Toast.LENGTH_SHORT).show();
      break;
    case 1:
    {
      // With a single number there is nothing to choose, so the SMS composer opens straight away
      // with an empty body.
      Intent intent = ContactUtils.createSmsIntent(Uri.parse("smsto:" + Constants.currentActivity.getPrimaryPhone()), "");
      // The number is saved both in Constants.currentTag and under the "selected_phone" config key
      // before the composer starts with request code 2.
      Constants.currentTag = Constants.currentActivity.getPrimaryPhone();
      this.activity.database.setConfigValue("selected_phone", Constants.currentTag);
      this.activity.startActivityForResult(intent, 2);
      break;
    }
    case 2:
      builder.setTitle("请选择电话号码");
      // pick the two numbers that are not empty
      if (firstEmpty)
      {
        // With phone 1 empty, exactly two of phones 2 to 4 are set: if phone 2 is also empty they
        // are 3 and 4; otherwise the missing one is 3 (giving 2 and 4) or 4 (giving 2 and 3).
        if (secondEmpty)
        {
          this.activity.labels = new String[] { Constants.currentActivity.getLabel3(), Constants.currentActivity.getLabel4() };
          this.activity.values = new String[] { Constants.currentActivity.getPhone3(), Constants.currentActivity.getPhone4() };
        }
        else if (thirdEmpty)
        {
          this.activity.labels = new String[] { Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel4() };
          this.activity.values = new String[] { Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone4() };
        }
        else
        {
          this.activity.labels = new String[] { Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel3() };
          this.activity.values = new String[] { Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone3() };
        }
      }
      else if (!secondEmpty)
      {
        this.activity.labels = new String[] { Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel2() };
        this.activity.values = new String[] { Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone2() };
      }
      else if (!thirdEmpty)
      {
        this.activity.labels = new String[] { Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel3() };
        this.activity.values = new String[] { Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone3() };
      }
      else
      {
        // Reached only when phones 2 and 3 are both empty, so with a count of 2 the partner of
        // phone 1 must be phone 4; e.g. only phones 1 and 4 filled lands here.
        this.activity.labels = new String[] { Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel4() };
        this.activity.values = new String[] { Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone4() };
      }
      // The position tapped in this list is the position of its number in values, since both
      // arrays were built in the same order.
      builder.setItems(this.activity.labels, new SmsPhoneClickListener(this.activity));
      builder.create().show();
      break;
    case 3:
      // Exactly one number is missing; the checks run from phone 1 to 3, and if none of those is
      // empty the missing one is phone 4, so phones 1 to 3 set gives the last branch.
      builder.setTitle("请选择电话号码");
      // leave out the one empty number
      if (firstEmpty)
      {
        this.activity.labels = new String[] { Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel3(), Constants.currentActivity.getLabel4() };
        this.activity.values = new String[] { Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone3(), Constants.currentActivity.getPhone4() };
      }
      else if (secondEmpty)
      {
        this.activity.labels = new String[] { Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel3(), Constants.currentActivity.getLabel4() };
        this.activity.values = new String[] { Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone3(), Constants.currentActivity.getPhone4() };
      }
      else if (thirdEmpty)
      {
        this.activity.labels = new String[] { Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel4() };
        this.activity.values = new String[] { Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone4() };
      }
      else
      {
        this.activity.labels = new String[] { Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel3() };
        this.activity.values = new String[] { Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone3() };
      }
      builder.setItems(this.activity.labels, new SmsPhoneClickListener(this.activity));
      builder.create().show();
      break;
    case 4:
      builder.setTitle("请选择电话号码");
      // All four numbers are set, so both arrays take them in their natural order 1 to 4.
      this.activity.labels = new String[] { Constants.currentActivity.getLabel1(), Constants.currentActivity.getLabel2(), Constants.currentActivity.getLabel3(), Constants.currentActivity.getLabel4() };
      this.activity.values = new String[] { Constants.currentActivity.getPhone1(), Constants.currentActivity.getPhone2(), Constants.currentActivity.getPhone3(), Constants.currentActivity.getPhone4() };
      builder.setItems(this.activity.labels, new SmsPhoneClickListener(this.activity));
      builder.create().show();
      break;
    default:
      break;
    }
  }
}
