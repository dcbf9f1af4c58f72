/*
 * Identifies a vendor Android ROM from system build properties and returns a display label, or
 * "UNKNOWN". getThirdPartyRom loads build.prop once through BuildProperties and runs the is*
 * predicates in a fixed order, so when a device carries markers of several ROMs the first match
 * wins. Most predicates test for a key's presence, an exact value or a substring; isFlyme also
 * probes the Build class by reflection, and isYunos reads JVM system properties instead of
 * build.prop.
 */
package com.taobao.myshop.util.feedback;

import android.annotation.SuppressLint;
import android.os.Build;

import java.lang.reflect.Method;

public class ThirdPartyRomDetectUtil {
	
	public static String getThirdPartyRom(){
		String result="UNKNOWN";
		// If build.prop cannot be read, the result is "UNKNOWN" without any check being tried,
		// even isYunos, which does not need the file.
		BuildProperties prop=BuildProperties.getInstance();
		if(prop==null) return result;
		// Order matters: isNewBee runs before isTITA, and isTITA also rejects devices with the
		// newbee channel key, so such a device always gets the isNewBee label.
		if(isMIUI(prop)) result="MIUI";
		else if(isFlyme(prop)) result="Flyme";
		else if(isLewa(prop)) result="乐蛙lewa";
		else if(isSmartisan(prop)) result="锤子Smartisan";
		else if(isNewBee(prop)) result="新蜂OS";
		else if(isTITA(prop)) result="腾讯TITA";
		else if(isDianxin(prop)) result="创新工场点心OS";
		else if(isJOYOS(prop)) result="JOYOS";
		else if(isIUNI(prop)) result="IUNI";
		else if(isShendu(prop)) result="深度OS";
		else if (isCyanogenmod(prop)) result="cyanogenmod";
		else if(isYunos()) result="云OS";
		else result="UNKNOWN";
		return result;
	}

	public static boolean isMIUI(BuildProperties prop){
		return prop.containProperty("ro.miui.ui.version.code") || prop.containProperty("ro.miui.ui.version.name") || prop.containProperty("ro.miui.internal.storage");
	}

	public static boolean isFlyme(BuildProperties prop){
		boolean result=false;
		Method smartBarMethod = null;
		try {
			// A hasSmartBar method on Build is enough on its own; if the method is missing, only
			// this signal is lost.
			smartBarMethod =Build.class.getMethod("hasSmartBar");
		} catch (NoSuchMethodException e) {
		}
		if ((smartBarMethod != null) || (prop.checkPropertyEqual("ro.build.user", "flyme")) || (prop.containProperty("ro.meizu.setupwizard.flyme")))
	      result = true;
		return result;
	}

	public static boolean isLewa(BuildProperties prop){
		return (prop.containProperty("ro.lewa.version")) || (prop.containProperty("ro.lewa.device")) || (prop.checkPropertyEqual("ro.build.user", "lewa"));
	}

	public static boolean isSmartisan(BuildProperties prop){
	     return (prop.checkPropertyEqual("ro.rommanager.developerid", "smartisan")) || (prop.checkPropertyEqual("ro.build.host", "smartisan")) || (prop.checkPropertyEqual("ro.product.brand", "smartisan")) || (prop.checkPropertyEqual("ro.product.manufacturer", "smartisan"));
	}

	public static boolean isTITA(BuildProperties prop){
		// False whenever the newbee channel key exists, even if TITA keys are also present.
		return !prop.containProperty("ro.newbee.channel") && ((prop.containProperty("ro.tita.device")) || (prop.containProperty("ro.tita.intrusiveLed")));
	}

	public static boolean isDianxin(BuildProperties prop){
	    return prop.containProperty("ro.dianxinos.os.version");
	}

	public static boolean isNewBee(BuildProperties prop) {
	    return prop.containProperty("ro.newbee.channel");
	}

	public static boolean isJOYOS(BuildProperties prop) {
	    // Case-sensitive substring match, so any display id containing "JOYOS" counts.
	    return prop.checkPropertyContain("ro.build.display.id", "JOYOS");
	}

	public static boolean isIUNI(BuildProperties prop){
	    return (prop.checkPropertyEqual("ro.build.user", "iuni")) || (prop.containProperty("ro.gn.iuniznvernumber")) || (prop.containProperty("com.iuni.recovery_version")) || (prop.containProperty("persist.iuni.sim.type"));
	  }

	public static boolean isShendu(BuildProperties prop) {
	    return prop.containProperty("ro.shendu.version") || prop.containProperty("ro.shendu.author");
	  }

	public static boolean isCyanogenmod(BuildProperties prop) {
	    return prop.checkPropertyContain("ro.build.host", "cyanogenmod");
	}

	public static boolean isMokee(BuildProperties prop) {
	    return prop.checkPropertyContain("ro.build.host", "mokee");
	}

	@SuppressLint("DefaultLocale")
	public static boolean isYunos(){
	    // True if the lower-cased JVM name contains "lemur", or if a ro.yunos.version system
	    // property is set.
	    return ((System.getProperty("java.vm.name") != null) && (System.getProperty("java.vm.name").toLowerCase().contains("lemur"))) || (System.getProperty("ro.yunos.version") != null);

	}
}
