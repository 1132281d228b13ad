package cn.zenrevik.ui.room;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one gift cell, stored as the cell's tag so recycled cells skip findViewById.
 */
class GiftGridViewAdapter$ViewHold
{
  TextView cion;
  ImageView icon;
  TextView name;
  ImageView selectBg;
  ImageView starType;
  final GiftGridViewAdapter adapter;

  GiftGridViewAdapter$ViewHold(GiftGridViewAdapter adapter)
  {
    this.adapter = adapter;
  }
}
