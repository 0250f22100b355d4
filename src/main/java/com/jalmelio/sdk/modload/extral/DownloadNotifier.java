/*
 * Builds and updates one system notification per download from a DownloadInfo. showNotification
 * splits the notify info into a title and an icon URL and reuses a Notification.Builder cached per
 * package name in builders. It then formats progress and size in megabytes, chooses text, icon and
 * tap intent by status, and posts the result under an id cut from the creation time.
 * cancelNotification must get that same id plus the package name, so that both the posted
 * notification and the cached builder go away. loadIcon fetches the large icon over HTTP on
 * whatever thread calls showNotification.
 */
package com.jalmelio.sdk.modload.extral;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.sdk.modload.SdkUtils;
import com.jalmelio.sdk.modload.domain.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DownloadNotifier
{
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Builders keyed by package name. An entry lives until cancelNotification removes it, so later
     * progress updates reuse the same builder and the large icon set on it.
     */
    private Map<String, Notification.Builder> builders = new HashMap<>();
    
	public DownloadNotifier(Context context)
    {
        this.context = context;
        this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * notifyid must equal the int creation time that showNotification passed to notify; id is the
     * package-name key of builders.
     */
    public void cancelNotification(int notifyid, String id)
    {
        if (this.notificationManager != null)
        {
            this.notificationManager.cancel(notifyid);
        }
        if(builders!=null){
        	builders.remove(id);
        }
    }

    public void showNotification(DownloadInfo downloadInfo)
    {
    	
    	try{
    		
    		// Without a package name there is no key for the builder cache, so nothing is shown.
    		if(TextUtils.isEmpty(downloadInfo.getPkgname())){
        		return;
        	}
    		String title="精彩内容";
        	String icon="";
        	String nitifyInfo=downloadInfo.getNotifyinfo();
        	long total=downloadInfo.getSize();
        	long cur=downloadInfo.getProgress();
        	// notify info is "title>>iconUrl"
        	if(!TextUtils.isEmpty(nitifyInfo)){
        		String[] splts=nitifyInfo.split(">>");
        		if(splts.length>0){
        			title=splts[0];
        		}
        		if(splts.length>1){
        			icon=splts[1];
        		}
        	}
        	
        	// Build.VERSION.SDK is a string, so it is parsed. Below API 11 the method posts
        	// nothing.
        	if(Integer.parseInt(Build.VERSION.SDK)>=11){
        		
        		
        		Notification.Builder builder=null;
        		if(this.builders.get(downloadInfo.getPkgname())!=null){
            		builder=this.builders.get(downloadInfo.getPkgname());
            	}else{
            		builder=new Notification.Builder(context);
            		// A new builder is cached, and its large icon downloaded, only when the status
            		// is not 6. A status-6 call therefore gets a fresh builder with no large icon
            		// each time.
            		if(!this.builders.containsKey(downloadInfo.getPkgname())&&6!=downloadInfo.getStatus()){
                    	this.builders.put(downloadInfo.getPkgname(), builder);
                        builder.setLargeIcon(loadIcon(icon));
                    }
            	}
                

                String total_size="";
                String total_cur="";
            	// Locale.US keeps the decimal separator a dot, so Float.parseFloat can read the
            	// formatted text back.
            	DecimalFormat decimalFormat=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            	
                // For example 5242880 bytes / 1024 / 1024 = 5.0, formatted "5.00" and parsed back
                // to 5.0, shown as "5.0".
                total_cur=decimalFormat.format(downloadInfo.getProgress()/1024f/1024f);
                total_size=decimalFormat.format(downloadInfo.getSize()/1024f/1024f);
            	float total_cur_count=Float.parseFloat(total_cur);
            	float total_size_count=Float.parseFloat(total_size);
            	
            	String total_cur_saled=total_cur_count+"";
            	String total_size_saled=total_size_count+"";
            	
            	// The "#.00" pattern writes values below 1 without a leading zero (0.5 becomes
            	// ".50"). Parsing to float and taking its text gives "0.5", and "0." is prefixed
            	// only if that text still lacks it.
            	if(total_cur_count<1f&&!(String.valueOf(total_cur_count).contains("0."))){
            		total_cur_saled="0."+total_cur_count;
            	}
            	if(total_size_count<1f&&!(String.valueOf(total_size_count).contains("0."))){
            		total_size_saled="0."+total_size_count;
            	}
            	
            	total_size="总大小:"+total_size_saled+"MB";
            	total_cur="已完成:"+total_cur_saled+"MB,";
            	
            	String title_temp="";
        		String desc="";
        		// The file is consulted only in the status-5 branch, to decide whether an install
        		// intent is attached.
        		File dFile=new File(downloadInfo.getPath());
        		Intent intent =new Intent();
                Bundle bundle =new Bundle();
                switch(downloadInfo.getStatus()){
	                case 2:
	                	title_temp="正在下载 "+title;
	                	// setProgress takes ints, so the byte counts are cast before use as max
	                	// and current value.
	                	builder.setProgress((int)total, (int)cur, false);
	                	desc=total_cur+total_size;
	                	builder.setAutoCancel(true);
                		builder.setSmallIcon(android.R.drawable.stat_sys_download);
	                    break;
	                case 1:
	                	title_temp="开始下载 "+title;
	                	builder.setAutoCancel(true);
	                	// Status 1 returns before anything is posted, so any notification already
	                	// shown stays as it was.
	                	return;
	                case 6:
	                	title_temp=title+" 下载失败";
	                	desc="点击重新下载";
	                	break;
	                case 5:
	                	
	                	title_temp=title+" 下载完成";
	                	// The bar is drawn full by using the total as both max and progress.
	                	builder.setProgress((int)total, (int)total, false);
	                	desc="点击安装";
	                	builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
	                	if(dFile.exists()){
	                		// Read permission on the content URI lets the package installer open
	                		// the APK. If the file is missing, the intent stays empty.
	                		Uri uri=MXDownloadClient.getUriForFile(context, dFile);
	                		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                		intent.setAction(Intent.ACTION_VIEW);
	                		intent.setDataAndType(uri, "application/vnd.android.package-archive");
	                		builder.setAutoCancel(true);
	                	}
	                	break;
	                case 3:
	                	title_temp="等待下载 "+title;
	                	builder.setAutoCancel(true);
	                	break;
                }
        		// Unless the status-5 branch filled it, the intent has no action or data.
        		builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT));
        		
            	builder.setContentTitle(title_temp).setContentText(desc);
                Notification notification = builder.getNotification();
                // The millisecond creation time is cast to int, keeping its low 32 bits. Later
                // calls for the same download replace this notification because they reuse that
                // id.
                this.notificationManager.notify((int)downloadInfo.getCreateAt(), notification);
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * Blocking HTTP fetch with a 6-second connect timeout. An empty URL, any exception or an
     * undecodable image all lead to SdkUtils.getDefaultIcon.
     */
    public  Bitmap loadIcon(String url)
    {
        Bitmap bitmap = null;
        InputStream i = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                URL bitmapUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) bitmapUrl.openConnection();
                conn.setConnectTimeout(6000);
                conn.setDoInput(true);
				conn.setUseCaches(false);
                conn.connect();
                i = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(i);
                i.close();
            } catch (Exception e) {
                // fall back to the default icon below
            } finally{
            	if(i!=null){
                	try {
						i.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
            }
        }
        return bitmap == null ? SdkUtils.getDefaultIcon(context) : bitmap;
    }

    /**
     * Reads an image from the app assets. Returns null when the asset is missing or cannot be
     * decoded.
     */
    public Bitmap loadAssetBitmap(Context context,String name){
    	Bitmap bitmap=null;
    	InputStream in=null;
    	try{
    		in=context.getAssets().open(name);
    		bitmap=BitmapFactory.decodeStream(in);
    	}catch(Exception e){
    		
    	}finally{
    		if(in!=null){
    			try{
    				in.close();
    			}catch(IOException e){
    			}
    		}
    	}
    	return bitmap;
    }
}
