/*
 * Runs the gdid registration request on a worker thread, with bounded retries and exponential
 * backoff. It builds the form parameters once from the manager's fields and preferences, posts
 * them through HttpUtil, and hands the preferred id from a parsed result back to
 * GdidManager.handleGdid. When ten failures accumulate, or anything else throws, it asks the push
 * service to restart.
 */
package com.sina.push.network;

import android.content.Intent;
import android.os.Bundle;

import com.sina.push.error.ProtocolException;
import com.sina.push.error.ResponseException;
import com.sina.push.parser.ResponseParser;
import com.sina.push.response.Result;
import com.sina.push.util.AppLogger;
import com.sina.push.util.Logger;
import com.sina.push.util.PushPreferences;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.util.UUID;

class GdidRegisterTask implements Runnable
{
	final GdidManager manager; 
	/**
	 * Counts failed attempts; the count sets both the backoff length and the stop condition at
	 * ten.
	 */
	int retryCount;
	
	GdidRegisterTask(GdidManager manager)
	{
		this.manager = manager;
		retryCount = 0;
	}
	
	/**
	 * The delay doubles from ten seconds per failure and is capped at ten minutes. Because
	 * retryCount is raised before this call, the first wait is 10000*2^1 = 20000 ms, then 40000,
	 * 80000, 160000 and 320000. From the sixth failure on, 640000 is cut to 600000.
	 */
	private long nextRetryDelay() {  
        long delay = (long) (1000 * 10 * Math.pow(2, retryCount));  
        return delay > 600000L ? 600000L : delay;  
    }  
	
	@Override
	public void run()
	{
	    try
        {
            Logger.debug("RegisterGdid Start");
            Bundle parameters = new Bundle();

            parameters.putString("app_id",manager.appId);
            parameters.putString("device_serial",manager.deviceInfo.getPushAddress());
            parameters.putString("device_id",PushPreferences.getDeviceId(manager.context));
            parameters.putString("mac",manager.deviceInfo.getProcessCode());
            // A fresh random UUID is sent as txt on each run, and the same value is reused across
            // the retries within that run.
            parameters.putString("txt", UUID.randomUUID().toString());
            parameters.putString("device_key",manager.deviceKey);
            parameters.putString("can_push", String.valueOf(manager.deviceInfo.getCanPush()));
            parameters.putString("lang", manager.deviceInfo.getClientId());
            parameters.putString("ua", manager.deviceInfo.getAppVersionCode());
            parameters.putString("oaid",manager.oaid);
            parameters.putString("gdid",manager.gdid);

            do{
                Logger.debug("RegisterGdid mRetryTimes :"+retryCount);
                try
                {
                    // The endpoint can be overridden through the fm.push.register.url system
                    // property.
                    String response = HttpUtil.post(System.getProperty("fm.push.register.url", "https://api.push.example/2/push/register"), parameters, manager.context);
                    ResponseParser.checkResponse(response);
                    Result result = ResponseParser.parseResult(response);
                    Logger.debug("RegisterGdid result: "+ result.toString());
                    
                    AppLogger.getInstance(manager.context).logNetworkUrl("https://api.push.example/2/push/register");
                    
                    if (result != null) {
                    	String pref_Id = result.getPreferredId();
                        AppLogger.getInstance(manager.context).writeLogAsync(
                                String.valueOf(1), pref_Id);

                        // Whether or not the id matches the stored push token, handleGdid runs and
                        // the task ends.
                        if (manager.deviceInfo.getPushToken().equals(pref_Id)) {

                            Logger.warn("gdid not changed!");

                        } else {

                            Logger.warn("gdid changed!");
                            

                        }
                        manager.handleGdid(pref_Id, manager.context);
                        return;
                    }
                }catch(IOException e){  
                    // Each caught failure type raises the counter the same way. The tenth failure
                    // is rethrown to the outer handler instead of sleeping again.
                    retryCount++;
					if (retryCount >= 10)
						throw e;
					AppLogger.getInstance(manager.context).logError(e,
							"https://api.push.example/2/push/register");
					Logger.logException("get gdid err", e);

				} catch (ProtocolException exProtocol) {
					retryCount++;
					if (retryCount >= 10)
						throw exProtocol;
					AppLogger.getInstance(manager.context).writeLogAsync(
							String.valueOf(14),
							GdidManager.class.getName(), "RegisterGdid",
							exProtocol.toString());
					Logger.logException("get gdid err", exProtocol);

				} catch (ResponseException re) {
					retryCount++;
					if (retryCount >= 10)
						throw re;
					AppLogger.getInstance(manager.context).writeLogAsync(
							String.valueOf(14),
							GdidManager.class.getName(), "RegisterGdid",
							re.toString());
					Logger.logException("get gdid err",re);
				}

                long delay = nextRetryDelay();  
                // An interrupt here throws InterruptedException, which the outer handler treats
                // like a final failure.
                Thread.sleep(delay);  
            }while (retryCount < 10);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.warn("Gdid Register failed! ReStart Push!");
            
            // Command 603 is sent to the push service as an explicit intent, with the getLogLevel
            // value placed under key.command.channel.
            Intent i = new Intent(manager.deviceInfo.getPushAction());
            i.putExtra("key.command.channel", manager.deviceInfo.getLogLevel());
            i.putExtra("key.command", 603);
            manager.context.startService(PushUtils.getExplicitIntent(manager.context,i));
            return;
        }
	}

}
