/*
 * Handles the confirm button of the result screen by scanning the activity's personList for
 * selected numbers, then picks one of three outcomes. It shows a toast when nothing is selected,
 * opens the main-number screen when some contact reaches a count of two, and otherwise shows the
 * upload confirmation dialog. The counting relies on the activity's static countLongNumbers
 * helper.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selnevio.model.PhoneSelection;

import java.util.List;

final class CheckSelectedContactsListener implements View.OnClickListener {
    
    final FindLostPeopleResultActivity activity;
    
    CheckSelectedContactsListener(FindLostPeopleResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        System.out.println("查找结果中有  ："+activity.personList.size());
        boolean contactExists = false;
        boolean twoNumberSelected = false;
        // Stops early once one contact reaches two numbers; a contact counts as present when it
        // has a number selected.
        for (int i = 0; i < activity.personList.size(); i++) {
            // Each list entry must be a PhoneSelection, and any other type throws
            // ClassCastException here.
            PhoneSelection pSelection = (PhoneSelection) activity.personList.get(i);
            List<String> selectedPhones = pSelection.getSelectedPhones();
            System.out.println("该联系人已选中的有 " + selectedPhones);
            //获取云端号码
            List<String> extraPhones = pSelection.getExtras();
            Log.d("ContactFinder", "*****云端号码*****"+extraPhones);
            // phoneCount restarts at zero for every contact, so counts from different contacts are
            // never added together.
            int phoneCount = 0;

            if(pSelection.hasSelected()){
            	contactExists = true;
            }
            // A non-null, non-empty extras list adds exactly one, whatever its size. For example,
            // three extras plus a countLongNumbers result of 1 gives 2, which sets
            // twoNumberSelected and ends the loop.
            if(extraPhones != null && extraPhones.size() != 0){
            	//云端号码不为空
            	Log.d("ContactFinder", "*****主号为*****"+ FindLostPeopleResultActivity.countLongNumbers(selectedPhones)+"、"+FindLostPeopleResultActivity.countLongNumbers(extraPhones));
            	++phoneCount;
            }else{
            	Log.d("ContactFinder", "*****本地号码*****"+ selectedPhones);
            	Log.d("ContactFinder", "*****本地chang号码*****"+ FindLostPeopleResultActivity.countLongNumbers(selectedPhones));
            }
            phoneCount += FindLostPeopleResultActivity.countLongNumbers(selectedPhones);
            if (phoneCount >= 2) {
                twoNumberSelected = true;
            }
            if (twoNumberSelected) {
                // 选择了至少两个电话，直接退出
                break;
            }
        }
        // The nothing-selected toast takes priority, so twoNumberSelected only matters once some
        // contact scanned before the break has a selection.
        if (!contactExists) {
            Toast.makeText(activity,
                "没有选中任何号码，选一个试试吧！",
                Toast.LENGTH_SHORT).show();
        } else {
            if (twoNumberSelected) {
                FindLostPeopleResultActivity.openMainNumActivity(activity);
            } else {
                FindLostPeopleResultActivity.showUploadConfirmDialog(activity);
            }
        }
    }
}
