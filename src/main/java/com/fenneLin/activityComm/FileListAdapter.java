/*
 * Binds one file-list row from a map of its fields. One instance serves as the adapter, built with
 * a context and the item list. createHolder makes a lighter instance per row view, built with null
 * context and items, which caches the row's child views. bindItem then fills those views for each
 * map. Icons are set as string tags and resolved by ImageCache, and text colours come from the
 * current skin.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class FileListAdapter extends ViewHolderBase
{
  private ImageView iconView;
  private ImageView checkIconView;
  private TextView nameView;
  private TextView infoView;
  private TextView extraInfoView;
  final Fileman fileman;

  /**
   * Used only by createHolder. The holder never touches the list, so it passes no context or
   * items.
   */
  private FileListAdapter(Fileman fileman)
  {
    super(null, null);
    this.fileman = fileman;
  }

  public FileListAdapter(Fileman fileman, Context context, List items)
  {
    super(context, items);
    this.fileman = fileman;
  }

  @Override
  public final void bindItem(int position, Object item)
  {
    String str = null;
    Map map = (Map)item;
    // A map without "is_dir" counts as a directory, so it gets a resource icon rather than a
    // thumbnail.
    boolean bool;
    if (map.containsKey("is_dir"))
      bool = ((Boolean)map.get("is_dir")).booleanValue();
    else
      bool = true;
    if (!bool)
    {
      str = map.get("name").toString();
      // image files show a thumbnail of themselves, everything else a resource icon
      if (PictureBrowser.isImageFile(str))
        str = new StringBuilder(String.valueOf(Fileman.currentPath)).append(str).toString();
      else
        bool = true;
    }
    if (bool)
      str = "res_" + map.get("image").toString();
    this.iconView.setTag(R.id.tag_first, str);
    ImageCache.getInstance().showLocalImage(this.iconView);
    // "check_type" must be present and an Integer. A check type of 0 clears the check icon, and
    // any other value picks a "res_" icon through the cache-only lookup.
    int i = ((Integer)map.get("check_type")).intValue();
    if (i == 0)
    {
      this.checkIconView.setImageBitmap(null);
    }
    else
    {
      this.checkIconView.setTag(R.id.tag_first, "res_" + i);
      ImageCache.getInstance().tryShowCached(this.checkIconView);
    }
    this.nameView.setText(map.get("name").toString());
    this.nameView.setTextColor(SkinManager.getInstance().colors[2]);
    Object value;
    // Info views may be missing from a row layout, so each is null-checked. A missing "info" value
    // blanks the text.
    if (this.infoView != null)
    {
      value = map.get("info");
      if (value != null)
      {
        this.infoView.setText(value.toString());
        this.infoView.setTextColor(SkinManager.getInstance().colors[3]);
      }
      else
      {
        this.infoView.setText("");
      }
    }
    if (this.extraInfoView != null)
    {
      value = map.get("extrainfo");
      // A missing "extrainfo" value hides the view entirely (GONE), so it takes no space, unlike
      // info, which keeps its line empty.
      if (value != null)
      {
        this.extraInfoView.setVisibility(View.VISIBLE);
        this.extraInfoView.setText(value.toString());
        this.extraInfoView.setTextColor(SkinManager.getInstance().colors[3]);
      }
      else
      {
        this.extraInfoView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public final ViewHolderBase createHolder(View itemView)
  {
    FileListAdapter holder = new FileListAdapter(this.fileman);
    holder.iconView = ((ImageView)itemView.findViewById(R.id.element_icon));
    holder.checkIconView = ((ImageView)itemView.findViewById(R.id.check_type));
    holder.nameView = ((TextView)itemView.findViewById(R.id.element_name));
    holder.infoView = ((TextView)itemView.findViewById(R.id.element_info));
    holder.extraInfoView = ((TextView)itemView.findViewById(R.id.element_extrainfo));
    return holder;
  }
}
