/*
 * Loads the system build.prop file into a Properties table and answers key lookups on it.
 * Instances come only from getInstance, which reads the file afresh on every call and returns null
 * if reading fails, so callers must check for null.
 */
package com.taobao.myshop.util.feedback;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildProperties {
	private final Properties properties;

    private BuildProperties() throws IOException {
        properties = new Properties();
    }

	public String getProperty(String name) {
		Object val= properties.get(name);
		return val!=null? (String)val:null;

	}
	
	public boolean containProperty(String name) {
        return properties.containsKey(name);
    }
	
	/**
	 * Exact, case-sensitive match; a missing key matches only a null value.
	 */
	public boolean checkPropertyEqual(String name, String value) {
        boolean of = false;
        String val= getProperty(name);
        if (val == null) {
            of= value == null;
        }
        else {
            of= value!= null && val.equals(value);
        }
        return of;
    }
	
	 /**
	  * Substring test: a stored "abcJOYOS" with value "JOYOS" gives indexOf 3, so true. A missing
	  * key matches only null.
	  */
	 public boolean checkPropertyContain(String name, String value) {
	        boolean of = true;
	        String val= getProperty(name);
	        if (val == null) {
	            of= (value == null);
	        }
	        else if (value == null) {
	            of= false;
	        }
	        else {
	            of= (val.indexOf(value)!= -1);
	        }
	        return of;
	    }

	public static BuildProperties getInstance() {
        BuildProperties properties = null;
        InputStream is = null;
        try {
        	properties = new BuildProperties();
        	is= new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        	properties.properties.load(is);
        }
        catch (IOException e) {
            e.printStackTrace();
            // Any read failure yields null rather than a partly filled or empty table.
            properties= null;
        }
        finally {
            if (is != null) {
                try {
                	is.close();
                }
                catch (IOException e) {
                }
                is= null;
            }
            
        }
        return properties;
    }

   

}
