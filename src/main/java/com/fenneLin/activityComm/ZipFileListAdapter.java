/*
 * Fills archive browser rows from maps holding name, image and info, showing names relative to the
 * current directory of the owning ZipFileView.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.util.SkinManager;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Works the same way as YdxRankingBooksAdapter: createHolder returns instances that carry one row's
 * views, and bindItem needs those fields.
 */
final class ZipFileListAdapter extends ViewHolderBase
{
  private ImageView iconView;
  private TextView nameView;
  private TextView infoView;
  final ZipFileView view;

  private ZipFileListAdapter(ZipFileView view)
  {
    super(null, null);
    this.view = view;
  }

  public ZipFileListAdapter(ZipFileView view, Context context, List items)
  {
    super(context, items);
    this.view = view;
  }

  @Override
  public final ViewHolderBase createHolder(View itemView)
  {
    ZipFileListAdapter holder = new ZipFileListAdapter(this.view);
    holder.iconView = ((ImageView)itemView.findViewById(R.id.element_icon));
    holder.nameView = ((TextView)itemView.findViewById(R.id.element_name));
    holder.infoView = ((TextView)itemView.findViewById(R.id.element_info));
    return holder;
  }

  @Override
  public final void bindItem(int position, Object item)
  {
    Map map = (Map)item;
    String str = map.get("name").toString();
    // entries inside nested folders of the current directory are skipped
    if (str.indexOf(File.separator, this.view.currentDir.length()) != -1)
      return;
    // The map's image value is the icon resource id; position is reused to hold it.
    position = ((Integer)map.get("image")).intValue();
    this.iconView.setImageResource(position);
    // That one icon id shows the full name; any other shows the name without the currentDir
    // prefix, so currentDir a/ and name a/c.txt show c.txt.
    if (position != 2130837564)
      this.nameView.setText(str.substring(this.view.currentDir.length()));
    else
      this.nameView.setText(str);
    this.nameView.setTextColor(SkinManager.getInstance().colors[2]);
    Object info = map.get("info");
    // A missing info value clears the text, so a reused row does not keep an older one.
    if (info != null)
      this.infoView.setText(info.toString());
    else
      this.infoView.setText("");
    this.infoView.setTextColor(SkinManager.getInstance().colors[2]);
  }
}
