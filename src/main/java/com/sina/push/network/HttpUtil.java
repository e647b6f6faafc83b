/*
 * Performs the library's HTTP work over HttpURLConnection: multipart form POSTs that return the
 * response body as a string, bitmap downloads, and file downloads with progress callbacks. Every
 * request goes through openConnection2. That method refuses to connect while NetStatus reports no
 * network, routes mobile traffic through the system default proxy from getProxy, and adds the
 * Proxy-Authorization value that NetStatus holds. NetStatus.refresh therefore has to run before
 * any request, because the network type starts as unknown.
 */
package com.sina.push.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.push.packetprocess.DownloadListener;
import com.sina.push.response.ACTS;
import com.sina.push.util.Logger;
import com.sina.push.util.PushUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Utility class for http requests and downloads.
 */
public final class HttpUtil 
{
    /**
     * Returns null for an empty url, a non-200 status, an undecodable stream or any exception. A
     * decoded bitmap is also passed to PushUtils.saveBitmap, keyed by its url.
     */
    public static Bitmap downloadBitmap(String url)
    {
        Bitmap bitmap = null;
        try
        {

            if (!TextUtils.isEmpty(url))
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Connection", "Keep-Alive");
                // Both timeouts are zero, which HttpURLConnection treats as no timeout.
                HttpURLConnection conn = openConnection2(url, false, headers, 0, 0);
                boolean ok = (conn.getResponseCode() == 200);
                if (ok) {
                    InputStream stream = conn.getInputStream();
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPurgeable = true;
                    bitmap = BitmapFactory.decodeStream(stream, null, opt);
                    if (bitmap != null) {
                        PushUtils.saveBitmap(url, bitmap);
                    }
                }
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    } 

    /**
     * Uses a 10 second connect timeout and a 30 second read timeout, with no extra headers.
     */
    public static String post(String url, Bundle bundle, Context context) throws IOException {
        return postWithRetry(url, bundle, null, 10000, 30000, context);
    }

    /**
     * Builds the multipart body by hand, using the same fixed boundary that openConnection2 puts
     * in the Content-Type header, so the two must stay identical. retryTimes starts at 1, so only
     * one attempt is made. An IOException, including a non-200 status from readResponse, is
     * rethrown; any other exception ends the loop and returns null.
     */
    private static String postWithRetry(String url, Bundle bundle, Map<String, String> headers, int connTimeout, int readTimeout, Context context) throws IOException {
        String result = null;  
        HttpURLConnection conn = null;  
    
        OutputStream os = null;  
        long postLen = 0;
        int retryTimes = 1;
        while(retryTimes > 0) {
            
            try {
                Logger.verbose("retry:"+retryTimes);
                conn = openConnection2(url, true, headers, connTimeout, readTimeout);
                os = new BufferedOutputStream(conn.getOutputStream());
                
                // byteBundle feeds the file parts written after the form fields, while the whole
                // original bundle is passed to bundleToFormData.
                Bundle byteBundle = new Bundle();
                Iterator<String> it = bundle.keySet().iterator();
                // 1.去除bundle中字符部分, 2.去除byteBundle中的null值
                while(it.hasNext())
                {
                    String name = it.next();
                    Object obj = bundle.get(name);
                    if (obj != null && obj instanceof byte[]) {
                        if(bundle.getByteArray(name) != null)
                            byteBundle.putByteArray(name, bundle.getByteArray(name));
                    }
                }
                // 首先在要上传内容最前面插入boundary
                os.write(("--" + "7cd4a6d158c" + "\r\n").getBytes());
                
                // The form fields come from PushUtils.bundleToFormData and are written as UTF-8,
                // between the opening boundary and a separator boundary.
                String postBody = PushUtils.bundleToFormData(bundle, "7cd4a6d158c");
                
                Logger.verbose("postbody:"+postBody);
                
                os.write(postBody.getBytes("UTF-8"));
                
                os.write(("\r\n--" + "7cd4a6d158c" + "\r\n").getBytes());
                // postLen only sums the bytes written, for the log line after flushing. The
                // request uses chunked streaming, so no length header depends on this value.
                postLen = postLen+("--" + "7cd4a6d158c" + "\r\n").getBytes().length;
                postLen = postLen+postBody.getBytes("UTF-8").length;
                postLen = postLen+("\r\n--" + "7cd4a6d158c" + "\r\n").getBytes().length;
                if(! byteBundle.isEmpty())
                {
                    Iterator<String> i = byteBundle.keySet().iterator();
                    while(i.hasNext())
                    {
                        String key = i.next();
                        Logger.verbose("byte key:"+key);
                        // Each binary entry becomes a part whose name and filename are both the
                        // bundle key, followed by its raw bytes and another boundary.
                        os.write( ("Content-Disposition: form-data;name=\"" + key + "\";filename=\"" + key + "\"\r\n").getBytes() );
                        os.write( ("Content-Type: multipart/form-data"+"\r\n\r\n").getBytes());
                        os.write(byteBundle.getByteArray(key));
                        
                        Logger.verbose("byte len:"+byteBundle.getByteArray(key).length);
                        PushUtils.logBytes("zq", byteBundle.getByteArray(key));
                        
                        os.write(("\r\n--" + "7cd4a6d158c" + "\r\n").getBytes());
                        postLen = postLen+( ("Content-Disposition: form-data;name=\"" + key + "\";filename=\"" + key + "\"\r\n").getBytes().length);
                        postLen = postLen+(("Content-Type: multipart/form-data"+"\r\n\r\n").getBytes().length);
                        postLen = postLen+byteBundle.getByteArray(key).length;
                        postLen = postLen+(("\r\n--" + "7cd4a6d158c" + "\r\n").getBytes().length);
                    }
                    
                    
                }
                
                os.flush();
                Logger.verbose("post postDataLength:"+postLen);
                // The response is read inside the try, so a bad status or a read error goes
                // through the same IOException handling as a write error.
                result = readResponse(conn,context);
                Logger.verbose("post respone:"+result);
                
                break;
            }  catch (IOException e) {
                Logger.error("post io ex:"+e.getMessage());
                retryTimes --;
                if(retryTimes <= 0){
                    throw e;
                }
            } catch (Exception e) {
                Logger.error("post io ex:"+e.getMessage());
                break;
            } finally {
                if (os != null) {
                    try { os.close(); } catch (Exception e) {Logger.error("post err : " + e.toString());}
                }  
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    
        return result;  
    }


    /**
     * Throws IOException for any status other than 200. If the Content-Encoding header contains
     * gzip in any letter case, the stream is wrapped in a GZIPInputStream before it is read into a
     * string. The stream is closed afterwards even if reading fails.
     */
    private static String readResponse(HttpURLConnection con, Context context) throws IOException {  
    
        InputStream is = null;  
        try {  
            int resCode = con.getResponseCode();  
            if (resCode != HttpURLConnection.HTTP_OK) {  
                throw new IOException("responseCode : " + resCode);  
            }  
            is = con.getInputStream();  
              
            String encoding = con.getHeaderField("Content-Encoding");  

            if (!TextUtils.isEmpty(encoding) && encoding.toLowerCase().indexOf("gzip") > -1){  
                is = new GZIPInputStream(is);  
            }  
            return PushUtils.readStreamToString(is);  
        } finally {  
            if (is != null) {
                try { is.close(); } catch(Exception e){}
            }  
        }  
    }  
    
    private static HttpURLConnection openConnection2(
            final String url, final boolean doOut, final Map<String, String> headers, int connectTimeout, int readTimeout)
                    throws IOException
            {
    	    
	    	// NetStatus.currentType starts as UNKNOW, so requests fail with this IOException until
	    	// NetStatus.refresh has seen a usable network.
	    	if (NetStatus.currentType == NetworkType.UNKNOW) {
	            throw new IOException("NoSignalException");
	        }
    	    
            HttpURLConnection conn = null;
            Proxy proxy = getProxy();
            if (proxy == null) {
                conn = (HttpURLConnection) new URL(url).openConnection();
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection(proxy);
            }
            
            Logger.debug("url : "+url);

            if (doOut) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(doOut);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                // A chunk length of 0 selects the default chunk size, so the body is streamed
                // without buffering it to learn its length.
                conn.setChunkedStreamingMode(0);

                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+"7cd4a6d158c");
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            
            conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
            if (NetStatus.proxyAuth != null)
            {
                conn.setRequestProperty("Proxy-Authorization", NetStatus.proxyAuth);
            }

            // Caller headers are applied last, so setRequestProperty lets them replace any header
            // set above.
            if (headers != null  && ! headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    conn.setRequestProperty(key, value);
                }
            }
            return conn;
            }

    /**
     * Returns null for WIFI and UNKNOW, which means a direct connection. On MOBILE it builds an
     * HTTP proxy from the lower-cased system default host, using port 80 when the reported port is
     * zero or negative. If there is no default host, no proxy is used.
     */
    private static Proxy getProxy() {
        Proxy proxy = null;
        if (NetStatus.currentType == NetworkType.WIFI)
        {
            proxy = null;
        }
        else if (NetStatus.currentType == NetworkType.MOBILE) {
            String host = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (!TextUtils.isEmpty(host)) {
                if (port <= 0) {
                    port = 80;
                }
                host = host.toLowerCase(Locale.ENGLISH);
                InetSocketAddress sa = new InetSocketAddress(host, port);
                proxy = new Proxy(Proxy.Type.HTTP, sa);
            }
        }
        return proxy;
    }

    /**
     * Args 0 and 1 of the ACTS hold the url and the file name. onStart fires before connecting. A
     * non-200 status returns without calling onComplete, and IO errors propagate after the finally
     * block closes whatever was opened.
     */
    public static void downloadFile(ACTS acts, DownloadListener listener) throws IOException {
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            String fileUrl = (String) acts.getArgs().get(0);
            String filename = (String)acts.getArgs().get(1);
    
            listener.onStart(filename);              
            
            conn = openConnection2(fileUrl, false,null,10000,180000);
            boolean ok = (conn.getResponseCode() == 200);
            if (ok) {
                // The size comes from Content-Length. If that header is absent, parseLong throws
                // NumberFormatException and the download stops after onStart.
                long filesize = Long.parseLong(conn.getHeaderField("Content-Length"));
                
                Logger.debug("download filesize:"+filesize);
                
                File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Download");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                
                // 文件保存位置（只取文件名，防止路径穿越）
                File file = new File(dir,new File(filename).getName());
                // 边接收边保存
                is = conn.getInputStream();
                fos = new FileOutputStream(file);   
                byte[] buffer = new byte[1024];    //用来临时存放数据  
                int hasRead = 0;
                int total = 0;
                int oldPercent = 0;
                int percent = 0;
                int step = 5;
                while((hasRead = is.read(buffer,0,buffer.length)) != -1){
                    fos.write(buffer,0,hasRead);  
                    fos.flush();  
                    
                    total = total  + hasRead;
                    
                    // The 100L keeps the multiplication in long arithmetic.
                    percent = (int)((total * 100L) / filesize);
                    
                    // Progress is reported when it has grown by more than step since the last
                    // report, and on every read once it passes 95. For a 100000-byte file read in
                    // full 1024-byte chunks, the first report is 6 (6144*100/100000), the next is
                    // 12, and so on.
                    if((percent - oldPercent > step) || (percent > 100 - step))
                    {
                        oldPercent = percent;
                        listener.onProgress(percent);
                    }
                    
                }   
                // onComplete receives a file Uri for the saved copy in the external Download
                // directory.
                listener.onComplete(Uri.fromFile(file));  
            }
        } finally {
            if(is != null)
            {
                is.close();
            }
            if(fos != null)
            {
                fos.close();
            }
            if (conn != null)
                conn.disconnect();
        }
    }
}
