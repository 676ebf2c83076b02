/*
 * Static helpers for a contacts app: converting dates and timestamps, looking up a zodiac name,
 * building notifications and call, SMS, email, edit and insert intents, reading the system
 * contacts provider, and opening a detail screen from the local database. Several methods build an
 * Intent and start it at once from the given Context or Activity. queryContactsByName fills each
 * SignupList's signed names with phone numbers and its pending names with emails. editContact
 * checks its phones with isSignedName and its email with isPendingName, which are those same two
 * lists. The only shared state is the static player reused across playSound calls.
 */
package com.selnevio.contact.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selnevio.database.DatabaseManager;
import com.selnevio.model.SignupList;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.contacts.detail.DetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public final class ContactUtils
{  
    /**
     * Holds the MediaPlayer from the latest playSound call. Each call releases the earlier player
     * before replacing the reference.
     */
    public static MediaPlayer player;
 
    /** 将日期字符串按指定格式转换成秒级时间戳，解析失败返回0 */
    public static long parseDateToSeconds(String dateTime, String dateFormat)
    {
        // Stays 0 when parsing throws ParseException, so callers cannot tell a failed parse from
        // the epoch itself.
        long seconds=0;        
        
        try
        {
            // A new SimpleDateFormat is made per call and uses the default time zone; for example,
            // "2011-05-17" with "yyyy-MM-dd" gives local midnight of that day.
            Date date=new SimpleDateFormat(dateFormat).parse(dateTime);
            // Integer division drops the milliseconds, turning epoch millis into whole seconds.
            seconds=date.getTime()/1000;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
                  
        return seconds;
    }
    
    /** 创建通知栏消息对象 */
    public static Notification buildNotification(Context context,String tickerText,String title,String message,Intent intent,int requestCode)
    {
    	// Uses the app icon, and stamps the notification with the current time.
    	Notification notification=new Notification(R.drawable.icon,tickerText,System.currentTimeMillis());
    	
    	// With FLAG_UPDATE_CURRENT, a pending intent that matches an existing one with the same
    	// requestCode updates that one's extras instead of adding a second.
    	PendingIntent pendingIntent=PendingIntent.getActivity(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    	notification.setLatestEventInfo(context,title,message,pendingIntent);
    	notification.flags|=Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
    	notification.defaults|=Notification.DEFAULT_SOUND; // 默认声音
    	
    	return notification;
    }
 
    /** 创建拨打电话的意图 */
    public static Intent createCallIntent(Uri t_uri)
    {
        // ACTION_CALL places the call directly instead of opening the dialer, which needs the
        // call-phone permission.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(t_uri);
        return callIntent;
    }
    
    /** 创建发送短信的意图 */
    public static Intent createSmsIntent(Uri t_uri,String shortMessage)
    {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO,t_uri);
        // The recipient comes from the URI; sms_body carries the text that prefills the message.
        smsIntent.putExtra("sms_body", shortMessage);
        return smsIntent;
    }
    
    /** 获取星座 */
    public static String getZodiacSign(int month, int day)
    {    	
    	// Stays empty when month is outside 1 to 12 or when day falls in no range below.
    	String sign="";   	
    	
    	// Each branch joins the end of one month to the start of the next, and the first match
    	// wins; for example, month 3 day 20 fails here and matches the next branch through
    	// month==3&&day<=20.
    	if (month==1&&day>=21 || month==2 && day<=19)
    	{
    		sign="水瓶座";
    	}  
    	else if(month==2&&day>=20 || month==3&&day<=20)
    	{
    		sign="双鱼座";
    	}
    	else if (month==3&&day>=21 || month==4&&day<=20)
    	{
    		sign="白羊座";
    	}
    	else if(month==4&&day>=21 || month==5&&day<=21)
    	{
    		sign="金牛座";
    	}
    	else if(month==5&&day>=22 || month==6&&day<=21)
    	{
    		sign="双子座";
    	}
    	else if(month==6&&day>=22 || month==7&&day<=22)
    	{
    		sign="巨蟹座";
    	}
    	else if(month==7&&day>=23 || month==8&&day<=23)
    	{
    		sign="狮子座";
    	}
    	else if(month==8&&day>=24 || month==9&&day<=23)
    	{
    		sign="处女座";
    	}
    	else if(month==9&&day>=24 || month==10&&day<=23)
    	{
    		sign="天秤座";
    	}
    	else if(month==10&&day>=24 || month==11&&day<=22)
    	{
    		sign="天蝎座";
    	}
    	else if(month==11&&day>=23 || month==12&&day<=21)
    	{
    		sign="射手座";
    	}
    	else if (month==12&&day>=22 || month==1&&day<=20)
    	{
    		sign="魔蝎座";
    	}
      
        return sign;
    }
    
    /** 将秒级时间戳按指定格式转换成字符串 */
    public static String formatTimestamp(long timeStamp,String format)
    {    	  	
    	// The multiply is done in long arithmetic, so seconds become epoch millis, which
    	// DateFormat.format(Object) accepts as a Number; for example, 86400 becomes 86400000.
    	return new SimpleDateFormat(format).format(1000*timeStamp);   //得到日期    	 
    }    
    
    /** 转换当天日期，只支持 MM-dd 和 yyyy-MM-dd 格式 */
    public static String formatToday(String format)
    {    	
    	Calendar calendar=Calendar.getInstance();    	
    	int year=calendar.get(Calendar.YEAR);
    	// Calendar.MONTH counts from 0, hence the +1.
    	int month=calendar.get(Calendar.MONTH)+1;
    	int day=calendar.get(Calendar.DAY_OF_MONTH);   	
    	String month_2="";
    	String day_2="";
    	
    	// Month and day are zero-padded by hand; for example, March 5 gives "03" and "05".
    	if(month<10)
    		month_2="0";    			
    	
    	month_2+=month;
    	
    	if(day<10)
    		day_2="0";
    	
    	day_2+=day;
    	
    	// Only these two exact format strings are handled: any other returns an empty string, and
    	// a null format throws on equals.
    	if(format.equals("MM-dd"))
    		return month_2+"-"+day_2;
    	else if(format.equals("yyyy-MM-dd"))
    		return year+"-"+month_2+"-"+day_2;
    	else
    		return "";
    }
 
    /**
     * Finds system contacts whose display name equals str exactly and returns one SignupList per
     * match. Each item stores str through setMobile and the contact id through setName. It then
     * collects the contact's phones and emails with two further queries.
     */
    public static List queryContactsByName(Context context,String str)
    {
        ContentResolver resolver=context.getContentResolver();
        String[] projection={Phone._ID, Phone.DISPLAY_NAME};
        String selection=Phone.DISPLAY_NAME+"=?";
        // The name is bound as a selection argument, not concatenated into the selection string.
        Cursor contacts=resolver.query(Contacts.CONTENT_URI, projection, selection, new String[]{ str }, null);
        List list=new ArrayList();
        
        while(contacts.moveToNext())
        { 
            SignupList item=new SignupList();
            item.setMobile(str);
            
            //获取联系人ID
            String contactId=contacts.getString(contacts.getColumnIndex("_id"));
            item.setName(contactId);
            
            //获取联系人电话号码
            Cursor phones=resolver.query(Phone.CONTENT_URI,null,Phone.CONTACT_ID+"="+contactId, null,null);  
            // Numbers are added in cursor order, so get(0) further down is the first one the
            // provider returned.
            while(phones.moveToNext())
            {
                item.addSignedName(phones.getString(phones.getColumnIndex(Phone.NUMBER))); 
            }
            
            // Each inner cursor is closed before the next query, so at most one extra cursor is
            // open at a time.
            phones.close();
            //获取联系人邮箱号
            Cursor emails=resolver.query(Email.CONTENT_URI,null,Email.CONTACT_ID+"="+contactId, null, null);  
            while(emails.moveToNext())
            {
                item.addPendingName(emails.getString(emails.getColumnIndex(Email.DATA)));
            }
            
            emails.close();
            //设置默认号码
            if(item.getSignedNames().size()>0)
            {
                // Phones take priority over emails; with neither, setRemark is never called.
                item.setRemark((String)item.getSignedNames().get(0));
            }
            else if(item.getPendingNames().size()>0)
            {
                item.setRemark((String)item.getPendingNames().get(0));
            }
            
            list.add(item);   //添加入联系人列表  
        }
        
        contacts.close();
        return list;
    } 
    
    /** 带动画效果启动Activity */
    public static void startActivityWithTransition(Activity from,Class to,int inAnim,int outAnim)
    {
    	// Starts an activity of class to with no extras.
    	Intent intent=new Intent(from,to);
    	from.startActivity(intent);
    	// overridePendingTransition has to follow startActivity directly so that inAnim applies to
    	// the new screen and outAnim to this one.
    	from.overridePendingTransition(inAnim,outAnim); 
    }
    
    /** 播放声音 */
    public static void playSound(Context context,int rid)
    {
    	// Releasing the earlier player stops any sound still playing and frees its resources
    	// before the reference is replaced.
    	if(player!=null)
    		player.release();
    	// MediaPlayer.create returns null when the resource cannot be prepared, so start is
    	// guarded and player can be left null.
    	player=MediaPlayer.create(context,rid);
    	if(player!=null)
            player.start();
    }
    
    /**
     * Reads one contact row from the local database, copies its columns into extras for
     * DetailActivity and then starts that activity.
     */
    public static void openContactDetail(Context contex,int uid,int contactUfid,int contactGid,DatabaseManager database,boolean addContact,boolean updateFlags[],int entryType)
    {
    	Intent intent=new Intent(contex,DetailActivity.class);
    	Cursor cursor=null;
    	
    	try
        {
    		// alias names a column of the contact row; that column's value is sent as
    		// contactColumn, or an empty string when alias is null or empty.
    		String alias=database.getGroupBy1(uid,contactGid);
    		cursor=database.getContact(uid,contactUfid);
    		// If there is no matching row, the first column read below throws; the catch prints
    		// the error and the activity still opens with the extras added so far plus those set
    		// after the try.
    		cursor.moveToNext();
    		
    		intent.putExtra("contactUfid",contactUfid);
    		intent.putExtra("contactGid",contactGid);
    		intent.putExtra("contactUid",cursor.getInt(cursor.getColumnIndex("uid")));
    		intent.putExtra("contactName",cursor.getString(cursor.getColumnIndex("name")));
    		intent.putExtra("contactGender",cursor.getString(cursor.getColumnIndex("gender")));   			
    		// The four phone columns go through TextCodec.shiftDecode before they are passed on,
    		// while the other text columns are passed as stored.
    		intent.putExtra("contactPhone1",TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_1"))));
    		intent.putExtra("contactPhone2",TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_2"))));
    		intent.putExtra("contactPhone3",TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_3"))));
    		intent.putExtra("contactPhone4",TextCodec.shiftDecode(cursor.getString(cursor.getColumnIndex("phone_4"))));
    		intent.putExtra("contactEmail",cursor.getString(cursor.getColumnIndex("email")));
    		intent.putExtra("contactQQ",cursor.getString(cursor.getColumnIndex("qq")));
    		intent.putExtra("contactWeixin",cursor.getString(cursor.getColumnIndex("weixin")));
    		intent.putExtra("contactWeibo",cursor.getString(cursor.getColumnIndex("weibo")));
    		intent.putExtra("contactCompany",cursor.getString(cursor.getColumnIndex("company")));
    		intent.putExtra("contactDepart",cursor.getString(cursor.getColumnIndex("depart")));
    		intent.putExtra("contactPosition",cursor.getString(cursor.getColumnIndex("position")));
    		intent.putExtra("contactAddress",cursor.getString(cursor.getColumnIndex("address")));
    		intent.putExtra("contactSchool",cursor.getString(cursor.getColumnIndex("school")));
    		intent.putExtra("contactMajor",cursor.getString(cursor.getColumnIndex("major")));
    		intent.putExtra("contactGrade",cursor.getString(cursor.getColumnIndex("grade")));
    		intent.putExtra("contactClasses",cursor.getString(cursor.getColumnIndex("classes")));
    		intent.putExtra("contactStudentId",cursor.getString(cursor.getColumnIndex("student_id")));
    		intent.putExtra("contactBirthday",cursor.getString(cursor.getColumnIndex("birthday")));
    		// Province and city values are read as ints, matching the nextInt reads that
    		// parseContacts uses for the same keys.
    		intent.putExtra("contactProvince",cursor.getInt(cursor.getColumnIndex("province")));
    		intent.putExtra("contactCity",cursor.getInt(cursor.getColumnIndex("city")));
    		intent.putExtra("contactProvinceN",cursor.getInt(cursor.getColumnIndex("province_n")));
    		intent.putExtra("contactCityN",cursor.getInt(cursor.getColumnIndex("city_n")));
    		intent.putExtra("contactHome",cursor.getString(cursor.getColumnIndex("home")));
    		intent.putExtra("contactInnerPosition",cursor.getString(cursor.getColumnIndex("inner_position")));
    		intent.putExtra("contactJoinTime",cursor.getString(cursor.getColumnIndex("join_time")));
    		intent.putExtra("contactSign",cursor.getString(cursor.getColumnIndex("sign")));
    		intent.putExtra("contactRemark",cursor.getString(cursor.getColumnIndex("remark")));
    		intent.putExtra("contactAdminFlag",cursor.getInt(cursor.getColumnIndex("flag_admin")));
    		
    		if(alias!=null && !alias.equals(""))      			
    			intent.putExtra("contactColumn",cursor.getString(cursor.getColumnIndex(alias)));
    		else
    			intent.putExtra("contactColumn","");
    		
    		// Still inside the try, so any earlier failure skips hidden_flag.
    		intent.putExtra("hidden_flag",database.getHiddenFlag(uid,contactGid));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the cursor even when a read throws.
            if(cursor!=null)
                cursor.close();
        }
    	
		// Set outside the try, so the detail screen gets entryType and displayUpdate even after a
		// failure.
		intent.putExtra("entryType", entryType);
		intent.putExtra("displayUpdate",addContact);
		
		// updateFlags is sent only when addContact is true; otherwise the receiver sees
		// displayUpdate false and no updateFlags.
		if(addContact)
			intent.putExtra("updateFlags",updateFlags);
		
		contex.startActivity(intent);	//打开联系人详情页    		
    }
    
    public static void editContact(Context context,String contactId,SignupList item,String phone1,String phone2,String phone3,String email,String remark)
    {
    	// Opens the system editor for the contact whose id is appended to Contacts.CONTENT_URI.
    	Intent intent=new Intent(Intent.ACTION_EDIT, Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(contactId)));
    	
        // Each phone is added only when item.isSignedName returns false for it, and the email only
        // when isPendingName does.
        if(!item.isSignedName(phone1))
          intent.putExtra("phone",phone1); 
        
        if(!item.isSignedName(phone2))
          intent.putExtra("secondary_phone",phone2);
        
        if(!item.isSignedName(phone3))
          intent.putExtra("tertiary_phone",phone3);
        
        if(!item.isPendingName(email))
          intent.putExtra("email",email);
        
        // notes is always put, even when remark is null or empty.
        intent.putExtra("notes",remark);  
        context.startActivity(intent);
    }
    
    public static void insertContact(Context context,String name,String phone1,String phone2,String phone3,String email,String remark)
    {
        // The extra keys below are the string values of the ContactsContract.Intents.Insert
        // constants that the contact insert screen reads.
        Intent intent=new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"),"contacts"));
        intent.putExtra("name",name); //姓名
        intent.putExtra("phone",phone1); //电话1
        intent.putExtra("secondary_phone",phone2); //电话2
        intent.putExtra("tertiary_phone",phone3); //电话3
        intent.putExtra("email",email); //邮箱
        intent.putExtra("notes",remark);             
        context.startActivity(intent);
    }
    
    public static void hideKeyboard(View view)
    {
    	InputMethodManager imm=(InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	
        // The keyboard is hidden only while the input method reports itself active.
        if(imm.isActive())
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
    
    public static void sendEmail(Context context,String to) 
    {
		Intent i=new Intent(Intent.ACTION_SEND);
		// The chooser lists apps by this type string.
		i.setType("plain/text");

		// EXTRA_EMAIL takes an array of recipients, here a single one; the body is empty and the
		// chooser title is the address itself.
		i.putExtra(Intent.EXTRA_EMAIL,new String[]{to});
		i.putExtra(Intent.EXTRA_TEXT,"");
		context.startActivity(Intent.createChooser(i, to));
	}
}
