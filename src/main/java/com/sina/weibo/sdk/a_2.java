/*
 * Checks whether an installed package has a signature whose bytes, passed through f.a, give a
 * string equal to a fixed expected value.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

public class a_2 {
   private static final String a = a_2.class.getName();

   public static boolean a(Context context, String str) {
      boolean matched = false;
      // An empty or null package name, or a package that is not installed, gives false.
      if(!TextUtils.isEmpty(str)) {
         try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(str, 64);
            matched = a(packageInfo.signatures, "18da2bf10352443a00a5e046d9fca6bd");
         } catch (PackageManager.NameNotFoundException e) {
            // package not installed
         }
      }

      return matched;
   }

   /**
    * Returns true at the first matching signature, after calling e.a with the class name and
    * "check pass". A null array, a null str or no match gives false.
    */
   private static boolean a(Signature[] arrSignature, String str) {
      if(arrSignature != null && str != null) {
         int i = 0;

         while(i < arrSignature.length) {
            if(!str.equals(com.sina.weibo.sdk.c.f.a(arrSignature[i].toByteArray()))) {
               ++i;
            } else {
               com.sina.weibo.sdk.c.e.a(a, "check pass");
               return true;
            }
         }
      }

      return false;
   }
}
