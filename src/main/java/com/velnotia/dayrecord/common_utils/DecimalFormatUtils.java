/*
 * Formats numbers for display as grouped two-decimal amounts, custom patterns, percentages and
 * grouped whole numbers. The double-based methods write zero as a bare "0".
 */
package com.velnotia.dayrecord.common_utils;

import java.text.DecimalFormat;

public class DecimalFormatUtils {
	
	/**
	 * Public and shared; 1234.5 formats as "1,234.50".
	 */
	public static DecimalFormat decimalFormat= new DecimalFormat("#,##0.00");
	
	public static String decimalFormat(double data) {
		  String result;
		  if(data==0){
		    result="0";
		  }else{
		    result=decimalFormat.format(data).toString();
		  }
		  return result;
	}
	
	public static String decimalFormat(double data, String formatStr) {
		  String result;
		  if(data==0){
		    result="0";
		  }else{
			DecimalFormat decimalFormat = new DecimalFormat(formatStr);
			result = decimalFormat.format(data).toString();
		  }
		  return  result;
		  
	}
	
	
    /**
     * Rounds to two decimals: 1.234 becomes 123.4, rounds to 123, then becomes 1.23.
     */
    public static double formatDouble2(double d) {  
    	// 四舍五入  
    	return (double) Math.round(d * 100) / 100;  
    }  

    public static String decimalFormat2(double data) {
    	String result;
    	if(data==0){
    		result="0";
    	}else{
    		// The percent pattern multiplies by 100, so 0.1234 gives "12.34%".
    		DecimalFormat df = new DecimalFormat("#.##%");
    		result = df.format(data);
    	}
    	return  result;
    	
    }
	
	public static String decimalFormatStr(String data) {
		// Drops decimals with DecimalFormat's default half-even rounding, so "1234567.8" gives
		// "1,234,568".
		DecimalFormat decimalFormat = new DecimalFormat(",###");
		return data == "0" ? "0" : decimalFormat.format(Double.parseDouble(data));
	}
}
