/*
 * Routes every link the news WebView tries to open: book_view pages reload in place with the login
 * id added, javascript: URLs run in the view, and the rest go to an app that handles ACTION_VIEW.
 * Returning true stops the WebView from loading the URL itself.
 */
package com.selnevio.xkt.activity.msg;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NewsMsgWebViewClient extends WebViewClient
{
  NewsMsgWebViewClient(NewsMsgDetailActivity detailActivity)
  {
    super();
    activity = detailActivity;
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    if (url.contains("book_view"))
    {
      // The login id is appended with '&', so book_view URLs must already carry a query string.
      String bookUrl = String.valueOf(url) + "&uid=" + this.activity.database.getLoginId() + "&d=a";
      Log.d("Linkbook_test", "true: URL is " + bookUrl);
      view.loadUrl(bookUrl);
    }
    else if (url.contains("javascript:"))
    {
      view.loadUrl(url);
    }
    else
    {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      try
      {
        this.activity.startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
        Log.d("Linkbook_test", "no activity for URL " + url);
      }
    }
    return true;
  }

	final NewsMsgDetailActivity activity;
}
