/*
 * Computes a Pair from owner.c and b, then blocks on e_3 until the callback in e counts it down.
 * It then uses the response stored in f_3 to make one of two c_2 calls, or neither.
 */
package com.sina.weibo.sdk;

import android.text.TextUtils;
import android.util.Pair;

import com.sina.weibo.sdk.c.g;

import java.io.File;

class d implements Runnable {
   final c_2 a_4;
   private final String b;

   d(c_2 owner, String value) {
      this.a_4 = owner;
      this.b = value;
   }

   @Override
   public void run() {
      Pair pair = c_2.c(this.a_4.c, this.b);

      try {
         this.a_4.e_3.await();
         if(this.a_4.f_3 == null || !this.a_4.f_3.a()) {
            return;
         }

         String url = this.a_4.f_3.b;
         String name = this.a_4.f_3.a;
         // The File path is used when pair.first is at least f_3.c; otherwise c_2.d receives the
         // url, provided g.b passes and the url is non-empty.
         if(pair != null && pair.second != null && ((Integer)pair.first).intValue() >= this.a_4.f_3.c) {
            c_2.c(this.a_4.c, name, ((File)pair.second).getAbsolutePath());
            return;
         }

         if(g.b(this.a_4.c) && !TextUtils.isEmpty(url)) {
            c_2.d(this.a_4.c, name, url);
            return;
         }
      } catch (InterruptedException e) {
         e.printStackTrace();
         return;
      } finally {
         // h_3 is set in every outcome, including early returns and interruption.
         this.a_4.h_3 = true;
      }

   }
}
