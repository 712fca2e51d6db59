/*
 * Turns a millisecond timestamp into a Chinese relative-time label measured against the current
 * clock. Under 10 seconds gives 刚刚, then whole seconds, minutes and hours up to one day. Past a
 * day, getTime switches to calendar labels for yesterday or month and day. getFriendTime instead
 * counts whole days and caps at 30, the same label it gives for null.
 */
package com.beldetor.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
     * 根据时间返回，今天 HH:mm,
     */
    public static String getTime(long d){
    	String todySDF="今天 HH:mm";
    	String yesterDaySDF="昨天 HH:mm";
    	String otherSDF="M月d日 HH:mm";
        String time;
        Date date = new Date(d); //将时间戳转为时间
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        
        Date now = new Date();
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(now);
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        
        long value = now.getTime()-d;
        // A future timestamp gives a negative value and also reads 刚刚.
        if(value < 10000){
            time = "刚刚";  
        }else if(value < 1*60*1000){
        	value = value/1000;
            time = value +"秒前";
        }else if(value < 60*60*1000){
        	// Division truncates, so 119 seconds gives 1分钟前.
        	value = value/(60*1000);
            time = value+"分钟前";
        }else if(value < 24*60*60*1000){
        	value = value/(60*60*1000);
            time = value + "小时前";
        }else if(dateCalendar.after(todayCalendar)){
        	 SimpleDateFormat sfd = new SimpleDateFormat(todySDF);
             time = sfd.format(date);
        }else{
        	//昨天
        	todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
        	if(dateCalendar.after(todayCalendar)){
       			 SimpleDateFormat sfd = new SimpleDateFormat(yesterDaySDF);
                time = sfd.format(date);
        	}else{
        		SimpleDateFormat sfd = new SimpleDateFormat(otherSDF);
                time = sfd.format(date);
        	}
        }
        return time;
	}
    
	/**
     * 根据时间返回，*前  
     */
    public static String getFriendTime(Long d){
        String time;
        // A null timestamp is reported the same as anything 30 days or older.
        if(d == null){
        	time = 30+"天前";
        }else{
        	Date now = new Date();
	        long value = now.getTime()-d;
	        if(value < 10000){
	            time = "刚刚";
	        }else if(value < 1*60*1000){
	            time = value/1000 +"秒前";
	        }else if(value < 60*60*1000){
	            time = value/(60*1000)+"分钟前";
	        }else if(value < 24*60*60*1000){
	            time = value/(60*60*1000) + "小时前";
	        }else if(value < 30L*24*60*60*1000){
	            time = value/(24*60*60*1000) + "天前";
	        }else {
	            time = 30+"天前";
	        }
        }
        return time;
    }
}
