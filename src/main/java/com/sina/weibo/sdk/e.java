/*
 * Receives a request result for c_2, storing the parsed response in f_3 and releasing e_3, which
 * d.run awaits.
 */
package com.sina.weibo.sdk;

import com.sina.weibo.sdk.exception.WeiboException;

class e implements com.sina.weibo.sdk.net.d {
   final c_2 a;

   e(c_2 owner) {
      this.a = owner;
   }

   @Override
   public void a(String response) {
      c_2.a info = new c_2.a(response);
      this.a.f_3 = info;
      this.a.e_3.countDown();
   }

   @Override
   public void a(WeiboException exception) {
      com.sina.weibo.sdk.c.e.a(c_2.b, "requestNotificationInfo WeiboException Msg : " + exception.getMessage());
      // The failure path also counts down, which releases the waiting run() without setting f_3.
      this.a.e_3.countDown();
   }
}
