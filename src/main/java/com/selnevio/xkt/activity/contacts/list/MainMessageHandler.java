/*
 * Dispatches integer message codes posted by background tasks and listeners. Each case updates
 * dialogs, views and database flags on the activity or on static MainActivity fields. Codes 1 and
 * 5 count load failures, and 4 renders the loaded contacts; on the first render after a load, 4
 * also starts the background tasks and the first-open check. Code 10 picks the startup group
 * before opening it, 15 to 18 show password errors, and several cases chain into others, as 19
 * posts 2 to activity.uiHandler.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.UiUtils;
import com.selnevio.model.GroupItem;
import com.selnevio.xkt.activity.R;

/**
 * The no-argument Handler constructor binds to the Looper of the creating thread, so the handler
 * must be built on a thread that has one, normally the main thread.
 */
final class MainMessageHandler extends Handler {
    
    final MainActivity activity;
    
    MainMessageHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Group-list fetch failure: the first two failures offer a retry, and the third and later
        // ones go to the hard-failure path. retryCount is shared with case 5.
        case 1:
            ++activity.retryCount;
            // 解除Progressdialog
            UiUtils.dismissDialog(activity.loadingDialog);
            if (activity.retryCount <= 2) {
                MainActivity.showGroupListNetworkErrorDialog(activity);
            } else {
                MainActivity.showCarrierErrorDialog(activity);
            }
            break;
        // Counts like case 1 but closes waitDialog and offers the plain network retry. Because the
        // counter is shared, one failure under code 1 followed by two under code 5 reaches 3 and
        // goes straight to the carrier dialog.
        case 5:
            ++activity.retryCount;
            // 重试失败两次才弹出警告
            UiUtils.dismissDialog(activity.waitDialog);
            if (activity.retryCount <= 2) {
                MainActivity.showNetworkErrorDialog(activity);
            } else {
                MainActivity.showCarrierErrorDialog(activity);
            }
            break;
        // Clearing the static current user before leaving means any later code reading
        // Constants.currentUser sees null.
        case 3: {
            Constants.currentUser = null;
            MainActivity.goToDesktop(activity);
        }
            break;
        case 4: {
            // 刷新联系人列表
            if (MainActivity.sortBy.equals("name")) {
                // A sortBy of "name" renders the tag-based flat list, and any other value renders
                // grouped contacts.
                activity.showContactList(MainActivity.tagList, MainActivity.tagNameList);
            } else {
                activity.showContactGroups(MainActivity.contactsList,
                        MainActivity.contactGroups);
            }
            // 解除进度对话框
            UiUtils.dismissDialog(activity.waitDialog);
            // 设置topbar
            String title = ((GroupItem) MainActivity.groupList
                    .get(MainActivity.groupSelection.getSelectedPosition())).getName();
            
            // The title comes from the groupList entry at the selected position, which must be a
            // GroupItem within range. The button is only styled when it exists.
            if (MainActivity.groupNameButton != null) {
                // selector_ab_groupname is used only for type 2 selections with more than one
                // subgroup; every other case gets selector_ab_groupname_un.
                if (MainActivity.groupSelection.getSelectedType() == 2
                        && activity.subGroupList != null
                        && activity.subGroupList.size() > 1) {
                    MainActivity.groupNameButton
                            .setBackgroundResource(R.drawable.selector_ab_groupname);
                } else {
                    MainActivity.groupNameButton
                            .setBackgroundResource(R.drawable.selector_ab_groupname_un);
                }
                MainActivity.groupNameButton.setText(title);
                MainActivity.groupNameButton.setPadding(0, 0, 10, 0);
            }
            
            // Only type 2 selections are stored as the last open group.
            if (MainActivity.groupSelection.getSelectedType() == 2) {
                MainActivity.db.setLastOpenGroup(MainActivity.loginUid,
                        MainActivity.groupSelection.getSelectedGroupId());
            }
            // 显示更新提示
            if (activity.menuInvalidated) {
                // The loaded-count toast appears only when the action bar navigation index is 0,
                // but the tasks below start either way.
                if (activity.getSupportActionBar().getSelectedNavigationIndex() == 0) {
                    Toast.makeText(activity,
                            "已成功加载" + activity.contactCount + "人",
                            Toast.LENGTH_LONG).show();
                }
                MainActivity.disableMenuInvalidation(activity);
                // These four tasks run on separate threads with no ordering among them.
                new Thread(activity.saveTask).start();
                new Thread(activity.checkTask).start();
                new Thread(activity.clearTask).start();
                new Thread(activity.activityTask).start();
                // The reload thread is created here but started only after the first-open check
                // below has finished.
                Thread checkLostGroupThread = new Thread(
                        new GroupReloadTask(this));
                Log.d("Uid and Gid",
                        MainActivity.loginUid + " and "
                                + MainActivity.groupSelection.getSelectedGroupId());
                if (MainActivity.db.isFirstOpen(MainActivity.loginUid,
                        MainActivity.groupSelection.getSelectedGroupId())) {
                    // 这是第一次进这个群
                    Log.d("ContactFinder_test", "First Open This Group");
                    // Counts members without a number, admins and contacts for this group, using
                    // each cursor's row count.
                    int gid = MainActivity.groupSelection.getSelectedGroupId();
                    Cursor cNoNumber = MainActivity.db.queryMembersWithoutNumber(
                            MainActivity.loginUid, gid);
                    int cont = 0;
                    // The loop body runs at most once, so cont is the cursor's row count, or 0
                    // when the cursor is empty.
                    while (cNoNumber.moveToNext()) {
                        cont = cNoNumber.getCount();
                        break;
                    }
                    cNoNumber.close();
                    Cursor cAdmins = MainActivity.db.getGroupAdmins(
                            MainActivity.loginUid, gid);
                    int admins = cAdmins.getCount();
                    cAdmins.close();
                    Cursor cPeople = MainActivity.db.getContactByUid(
                            MainActivity.loginUid, gid);
                    int people = cPeople.getCount();
                    cPeople.close();
                    // For example, 3 members without a number, 2 admins and 8 people give 3 / 10 =
                    // 0.3, which meets the threshold. If admins plus people is 0, the double
                    // division yields NaN (comparison false) when cont is 0, and Infinity
                    // (comparison true) otherwise.
                    double toFind = (double) cont / (admins + people);
                    Log.d("PeopleWithoutNumber", "第一次without number: " + cont);
                    Log.d("PeopleWithoutNumber", "admin number: " + admins);
                    Log.d("PeopleWithoutNumber", "people number:" + people);
                    Log.d("PeopleWithoutNumber", "tofind ratio:" + toFind);
                    if (toFind >= 0.3) {
                        // 超过30%都不带电话号码，则呈现并允许寻亲功能
                        Log.d("ContactFinder_test", "ratio >= 0.3");
                        // Tapping the overlay opens the search screen, while tapping iconView only
                        // hides the guide.
                        MainActivity.rootLayout.setVisibility(View.VISIBLE);
                    MainActivity.rootLayout
                            .setOnClickListener(new FindLostPeopleOpenListener(this));
                    MainActivity.iconView
                            .setOnClickListener(new HideGuideClickListener(this));
                    }
                } else {
                    Log.d("ContactFinder_test", "No First Open This Group");
                }
                checkLostGroupThread.start();
                new Thread(activity.kickTask).start();
                // 启动自动同步
                MainActivity.updateBadge(MainActivity.db);
            }
            // guideState 1 means the group-list guide was shown; the stored config value "1" keeps
            // that across launches, and case 10 reads it back.
            if (activity.guideState != 1) {
                activity.showGroupListGuide();
                MainActivity.db.setConfigValue(
                        "config_guide_grouplist",
                        "1");
                activity.guideState = 1;
            }
            // The sort-type help shows at most once, only when there is more than one subgroup,
            // and is persisted under config_guide_sorttype.
            if (activity.subGroupList != null
                    && activity.subGroupList.size() > 1) {
                // 检查第一次显示排序类型提示
                int firstSortHelp = MainActivity.db
                        .getConfigNumber("config_guide_sorttype");
                if (firstSortHelp != 1) {
                    activity.showFirstSortHelp();
                    MainActivity.db.setConfigValue(
                            "config_guide_sorttype",
                            "1");
                }
            }
        }
            break;
        case 10: {
            // Does nothing while paused or when menuInvalidated is false.
            if (!activity.paused && activity.menuInvalidated) {
                // startupStep picks the first position. Step 1 uses the item found for
                // Constants.unreadTotal. Steps 2 and 4 use position 2 when the first item is named
                // 最近查看, otherwise 1. Step 3 uses the item for lastGroupId, and any other step
                // keeps the current position.
                if (activity.startupStep == 1) {
                    int maxUnreadGroupIndex = MainActivity.groupSelection
                            .findFunctionItem(Constants.unreadTotal);
                    MainActivity.groupSelection.setSelectedPosition(maxUnreadGroupIndex);
                } else if (activity.startupStep == 2
                        || activity.startupStep == 4) {
                    int recentViewIndex = ((GroupItem) MainActivity.groupList.get(0)).getName()
                            .equals("最近查看") ? 2 : 1;
                    MainActivity.groupSelection.setSelectedPosition(recentViewIndex);
                } else if (activity.startupStep == 3) {
                    int selectGroupIndex = MainActivity.groupSelection
                            .findFunctionItem(activity.lastGroupId);
                    MainActivity.groupSelection.setSelectedPosition(selectGroupIndex);
                }
                // Reloads guideState from config so case 4 skips the guide once the value is
                // stored.
                activity.guideState = MainActivity.db
                        .getConfigNumber("config_guide_grouplist");
                if (activity.guideState != 1) {
                	activity.startGroupListGuide();
                }
                MainActivity.openSelectedGroup(activity);
            }
        }
            break;
        // Reloads with the current type and group id, whereas case 2 reloads with 0 and 0.
        case 6:
            Log.d(Constants.prefsName,
                    "MainActivity -- MSG_GROUPSLISTUPDATE: 组织列表有更新");
            activity.pendingRefresh = false;
            MainActivity.reloadGroupList(activity, MainActivity.groupSelection.getSelectedType(), MainActivity.groupSelection.getSelectedGroupId());
            break;
        case 7:
            MainActivity.showKickedDialog(activity);
            break;
        case 8:
            MainActivity.showKickedGroupsDialog(activity);
            break;
        case 9:
            MainActivity.showJoinedGroupsDialog(activity);
            break;
        // Closes loadingDialog before the reload; waitDialog is left untouched.
        case 2:
            UiUtils.dismissDialog(activity.loadingDialog);
            MainActivity.reloadGroupList(activity, 0, 0);
            break;
        case 23:
            // With "name", the flat list gets its adapter and the alphabet bar is updated, except
            // for type 1 groups, which hide a visible bar. Other sorts switch to the expandable
            // list and hide the bar.
            if (MainActivity.sortBy.equals("name")) {
                MainActivity.contactListView.setAdapter(MainActivity.contactAdapter);
                Log.d("PeopleListView", "此时在查看联系人列表。");
                if(MainActivity.sortBy.equals("name")
                  &&MainActivity.groupSelection.getSelectedType() != 1){
                    MainActivity.updateAlphabetBar(activity, MainActivity.contactAdapter);
                
                }else {
                    // 此处在交互上需要隐藏顶部固定栏，头部隐藏
                    if (MainActivity.alphabetBar!=null 
                            && MainActivity.alphabetBar.getVisibility()==View.VISIBLE){
                        MainActivity.alphabetBar.setVisibility(View.GONE);
                    }
                 }
            } else {
                MainActivity.expandListView.setAdapter(MainActivity.expandAdapter);
                // Only this branch changes list visibility; the "name" branch leaves both lists as
                // they were.
                MainActivity.contactListView.setVisibility(View.GONE);
                MainActivity.expandListView.setVisibility(View.VISIBLE);
                // 此处在交互上需要隐藏顶部固定栏，头部隐藏
                if (MainActivity.alphabetBar!=null){
                    MainActivity.alphabetBar.setVisibility(View.GONE);
                }
                
            }
            break;
        case 15: {
            // 提示输入密码
            UiUtils.dismissDialog(activity.waitDialog);
            UiUtils.setTextAndShow(activity.passwordErrorLayout, activity.passwordErrorText,
                    "请输入密码");
        }
            break;
        case 16: {
            // 显示密码长度过短
            UiUtils.dismissDialog(activity.waitDialog);
            UiUtils.setTextAndShow(activity.passwordErrorLayout, activity.passwordErrorText,
                    "请输入6位以上的密码");
        }
            break;
        // Shows activity.passwordError, which must be set before code 17 is posted.
        case 17: {
            UiUtils.dismissDialog(activity.waitDialog);
            UiUtils.setTextAndShow(activity.passwordErrorLayout, activity.passwordErrorText,
                    activity.passwordError);
        }
            break;
        case 18: {
            // 显示网络连接失败
            UiUtils.dismissDialog(activity.waitDialog);
            UiUtils.setTextAndShow(activity.passwordErrorLayout, activity.passwordErrorText,
                    "网络连接失败，请稍后再试");
        }
            break;
        // Closes the wait dialog and password popup, then posts code 2, which reloads the group
        // list with type 0 and group 0.
        case 19: {
            UiUtils.dismissDialog(activity.waitDialog);
            activity.passwordPopup.dismiss();
            activity.uiHandler.sendEmptyMessage(2);
        }
            break;
        case 20:
            MainActivity.updateBadge(MainActivity.db);
            break;
        // Assigns a new waitDialog before starting cacheTask, so a later case that dismisses
        // waitDialog closes this one.
        case 21: {
            // 显示获取联系人列表等待
            activity.waitDialog = ProgressDialog.show(activity, "请稍等",
                    "正在获取联系人列表，请稍等");
            new Thread(activity.cacheTask).start();
        }
            break;
        case 22: {
            // 显示拉取数据等待
            activity.waitDialog = ProgressDialog.show(activity, "请稍等",
                    "正在获取公共群组信息，请稍等");
            new Thread(activity.hideTask).start();
        }
            break;
        case 11:
            MainActivity.showSetPasswordPopup(activity);
            break;
        case 12:
            // Stores -1 as the last open group before showing the cancelled-account dialog.
            MainActivity.db.setLastOpenGroup(MainActivity.loginUid, -1);
            MainActivity.showAccountCancelledDialog(activity);
            break;
        case 13:
            // Reloads with type 2 and the activity's lastGroupId.
            MainActivity.reloadGroupList(activity, 2, activity.lastGroupId);
            break;
        case 14:
            // The new-app flag is stored in every case, but the update dialog appears only when
            // the navigation index is 2.
            MainActivity.db.setConfigValue(Constants.newAppFlagKey, "1");
            if (activity.getSupportActionBar().getSelectedNavigationIndex() == 2) {
                MainActivity.showUpdateDialog(activity);
            }
            break;
        }
    }
}
