/*
 * Handles both buttons of the update dialog built by UpdateHandler. It closes any open dialogs,
 * then opens the download URL for the positive button or stores the new-version flag as "1" for
 * the negative one.
 */
package com.selnevio.xkt.activity.fragment;

import android.content.DialogInterface;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.HttpUtils;

final class UpdateDialogListener implements
	android.content.DialogInterface.OnClickListener
{
final SettingFragment fragment;
	
UpdateDialogListener(SettingFragment settingfragment)
{
    super();
    fragment = settingfragment;
}

public final void onClick(DialogInterface dialoginterface, int i)
{
    if(fragment.progressDialog != null)
        fragment.progressDialog.dismiss();
    if(fragment.updateDialog != null)
        fragment.updateDialog.dismiss();
    switch(i)
    {
    // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
    case -1: 
        HttpUtils.openUrl(fragment.getActivity(), fragment.downloadUrl);
        break;
    case -2: 
        fragment.dataStore.setConfigValue(Constants.newAppFlagKey, "1");
        break;
    }
}
}
