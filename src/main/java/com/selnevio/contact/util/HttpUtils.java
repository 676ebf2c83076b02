/*
 * Fetches data with Apache HttpClient GET requests and turns the response into either a list of
 * ActivityDetail contacts or a JSONObject. Both request methods build a new client with a 30 s
 * connect timeout, a 20 s read timeout, a retry handler and request and response interceptors.
 * They route through the system proxy when getActiveProxy finds one on a mobile network, and they
 * shut the client down after the body is read. requestUsers streams the body through parseUsers,
 * which hands the user array to parseContacts and writes update_time and the token flag into
 * shared Constants fields. A non-200 status or a missing entity gives an empty result, and any
 * thrown error is rethrown unchanged through sneakyThrow.
 */
package com.selnevio.contact.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.util.Log;

import com.selnevio.constants.Constants;
import com.selnevio.model.ActivityDetail;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class HttpUtils
{	
	/** 获取可用的代理设置（如果有） */
	private static SessionState getActiveProxy(Context context)
	{
		// Stays null on Wi-Fi, with no active network, on any network type other than MOBILE, or
		// when the default proxy host is null or empty; callers then connect directly.
		SessionState activeProxy=null;
		ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(connectivityManager!=null)
		{
			NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
			
			if(networkInfo!=null)
			{
				String netType=networkInfo.getTypeName();
				
				//非WIFI情况
				if(!netType.equalsIgnoreCase("WIFI"))
				{
					//判断存在代理设置
					if(netType.equalsIgnoreCase("MOBILE"))
					{
						String hostname=Proxy.getDefaultHost();						
						if(hostname!=null && !hostname.equals(""))
						{
							activeProxy=new SessionState();
							activeProxy.setText(hostname);
							// The host goes into setText and the port into setIndex; callers check
							// isFinished, which markFinished sets, before using them.
							activeProxy.setIndex(Proxy.getDefaultPort());
							activeProxy.markFinished();
						}
					}
				}
			}
		}
		
		return activeProxy;
	}
	
	/** 获取联系人列表，请求失败时抛出异常
	 * @param urlStr 请求地址
	 * @param accountId 写入每个联系人的级别值 */
	@SuppressLint("NewApi")
	public static List requestUsers(Context context,String urlStr,int accountId) throws IOException
	{
		List users=null;
		
		try
		{
			DefaultHttpClient httpClient=new DefaultHttpClient();
			// Allows 30000 ms to connect, and 20000 ms without data while reading before the
			// socket times out.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),30000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),20000);
			// RetryRequestHandler lets one execute run at most four times in all.
			httpClient.setHttpRequestRetryHandler(new RetryRequestHandler());
			httpClient.addRequestInterceptor(new RequestInterceptor());//处理拦截器 
			httpClient.addResponseInterceptor(new ResponseInterceptor());//处理拦截器    

			//移动网络下使用系统代理
			SessionState activeProxy=getActiveProxy(context);
			
			if(activeProxy!=null && activeProxy.isFinished()==true)
			{
				HttpHost proxy=new HttpHost(activeProxy.getText(),activeProxy.getIndex());
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
			}
			
			HttpGet httpGet=new HttpGet(urlStr);
			httpGet.addHeader("Accept-Encoding","gzip");
			HttpResponse response=httpClient.execute(httpGet);			
			HttpEntity entity=response.getEntity();

			try
			{
				// A non-200 status or a missing entity gives an empty list instead of an
				// exception.
				if(entity!=null && response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
				{
					InputStream is=entity.getContent();
					// The body is decoded as UTF-8 whatever charset the server declares.
					Reader reader=new InputStreamReader(is,"UTF-8");
					JsonReader jsonReader=new JsonReader(reader);								
					
					// Parsing runs inside this try, so the stream is fully read before the finally
					// shuts down the connection manager.
					users=parseUsers(jsonReader,accountId);	
				}
				else
				{
					users=new ArrayList();
				}
			}
			finally
			{
				// Each call builds its own client, so shutting it down here leaves nothing to
				// reuse.
				httpClient.getConnectionManager().shutdown();
			}
		}
		catch(Throwable e)
		{
			// Rethrown unwrapped; IOException is the checked one it can throw.
			throw HttpUtils.<RuntimeException>sneakyThrow(e);
		}
		
		// Set in both branches above, so the list is never null when returned.
		return users;
	}
	
	/** 解析返回结果中的联系人列表、更新时间及错误信息 */
	@SuppressLint("NewApi")
	private static List parseUsers(JsonReader jsonReader,int accountId) throws IOException
	{		
		// Stays empty when the object has no user key; a second user key would replace the earlier
		// list.
		List users=new ArrayList();
		jsonReader.beginObject();
		
		while(jsonReader.hasNext())
		{
			String name=jsonReader.nextName();
			
			if(name.equals("user"))
			{					
				// accountId is passed down so that every contact gets it as its level.
				users=parseContacts(jsonReader,accountId);
			}
			else if(name.equals("update_time"))
			{
				// update_time is written to the shared Constants.currentTitle as a side effect of
				// parsing.
				Constants.currentTitle=jsonReader.nextString();
			}
			else if(name.equals("error"))
			{
				// When the error is "token错误", isSignupOpen is set.
				name=jsonReader.nextString();
				
				if(name.equals("token错误"))
					Constants.isSignupOpen=true;
			}
			else
				jsonReader.skipValue();
		}
		
		jsonReader.endObject();
		
		return users;
	}
	
	/** 请求JSON数据，请求失败时抛出异常 */
	public static JSONObject requestJson(Context context,String urlStr) throws IOException,JSONException
	{
		JSONObject json=null;
	
		try
		{
			DefaultHttpClient httpClient=new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),30000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),20000);
			// RequestRetryHandler applies the same at-most-four-attempts rule as
			// RetryRequestHandler.
			httpClient.setHttpRequestRetryHandler(new RequestRetryHandler());
			httpClient.addRequestInterceptor(new RequestInterceptor());//处理拦截器 
			httpClient.addResponseInterceptor(new ResponseInterceptor());//处理拦截器    

			//移动网络下使用系统代理
			SessionState activeProxy=getActiveProxy(context);
			
			if(activeProxy!=null && activeProxy.isFinished()==true)
			{
				HttpHost proxy=new HttpHost(activeProxy.getText(),activeProxy.getIndex());
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
			}
			
			HttpGet httpGet=new HttpGet(urlStr);
			httpGet.addHeader("Accept-Encoding","gzip");
			HttpResponse response=httpClient.execute(httpGet);			
			HttpEntity entity=response.getEntity();			
			
			try
			{
				if(entity!=null && response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
				{												
					// The whole body is read into a string first, unlike the streaming read in
					// requestUsers, so that it can be logged before parsing.
					String result=EntityUtils.toString(entity);	
					Log.d(Constants.prefsName,"result="+result);
					json=new JSONObject(new JSONTokener(result));
				}
				else
				{
					// An empty object stands for a failed status or a missing entity, so callers
					// must expect missing keys.
					json=new JSONObject();
				}
			}
			finally
			{				
				httpClient.getConnectionManager().shutdown();
			}
		}
		catch(Throwable e)
		{
			// Rethrown as is, so an IOException or JSONException reaches the caller as itself.
			throw HttpUtils.<RuntimeException>sneakyThrow(e);
		}
		
		return json;
	}
	
	/** 解析联系人数组 */
	private static List parseContacts(JsonReader jsonReader,int accountId) throws IOException
	{
		// Expects the reader to be at the value of the user key, which must be an array of
		// objects.
		List contacts=new ArrayList();
		String name="";
		
		jsonReader.beginArray();
		
		while(jsonReader.hasNext())
		{
			ActivityDetail contact=new ActivityDetail();
			// The level is set from accountId before any field is read.
			contact.setLevel(accountId);
			jsonReader.beginObject();
			
			while(jsonReader.hasNext())
			{
				name=jsonReader.nextName();
				
				// Each JSON key is stored in a fixed ActivityDetail member whose name differs from
				// the key; keys with no branch are skipped.
				if(name.equals("ufid"))			    
					contact.id=jsonReader.nextInt();
				else if(name.equals("uid"))		    
					contact.setStatus(jsonReader.nextInt());
				else if(name.equals("gid"))
					contact.type=jsonReader.nextInt();
				else if(name.equals("name"))
				{
					String fullName=jsonReader.nextString();
					contact.name=fullName;
					
					String pingyin="";  
					String fullPinyin="";
					String abbrName="";
					
					//取前4个字的拼音及首字母
					for(int i=0;i<fullName.length() && i<4;i++)  
					{  
						// charToPinyin must return a non-empty string or charAt(0) throws; its
						// first character goes into abbrName and the string minus its last
						// character goes into fullPinyin.
						pingyin = PinyinHelper.charToPinyin(fullName.charAt(i));
						abbrName+=pingyin.charAt(0);
						fullPinyin+=pingyin.substring(0,pingyin.length()-1);
						
						// The first four pinyins also go to setters chosen by position, so a
						// three-character name never calls setCategory and characters after the
						// fourth are ignored.
						if(i==0)
							contact.setRemark(pingyin);
						else if(i==1)
							contact.setSummary(pingyin);
						else if(i==2)
							contact.setTagline(pingyin);
						else
							contact.setCategory(pingyin);						
					}					

					// For an empty name the loop never runs, and both extras are set to empty
					// strings.
					contact.setExtra(fullPinyin);	
					contact.setExtra2(abbrName);
				}
				else if(name.equals("gender"))		  			
					contact.region=jsonReader.nextString();					
				else if(name.equals("phone_1"))		    
					contact.setContactName(jsonReader.nextString());
				else if(name.equals("phone_2"))		    
					contact.setContactAlias(jsonReader.nextString());
				else if(name.equals("phone_3"))
					contact.setContactPhone(jsonReader.nextString());
				else if(name.equals("phone_4"))		    
					contact.setContactEmail(jsonReader.nextString());
				else if(name.equals("email"))
					contact.email=jsonReader.nextString();
				else if(name.equals("qq"))
					contact.ownerPhone=jsonReader.nextString();
				else if(name.equals("weixin"))
					contact.ownerAddress=jsonReader.nextString();
				else if(name.equals("weibo"))
					contact.ownerEmail=jsonReader.nextString();
				else if(name.equals("inner_position"))
					contact.rawTitle=jsonReader.nextString();
				else if(name.equals("company"))	
					contact.ownerNote=jsonReader.nextString();
				else if(name.equals("depart"))
					contact.startTimeText=jsonReader.nextString();	
				else if(name.equals("position"))
					contact.endTimeText=jsonReader.nextString();
				else if(name.equals("address"))
					contact.venue=jsonReader.nextString();
				else if(name.equals("school"))
					contact.venueAddress=jsonReader.nextString();
				else if(name.equals("major"))
					contact.signupDeadline=jsonReader.nextString();
				else if(name.equals("grade"))
					contact.capacity=jsonReader.nextString();	
				else if(name.equals("classes"))
					contact.fee=jsonReader.nextString();
				else if(name.equals("student_id"))
					contact.contactInfo=jsonReader.nextString();
				else if(name.equals("province"))	
					contact.sortOrder=jsonReader.nextInt();
				else if(name.equals("city"))
					contact.rank=jsonReader.nextInt();
				else if(name.equals("province_n"))
					contact.score=jsonReader.nextInt();
				else if(name.equals("city_n"))
					contact.priority=jsonReader.nextInt();
				else if(name.equals("home"))
					contact.home=jsonReader.nextString();
				else if(name.equals("birthday"))
				{
					String birthday=jsonReader.nextString();
					contact.notes=birthday;
					// Keeps characters 4 to 9 and forces the year to 2011, so "1990-05-17" becomes
					// "2011-05-17". Birthdays then compare by month and day only. A value shorter
					// than 10 characters leaves the deadline unset.
					if(birthday.length()>=10)
					{
						birthday="2011"+birthday.substring(4,10);
						// A failed parse returns 0, and that 0 becomes the deadline.
						long seconds=ContactUtils.parseDateToSeconds(birthday,"yyyy-MM-dd");
						
						contact.setDeadline(seconds);
					}
				}
				else if(name.equals("join_time"))
					contact.extraF=jsonReader.nextString();
				else if(name.equals("sign"))
					contact.extraG=jsonReader.nextString();
				else if(name.equals("remark"))
					contact.extraH=jsonReader.nextString();					
				else if(name.equals("update_time"))
					name=jsonReader.nextString();
				else
					jsonReader.skipValue();
			}
			
			// At this point every key of the contact has been read or skipped; an update_time key
			// read into name is discarded.
			jsonReader.endObject();
			contacts.add(contact);
		}
		
		jsonReader.endArray();
		
		return contacts;
	}
	
	/** 打开URL */
	public static void openUrl(Context context,String urlStr)
    {
        // ACTION_VIEW leaves the choice of handler to the system; if no app handles the URI,
        // startActivity throws ActivityNotFoundException.
        Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(urlStr));
        context.startActivity(intent);
    }
	
	/** 原样抛出，不包装 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original Throwable is thrown unchanged;
		// the RuntimeException return type only lets callers write throw before the call.
		throw (T)thrown;
	}
}
