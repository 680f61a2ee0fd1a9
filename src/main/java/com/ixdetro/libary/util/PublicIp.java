/*
 * Finds an address string for the device. When Wi-Fi is reported connected, it fetches three web
 * endpoints in turn and stops at the first non-empty answer; otherwise it falls back to the
 * address in the Wi-Fi connection info. getUrlString does the download for both parsers:
 * getip138Content pulls an address out with a regex, and getipCommonContent strips the line
 * markers. Network calls run on the calling thread.
 */
package com.ixdetro.libary.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublicIp {

	 private Context context;
	String myip=null;
	
	/**
	 * Tried in this order by getIP: index 0 goes through the regex parser, and indexes 1 and 2
	 * through the plain-text parser.
	 */
	String[] ipurls={"http://iframe.ip138.com/ic.asp",
			"http://members.3322.org/dyndns/getip",
			"http://ifconfig.me/ip"
	};
	
	String[] matchs={"\\[([\\d\\.]+)"};
	
	public PublicIp(Context c){
		context=c;
	}

    public  String getIP()
    {
    	try{
    		// Exceptions from the fetches land in the catch below, and a failed or off-Wi-Fi
    		// lookup ends in getLocalIpAddress, so a non-null string is returned.
    		if(NetworkUtils.isWifiConnected(context)){
    			String ip=	getip138Content(ipurls[0],matchs[0]);
    			if(checkNull(ip)){
    				ip=	getipCommonContent(ipurls[1]);
    			}
    			if(checkNull(ip)){
    				ip=	getipCommonContent(ipurls[2]);
    			}
    			if(!checkNull(ip)){
    				return ip;
    			}
    		}
    		
    	}catch(Exception e){
    		
    		e.printStackTrace();
    		
    	}
        return getLocalIpAddress(context);
    }
    	
    
	private   String getLocalIpAddress(Context context)
	{
		try
		{
		     // Requires the ACCESS_WIFI_STATE permission
		     WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		     WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		     int ipAddress = wifiInfo.getIpAddress();
		     // The int keeps the first octet in its low byte, so 0x0100A8C0 prints as 192.168.0.1.
		     String ip = "" + (ipAddress & 0xFF) + "." +
		           ((ipAddress >> 8 ) & 0xFF) + "." +
		           ((ipAddress >> 16 ) & 0xFF) + "." +
		           ( ipAddress >> 24 & 0xFF) ;
		     return ip;
		}
		catch (Exception ex)
		{
		     // there's nothing we can do...
			IxdetroLOG.i(context,"WifiPreference IpAddress", ex.toString());
		}
		return "UNKONWN";
	}

    

    private  String getUrlString(String path) throws Exception{

		URL infoUrl = new URL(path);
		// The body is decoded as GB2312.
		BufferedReader in = new BufferedReader(new InputStreamReader(infoUrl.openStream(),"gb2312"));
		
		 String inputLine; 
		
		 StringBuffer sb =new StringBuffer(""); 
		  int totallines=0;
		  // Each line is appended with a literal "/r/n" marker. A body of 20 lines or fewer comes
		  // back whole, while reading a 21st line ends the loop and yields null.
		  do {
			  inputLine = in.readLine();
			  if (inputLine == null) {
				  in.close();
				  return sb.toString();
			  }
			  sb.append(inputLine+"/r/n"); 
		  } while (++totallines<=20);
		  in.close();
		
		// Responses longer than 21 lines are rejected
		return null;
    }
  
    private  String  getip138Content(String path,String match){
    	
    	try{
    		String s=getUrlString(path);
    		if(s==null){
    			return null;
    		}else{
    			Pattern pat=Pattern.compile(match);
    			Matcher m=pat.matcher(s);
    			// Only the first match counts, and its captured digits and dots are returned; with
    			// no match the raw text, markers included, is returned.
    			while(m.find()){
    				return m.group(1);
    			}
    			
    			return s;
    		}
    		
    	}catch(Exception e){
    		return null;
    	}
    	
    }
    
    private  String  getipCommonContent(String path){
    	
    	try{
    		String s=getUrlString(path);
    		if(s==null){
    			return null;
    		}else{
    			// Drops the markers that getUrlString added, joining the lines.
    			s=s.replaceAll("/r/n", "");
    			
    			return s;
    		}
    		
    	}catch(Exception e){
    		return null;
    	}
    	 
    }
    
    /**
     * Treats null and the empty string alike as no answer.
     */
    private boolean checkNull(String s){
    	if(s==null || s.equals("")){
    		return true;
    	}
    	return false;
    }

}
