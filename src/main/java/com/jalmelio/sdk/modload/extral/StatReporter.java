/*
 * Turns a download's report info JSON into analytics events and URL pings. report looks up the
 * object for an event name such as "install". Its "stat" array goes to SdkUtils.onEvent, and each
 * "url" entry starts an UrlPingTask that sends one HTTP request in the background. Parse and
 * network failures are caught and do not reach the caller.
 */
package com.jalmelio.sdk.modload.extral;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.jalmelio.sdk.modload.SdkUtils;
import com.jalmelio.sdk.modload.domain.DownloadInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatReporter
{
    public static void report(String stat, Context context, DownloadInfo downloadInfo)
    {
        String repostinfo = downloadInfo.getReportinfo();
        if (!TextUtils.isEmpty(repostinfo))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(repostinfo);
                if (jsonObject != null)
                {
                    JSONObject status = jsonObject.optJSONObject(stat);
                    if (status != null)
                    {
                        JSONArray stats = status.optJSONArray("stat");
                        reportStats(stats);
                        JSONArray urls = status.optJSONArray("url");
                        sendUrls(context, urls);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // first entry is the event name, the rest are "key>>value" pairs
    private static void reportStats(JSONArray stats)
    {
        if (stats != null && stats.length() >= 1)
        {
            String eventType = stats.optString(0, "");
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (int i = 0; i < stats.length(); i++)
            {
                // Index 0 holds the event name, so pairs start at 1. Entries without ">>" are
                // dropped, "a>>b>>c" maps a to b, and a repeated key keeps its last value.
                if (i > 0)
                {
                    String stat = stats.optString(i, "");
                    String[] params= stat.split(">>");
                    if (params.length > 1)
                    {
                        map.put(params[0], params[1]);
                    }
                }
            }

            SdkUtils.onEvent(eventType, map);
        }
    }

    // each entry is "method>>url"
    private static void sendUrls(Context context, JSONArray urls)
    {
        if (urls != null && urls.length() >= 1)
        {
            for (int i = 0; i < urls.length(); i++)
            {
                // Entries lacking ">>" are skipped. Each remaining URL gets its own AsyncTask.
                String urlSplit[] = urls.optString(i, "").split(">>");
                if (urlSplit.length > 1)
                {
                    new UrlPingTask(urlSplit[0], urlSplit[1]).execute(new Context[] {context});
                }
            }
        }
    }
    private static void requestUrl(final Context context, final String method, final String url)
    {
    	HttpURLConnection conn=null;
    	try{
    		URL urlPost = new URL(url.toString());
        	conn = (HttpURLConnection) urlPost.openConnection();
        	// The user agent comes from SdkUtils for the given context.
        	conn.setRequestProperty("user-agent",  SdkUtils.getUserAgent(context));
            conn.setRequestMethod("GET");
            if ("post".equals(method))
            {
                conn.setDoOutput(true);
            }
            conn.setDoInput(true);
    		conn.setUseCaches(false);
		// Keep-alive is turned off process-wide only on API levels below 8.
		if(Integer.parseInt(Build.VERSION.SDK)<8){
				 System.setProperty("http.keepAlive", "false");
			}
			// getResponseCode sends the request and waits for the status line. The body is never
			// read, and the connection is closed in finally.
			conn.getResponseCode();
    	}catch(Exception e){
    		
    	}finally{
    		if(conn!=null){
    			conn.disconnect();
    		}
    	}
    }
    static class UrlPingTask extends AsyncTask<Context, Object, Object>
    {

    	/**
    	 * Defaults used only when the fields are not replaced, since the constructor overwrites
    	 * both.
    	 */
    	String method="get";
    	String url="";
    	public UrlPingTask(String method,String url){
    		this.method=method;
    		this.url=url;
    	}
        protected Object doRequest(Context[] contexts)
        {
        	// Skips the request when no context is passed or the URL is empty.
        	if (contexts != null && contexts.length >= 1 && contexts[0] != null && !TextUtils.isEmpty(url)) {
        		StatReporter.requestUrl(contexts[0],method,url);
    		}
    		return null;
        }
        @Override
		protected Object doInBackground(Context... arg0) {
			return doRequest(arg0);
		}
		
    }
    
}
