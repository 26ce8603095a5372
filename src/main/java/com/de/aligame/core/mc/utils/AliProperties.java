/*
 * Loads a properties file from a path and answers key lookups from it. main reads the key name
 * from task0.cfg.
 */
package com.de.aligame.core.mc.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class AliProperties
{
  Properties prop = new Properties();

  public void init(String filepath)
  {
    try (InputStream in0 = new BufferedInputStream(new FileInputStream(filepath))) {
    System.out.println("file:" + filepath + " in0:" + in0);
    // Any open or parse error is swallowed, leaving prop empty or partly loaded, so getValue then
    // returns null.
    prop.load(in0);
    }catch(Exception e){}
  }

  public String getValue(String name)
  {
    return prop.getProperty(name);
  }

  public static void main(String[] args)
  {
    AliProperties sp = new AliProperties();
    sp.init("task0.cfg");

    String name = sp.getValue("name");

    System.out.println("name:"+name);
  }
}
