package com.fenneLin.activityComm;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

/**
 * Handles the choice made in the points redemption dialog on Activity_UserDetail.
 */
final class RedeemAllClickListener extends SimpleButtonListener {
     final Activity_UserDetail userDetail;
               RedeemAllClickListener(Activity_UserDetail activity_userdetail)
               {
                   super();
                   userDetail = activity_userdetail;
               }

           @Override
           public final void onButtonClick(BaseDialog basedialog, Object obj, Object obj1, int i)
           {
               // Only button 0 redeems all points into book grants; other buttons do nothing.
               if(i == 0)
                   userDetail.requestRedeem(true);
           }
}
