/*
 * Replaces the standard DialogPreference dialog with one built by DialogFactory around a layout of
 * four button rows. setDialogLayoutResource inflates the layout at once and keeps the view.
 * showDialog wraps that view in the dialog, binds the rows and shows it, so nothing appears if no
 * layout was set. A click on any row passes its view id to the preference's change listener and
 * dismisses the dialog. Row styling follows the reader's night mode, and the second row is enabled
 * only when Config reports a backup.
 */
package com.fenneLin.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;

public class ButtonPreference
  extends DialogPreference
  implements View.OnClickListener
{
  private Context context;
  private LinearLayout ibCopy11;
  private LinearLayout ibCopy12;
  private LinearLayout ibCopy13;
  private LinearLayout ibCopy14;
  /**
   * Null until showDialog builds it; getDialog returns this field, so onClick relies on showDialog
   * having run.
   */
  private BaseDialog mDialog;
  private TextView tvCopy11;
  private TextView tvCopy12;
  private TextView tvCopy13;
  private TextView tvCopy14;
  /**
   * Holds the layout inflated by setDialogLayoutResource; it is reused on every showDialog.
   */
  private View viewContainer;
  
  public ButtonPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
  }
  
  @Override
  public Dialog getDialog()
  {
    return this.mDialog;
  }
  
  @Override
  protected void onBindDialogView(View view)
  {
    super.onBindDialogView(view);
    this.ibCopy11 = ((LinearLayout)view.findViewById(R.id.btn_sysbackup));
    this.ibCopy11.setOnClickListener(this);
    this.ibCopy12 = ((LinearLayout)view.findViewById(R.id.btn_sysrestore));
    this.ibCopy12.setOnClickListener(this);
    this.ibCopy13 = ((LinearLayout)view.findViewById(R.id.btn_sysrestore_net));
    this.ibCopy13.setOnClickListener(this);
    this.ibCopy14 = ((LinearLayout)view.findViewById(R.id.btn_systodefault));
    this.ibCopy14.setOnClickListener(this);
    this.tvCopy11 = ((TextView)view.findViewById(R.id.btn_sysbackup_text));
    this.tvCopy12 = ((TextView)view.findViewById(R.id.btn_sysrestore_text));
    this.tvCopy13 = ((TextView)view.findViewById(R.id.btn_sysrestore_net_text));
    this.tvCopy14 = ((TextView)view.findViewById(R.id.btn_systodefault_text));
    // Night mode gives all four rows one text color and background, and day mode gives them
    // another.
    if (Config.ReaderSec.iNightmode)
    {
      this.tvCopy11.setTextColor(-11776948);
      this.ibCopy11.setBackgroundResource(2130837749);
      this.tvCopy12.setTextColor(-11776948);
      this.ibCopy12.setBackgroundResource(2130837749);
      this.tvCopy13.setTextColor(-11776948);
      this.ibCopy13.setBackgroundResource(2130837749);
      this.tvCopy14.setTextColor(-11776948);
      this.ibCopy14.setBackgroundResource(2130837749);
    }
    else
    {
      this.tvCopy11.setTextColor(-16777216);
      this.ibCopy11.setBackgroundResource(2130837754);
      this.tvCopy12.setTextColor(-16777216);
      this.ibCopy12.setBackgroundResource(2130837754);
      this.tvCopy13.setTextColor(-16777216);
      this.ibCopy13.setBackgroundResource(2130837754);
      this.tvCopy14.setTextColor(-16777216);
      this.ibCopy14.setBackgroundResource(2130837754);
    }
    // The second entry is only available when a backup exists
    if (!Config.isBackup()) {
      this.ibCopy12.setEnabled(false);
    } else {
      this.ibCopy12.setEnabled(true);
    }
  }
  
  @Override
  public void onClick(View view)
  {
    // The listener receives the clicked row's view id as an Integer, not a stored value; its
    // return value is ignored and the dialog closes either way.
    callChangeListener(Integer.valueOf(view.getId()));
    getDialog().dismiss();
  }
  
  @Override
  public void setDialogLayoutResource(int layoutResId)
  {
    // The layout is inflated right away with the constructor's context, with no parent, instead of
    // being kept as an id.
    this.viewContainer = LayoutInflater.from(this.context).inflate(layoutResId, null);
  }
  
  @Override
  protected void showDialog(Bundle state)
  {
    // Does nothing unless setDialogLayoutResource was called first.
    if (this.viewContainer != null)
    {
      // getDialogTitle must be non-null because toString is called on it; the dialog is created
      // before the rows are bound, and binding is repeated on every show.
      this.mDialog = DialogFactory.createDialog(this.context, 202, getDialogTitle().toString(), this.viewContainer, null, null);
      onBindDialogView(this.viewContainer);
      this.mDialog.setDismissOnClick(true);
      this.mDialog.setCanceledOnTouchOutside(true);
      this.mDialog.show();
    }
  }
}
