/*
 * Prints the names of installed patch readme resources to standard output. It reads PatchList.txt
 * from this class's package line by line. Each line starting with README is looked up as a
 * resource at the class-path root and printed if present. If the list is missing, or no listed
 * readme exists, it prints "No patches found".
 */
package com.klg.jclass.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PatchFinder {

    static final public String PATCH_LIST = "PatchList.txt";

    public static void getInstalledPatches() {

      boolean pfFound = false;
      PatchFinder pf = new PatchFinder();
      InputStream is = pf.getClass().getResourceAsStream(PATCH_LIST);
      if (is == null) {
        System.out.println("No patches found");
        return;
      }
      BufferedReader br = new BufferedReader ( new InputStreamReader( is ) );

      String list = null;
      try {
        list = br.readLine();
        while ( list != null ) {
          if (list.startsWith("README")) {
            // The leading slash makes the lookup start at the class-path root, while PATCH_LIST
            // resolves inside this class's package.
            InputStream fis = pf.getClass().getResourceAsStream('/' + list );

            if (fis != null) {
              System.out.println(list);
              pfFound = true;
              fis.close();
            }
          }
          list = br.readLine();
        }
        br.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      if (!pfFound)
        System.out.println("No patches found");
    }

    public static void main(String[] args) {
      PatchFinder.getInstalledPatches();
    }

}
